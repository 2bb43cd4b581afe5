/*
 * Stand-in for the installer framework's UserInputPanelSwingImpl: shows a user-input panel's
 * fields in Swing, one below the other on the content pane (the description first; each field's
 * caption, then its component, made by the create method of its type, which subclasses override),
 * and writes what the user enters back into the fields. Scrolling fields (lists) are put on the
 * content pane as their JScrollPane; a simple list field's component is its JList. When the panel's
 * fields are set again, the fields are laid out again the next time the panel is entered.
 */
package com.installshield.wizardx.panels;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingWizardPanelImpl;

public class UserInputPanelSwingImpl extends SwingWizardPanelImpl implements ActionListener, ItemListener,
        DocumentListener, FocusListener {

    /** The document property that names the field a text component edits. */
    private static final String FIELD_PROPERTY = "field";

    /** The space below a field whose insets are not given. */
    private static final int FIELD_SPACING = 4;

    private final Map componentPerField = new HashMap();
    private final Map fieldPerComponent = new HashMap();
    private JFlowLabel description;
    private UserInputField[] shownFields;
    private boolean fieldsChanged;

    /** The browse buttons' own listener, so subclasses that take actionPerformed over still browse. */
    private final ActionListener browseListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            browse((JComponent) event.getSource());
        }
    };

    public UserInputPanelSwingImpl() {
    }

    private UserInputPanel getUserInputPanel() {
        return (UserInputPanel) getPanel();
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        getContentPane().setLayout(new ColumnLayout(6));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buildFields();
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        if (fieldsChanged || shownFields != getUserInputPanel().getFields()) {
            buildFields();
        }
        description.setText(resolveString(getPanel().getDescription()));
    }

    /** The panel's fields were set: they are laid out again when the panel is entered. */
    public void propertyChanged(String propertyName) {
        super.propertyChanged(propertyName);
        if ("fields".equals(propertyName)) {
            fieldsChanged = true;
        }
    }

    /** Lays the description and the fields out again, from the panel's fields. */
    private void buildFields() {
        fieldsChanged = false;
        JComponent content = getContentPane();
        content.removeAll();
        componentPerField.clear();
        fieldPerComponent.clear();
        description = new JFlowLabel(resolveString(getPanel().getDescription()));
        content.add(description, ColumnConstraints.createHorizontalFill());
        shownFields = getUserInputPanel().getFields();
        for (int i = 0; i < shownFields.length; i++) {
            UserInputField field = shownFields[i];
            int[] margins = margins(field);
            if (margins[0] > 0) {
                content.add(Spacing.createVerticalSpacing(margins[0]));
            }
            String caption = resolveString(field.getCaption());
            if (field.getType() != UserInputField.LABEL && caption != null && caption.length() > 0) {
                JLabel label = new JLabel(new MnemonicString(caption).toString());
                label.setBorder(BorderFactory.createEmptyBorder(0, margins[1], 0, margins[3]));
                content.add(label, ColumnConstraints.createLeftAlign());
            }
            JComponent c = createComponent(field);
            if (c != null) {
                if (margins[1] > 0 || margins[3] > 0) {
                    c.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(0, margins[1], 0, margins[3]), c.getBorder()));
                }
                content.add(c, ColumnConstraints.createHorizontalFill());
            }
            if (margins[2] > 0) {
                content.add(Spacing.createVerticalSpacing(margins[2]));
            }
        }
        content.revalidate();
        content.repaint();
    }

    /** The field's insets "top,left,bottom,right"; without them, a little space below. */
    private static int[] margins(UserInputField field) {
        int[] m = { 0, 0, FIELD_SPACING, 0 };
        StringTokenizer st = new StringTokenizer(field.getInsets() == null ? "" : field.getInsets(), ",");
        if (st.countTokens() == 4) {
            try {
                for (int i = 0; i < 4; i++) {
                    m[i] = Math.max(0, Integer.parseInt(st.nextToken().trim()));
                }
            } catch (NumberFormatException e) {
                return new int[] { 0, 0, FIELD_SPACING, 0 };
            }
        }
        return m;
    }

    private JComponent createComponent(UserInputField field) {
        switch (field.getType()) {
        case UserInputField.LABEL:
            return createLabel(field);
        case UserInputField.PASSWORD:
            return createPassword(field);
        case UserInputField.FILE:
            return createFile(field);
        case UserInputField.DIRECTORY:
            return createDirectory(field);
        case UserInputField.RADIO_BUTTONS:
            return createRadioList(field);
        case UserInputField.CHECK_BOXES:
            return createCheckBoxes(field);
        case UserInputField.CHECK_LIST:
            return createScrollableCheckList(field);
        case UserInputField.LIST:
            return createSimpleList(field);
        case UserInputField.COMBO:
            return createCombo(field);
        default:
            return createText(field);
        }
    }

    protected JComponent createLabel(UserInputField field) {
        JFlowLabel label = new JFlowLabel(resolveString(field.getValue()));
        setComponentPerField(label, field);
        setFieldPerComponent(field, label);
        return label;
    }

    protected JComponent createText(UserInputField field) {
        return textField(new JTextField(), field);
    }

    protected JComponent createPassword(UserInputField field) {
        return textField(new JPasswordField(), field);
    }

    private JComponent textField(JTextField text, UserInputField field) {
        text.setText(resolveString(field.getValue()));
        text.getDocument().putProperty(FIELD_PROPERTY, field);
        text.getDocument().addDocumentListener(this);
        text.addFocusListener(this);
        text.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
        setComponentPerField(text, field);
        setFieldPerComponent(field, text);
        return text;
    }

    protected JComponent createFile(UserInputField field) {
        return pathField(field);
    }

    protected JComponent createDirectory(UserInputField field) {
        return pathField(field);
    }

    /** A text field with a Browse button below it at the right. */
    private JComponent pathField(UserInputField field) {
        JPanel panel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
        panel.setOpaque(false);
        JTextField text = (JTextField) textField(new JTextField(), field);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(browseListener);
        panel.add(text, ColumnConstraints.createHorizontalFill());
        panel.add(browse, ColumnConstraints.createRightAlign());
        setFieldPerComponent(field, browse);
        return panel;
    }

    protected JComponent createRadioList(UserInputField field) {
        JPanel panel = new JPanel(new ColumnLayout(getListItemSpacing()));
        panel.setOpaque(false);
        ButtonGroup group = new ButtonGroup();
        UserInputFieldChoice[] choices = field.getChoices();
        for (int i = 0; i < choices.length; i++) {
            MnemonicString m = new MnemonicString(resolveString(choices[i].getDisplayName()));
            JRadioButton b = new JRadioButton(m.toString(), field.isChoiceSelected(i));
            if (m.isMnemonicSpecified()) {
                b.setMnemonic(m.getMnemonicChar());
            }
            b.setOpaque(false);
            group.add(b);
            b.addItemListener(this);
            panel.add(b, ColumnConstraints.createLeftAlign());
        }
        setComponentPerField(panel, field);
        setFieldPerComponent(field, panel);
        return panel;
    }

    protected JComponent createCheckBoxes(UserInputField field) {
        JPanel panel = new JPanel(new ColumnLayout(getListItemSpacing()));
        panel.setOpaque(false);
        UserInputFieldChoice[] choices = field.getChoices();
        for (int i = 0; i < choices.length; i++) {
            MnemonicString m = new MnemonicString(resolveString(choices[i].getDisplayName()));
            JCheckBox b = new JCheckBox(m.toString(), field.isChoiceSelected(i));
            if (m.isMnemonicSpecified()) {
                b.setMnemonic(m.getMnemonicChar());
            }
            b.setOpaque(false);
            b.addItemListener(this);
            b.addFocusListener(this);
            panel.add(b, ColumnConstraints.createLeftAlign());
        }
        setComponentPerField(panel, field);
        setFieldPerComponent(field, panel);
        return panel;
    }

    /** Check boxes in a scroll pane (the check boxes' panel is the field's component). */
    protected JComponent createScrollableCheckList(UserInputField field) {
        JPanel view = new JPanel(new BorderLayout());
        view.add(createCheckBoxes(field), BorderLayout.CENTER);
        return new JScrollPane(view);
    }

    /** A list of the choices, one selectable, in a scroll pane (the JList is the field's component). */
    protected JComponent createSimpleList(final UserInputField field) {
        UserInputFieldChoice[] choices = field.getChoices();
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = new MnemonicString(resolveString(choices[i].getDisplayName())).toString();
        }
        final JList list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (int i = 0; i < choices.length; i++) {
            if (field.isChoiceSelected(i)) {
                list.setSelectedIndex(i);
            }
        }
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int selected = list.getSelectedIndex();
                if (selected >= 0 && selected < field.getChoices().length) {
                    field.setChoiceSelected(selected, true);
                } else {
                    field.setChoiceSelected(-1, false);
                }
            }
        });
        setComponentPerField(list, field);
        setFieldPerComponent(field, list);
        return new JScrollPane(list);
    }

    protected JComponent createCombo(UserInputField field) {
        UserInputFieldChoice[] choices = field.getChoices();
        JComboBox combo = new JComboBox();
        for (int i = 0; i < choices.length; i++) {
            combo.addItem(new MnemonicString(resolveString(choices[i].getDisplayName())).toString());
        }
        for (int i = 0; i < choices.length; i++) {
            if (field.isChoiceSelected(i)) {
                combo.setSelectedIndex(i);
            }
        }
        // a combo box always shows a choice: the field takes the one shown
        if (combo.getSelectedIndex() >= 0 && !field.isChoiceSelected(combo.getSelectedIndex())) {
            field.setChoiceSelected(combo.getSelectedIndex(), true);
        }
        combo.addItemListener(this);
        setComponentPerField(combo, field);
        setFieldPerComponent(field, combo);
        return combo;
    }

    public int getBrowseButtonSpacing() {
        return 5;
    }

    public int getListItemSpacing() {
        return 2;
    }

    /** Maps the field to the component that holds its value. */
    public void setComponentPerField(JComponent component, UserInputField field) {
        componentPerField.put(field, component);
    }

    /** Maps a component (the value's, the panel of its buttons, or a browse button) to its field. */
    public void setFieldPerComponent(UserInputField field, JComponent component) {
        fieldPerComponent.put(component, field);
    }

    public JComponent getComponentForField(UserInputField field) {
        return (JComponent) componentPerField.get(field);
    }

    public UserInputField getFieldForComponent(JComponent component) {
        return (UserInputField) fieldPerComponent.get(component);
    }

    /** A browse button of a file or folder field was pressed. */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JButton) {
            browse((JComponent) event.getSource());
        }
    }

    /** Picks a file or folder for the field of the browse button and puts it into the text field. */
    private void browse(JComponent button) {
        UserInputField field = getFieldForComponent(button);
        JComponent text = field == null ? null : getComponentForField(field);
        if (!(text instanceof JTextComponent)) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        String current = ((JTextComponent) text).getText().trim();
        if (current.length() > 0) {
            chooser.setSelectedFile(new File(current));
        }
        chooser.setFileSelectionMode(field.getType() == UserInputField.DIRECTORY ? JFileChooser.DIRECTORIES_ONLY
                : JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            ((JTextComponent) text).setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** A radio button, check box or combo box changed: the field's choices follow. */
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if (source instanceof JComboBox) {
            JComboBox combo = (JComboBox) source;
            UserInputField field = getFieldForComponent(combo);
            if (field != null && combo.getSelectedIndex() < field.getChoices().length) {
                field.setChoiceSelected(combo.getSelectedIndex(), combo.getSelectedIndex() >= 0);
            }
            return;
        }
        if (!(source instanceof JComponent)) {
            return;
        }
        Container parent = ((JComponent) source).getParent();
        UserInputField field = parent instanceof JComponent ? getFieldForComponent((JComponent) parent) : null;
        if (field == null) {
            return;
        }
        for (int i = 0; i < parent.getComponentCount() && i < field.getChoices().length; i++) {
            Object c = parent.getComponent(i);
            if (c instanceof JCheckBox) {
                field.setChoiceSelected(i, ((JCheckBox) c).isSelected());
            } else if (c instanceof JRadioButton && ((JRadioButton) c).isSelected()) {
                field.setChoiceSelected(i, true);
            }
        }
    }

    /** Text typed into a field's text component: the field's value follows. */
    public void changedUpdate(DocumentEvent event) {
        Document doc = event.getDocument();
        Object field = doc.getProperty(FIELD_PROPERTY);
        if (field instanceof UserInputField) {
            try {
                ((UserInputField) field).setValue(doc.getText(0, doc.getLength()));
            } catch (javax.swing.text.BadLocationException e) {
                logEvent(this, "err", e);
            }
        }
    }

    public void insertUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    public void removeUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    public void focusGained(FocusEvent event) {
        if (event.getSource() instanceof JTextField) {
            ((JTextField) event.getSource()).selectAll();
        }
    }

    public void focusLost(FocusEvent event) {
    }
}
