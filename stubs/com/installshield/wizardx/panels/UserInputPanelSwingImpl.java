/*
 * Stand-in for the installer framework's UserInputPanelSwingImpl: shows a user-input panel's
 * fields in Swing, one below the other, each through the create method of its type (subclasses
 * override them), and writes what the user enters back into the fields.
 */
package com.installshield.wizardx.panels;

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

    private final Map componentPerField = new HashMap();
    private final Map fieldPerComponent = new HashMap();
    private JFlowLabel description;
    private UserInputField[] shownFields;

    public UserInputPanelSwingImpl() {
    }

    private UserInputPanel getUserInputPanel() {
        return (UserInputPanel) getPanel();
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        setLayout(new ColumnLayout(6));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buildFields();
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        if (shownFields != getUserInputPanel().getFields()) {
            buildFields();
        }
        description.setText(resolveString(getPanel().getDescription()));
    }

    /** Lays the description and the fields out again, from the panel's fields. */
    private void buildFields() {
        JComponent content = getContentPane();
        content.removeAll();
        componentPerField.clear();
        fieldPerComponent.clear();
        description = new JFlowLabel(resolveString(getPanel().getDescription()));
        content.add(description, ColumnConstraints.createHorizontalFill());
        shownFields = getUserInputPanel().getFields();
        for (int i = 0; i < shownFields.length; i++) {
            UserInputField field = shownFields[i];
            String caption = resolveString(field.getCaption());
            if (field.getType() != UserInputField.LABEL && caption != null && caption.length() > 0) {
                content.add(new JLabel(new MnemonicString(caption).toString()), ColumnConstraints.createLeftAlign());
            }
            JComponent c = createComponent(field);
            if (c != null) {
                boolean fill = c instanceof JScrollPane;
                content.add(c, fill ? ColumnConstraints.createBothFill() : ColumnConstraints.createHorizontalFill());
            }
            content.add(Spacing.createVerticalSpacing(4));
        }
        content.revalidate();
        content.repaint();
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

    private JComponent pathField(UserInputField field) {
        JPanel panel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
        JTextField text = (JTextField) textField(new JTextField(), field);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(this);
        panel.add(text, ColumnConstraints.createHorizontalFill());
        panel.add(browse, ColumnConstraints.createRightAlign());
        setFieldPerComponent(field, browse);
        return panel;
    }

    protected JComponent createRadioList(UserInputField field) {
        JPanel panel = new JPanel(new ColumnLayout(getListItemSpacing()));
        ButtonGroup group = new ButtonGroup();
        UserInputFieldChoice[] choices = field.getChoices();
        for (int i = 0; i < choices.length; i++) {
            MnemonicString m = new MnemonicString(resolveString(choices[i].getDisplayName()));
            JRadioButton b = new JRadioButton(m.toString(), field.isChoiceSelected(i));
            if (m.isMnemonicSpecified()) {
                b.setMnemonic(m.getMnemonicChar());
            }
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
        UserInputFieldChoice[] choices = field.getChoices();
        for (int i = 0; i < choices.length; i++) {
            MnemonicString m = new MnemonicString(resolveString(choices[i].getDisplayName()));
            JCheckBox b = new JCheckBox(m.toString(), field.isChoiceSelected(i));
            if (m.isMnemonicSpecified()) {
                b.setMnemonic(m.getMnemonicChar());
            }
            b.addItemListener(this);
            panel.add(b, ColumnConstraints.createLeftAlign());
        }
        setComponentPerField(panel, field);
        setFieldPerComponent(field, panel);
        return panel;
    }

    protected JComponent createScrollableCheckList(UserInputField field) {
        JComponent boxes = createCheckBoxes(field);
        return new JScrollPane(boxes);
    }

    protected JComponent createSimpleList(final UserInputField field) {
        final UserInputFieldChoice[] choices = field.getChoices();
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = resolveString(choices[i].getDisplayName());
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
                for (int i = 0; i < choices.length; i++) {
                    field.setChoiceSelected(i, list.isSelectedIndex(i));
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
            combo.addItem(resolveString(choices[i].getDisplayName()));
            if (field.isChoiceSelected(i)) {
                combo.setSelectedIndex(i);
            }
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

    /** Maps a component (the value's, or a browse button) to its field. */
    public void setFieldPerComponent(UserInputField field, JComponent component) {
        fieldPerComponent.put(component, field);
    }

    public JComponent getComponentForField(UserInputField field) {
        return (JComponent) componentPerField.get(field);
    }

    public UserInputField getFieldForComponent(JComponent component) {
        return (UserInputField) fieldPerComponent.get(component);
    }

    /** Browse: picks a file or folder for the field of the button. */
    public void actionPerformed(ActionEvent event) {
        if (!(event.getSource() instanceof JButton)) {
            return;
        }
        UserInputField field = getFieldForComponent((JComponent) event.getSource());
        JComponent text = field == null ? null : getComponentForField(field);
        if (!(text instanceof JTextComponent)) {
            return;
        }
        JFileChooser chooser = new JFileChooser(((JTextComponent) text).getText());
        chooser.setFileSelectionMode(field.getType() == UserInputField.DIRECTORY ? JFileChooser.DIRECTORIES_ONLY
                : JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            ((JTextComponent) text).setText(f.getAbsolutePath());
        }
    }

    /** A radio button, check box or combo box changed: the field's choices follow. */
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if (source instanceof JComboBox) {
            JComboBox combo = (JComboBox) source;
            UserInputField field = getFieldForComponent(combo);
            if (field != null) {
                for (int i = 0; i < field.getChoices().length && i < combo.getItemCount(); i++) {
                    field.setChoiceSelected(i, combo.getSelectedIndex() == i);
                }
            }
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
