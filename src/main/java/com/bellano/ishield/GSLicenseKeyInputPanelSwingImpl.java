/*
 * Collects a user name and a four-part license key on a Swing wizard panel, checks them through
 * GSLicenseService, and uses the result to drive the wizard's Next button and two status icons. On
 * entering, stored values from the GSLicenseKeyInputPanel bean are loaded into the fields. Each
 * edit to the name or to any key part re-runs validation, which also resets the info text and may
 * record the key's kind on the bean. On exiting, the trimmed name and the space-padded
 * 20-character key are written back. The nested key field keeps each part to five upper-case
 * alphanumerics, moves focus between parts, can fill all parts from one paste, and reports every
 * edit as a property change. initialize must run before entering or any listener callback, because
 * the components are created there.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSLicenseService;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.BrowserLauncher;
import com.bellano.util.JavaVm;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.swing.SwingWizardUI;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The panel implementation for the license key input panel for Swing environment.
 */
public class GSLicenseKeyInputPanelSwingImpl extends GSDefaultSwingWizardPanelImpl
        implements DocumentListener, HyperlinkListener, PropertyChangeListener {

    /**
     * Keys are LICENSE_KEY_PART_COUNT parts of LICENSE_KEY_PART_LENGTH characters, 4 × 5 = 20
     * characters in all; setLicenseKey accepts only that exact length and getLicenseKey always
     * returns it.
     */
    private final static int LICENSE_KEY_PART_COUNT = 4;
    private final static int LICENSE_KEY_PART_LENGTH = 5;

    private JMultiLineLabel m_jNameLabel;
    private JTextField m_jNameTextField;
    private JMultiLineLabel m_jLicenseKeyLabel;
    private JLicenseKeyField m_jLicenseKeyField;
    private JMultiLineLabel m_jLicenseKeyGeneratorInfo;
    /**
     * Both status icons sit in the same layout cell, so only their visibility decides which one
     * shows; the not-valid icon appears only when a non-blank name and a complete key fail
     * validation.
     */
    private JLabel m_jImageLabelValid;
    private JLabel m_jImageLabelNotValid;

    /**
     * Registers what the panel needs at runtime with the builder: the registry service, this class
     * and its nested helper classes, the anonymous Runnable from setNextButtonEnabled (compiled as
     * "$1", the only anonymous class of the outer class), the TableLayout package, the GR_Strings
     * bundle and the license service. Failures are logged, not rethrown.
     */
    public void build(WizardBuilderSupport builder) {
        super.build(builder);

        builder.putRequiredService("win32RegistryService");

        try {
            builder.putClass(GSDefaultSwingWizardPanelImpl.class.getName());
            builder.putClass(JLicenseKeyField.class.getName());
            builder.putClass(GSLicenseKeyInputPanelSwingImpl.class.getName() + "$1");
            builder.putClass(JLicenseKeyField.JLicenseKeyPartTextField.class.getName());
            builder.putClass(JLicenseKeyField.LicenseKeyPartDocument.class.getName());
            builder.putClass(BrowserLauncher.class.getName());
            builder.putClass(JavaVm.class.getName());

            builder.putPackage("info.clearthought.layout", true);

            builder.putResourceBundles("GR_Strings");

            GSServiceManager.putClasses(builder);
            // The service registration has its own try, so a GSServiceException is logged as its
            // own event; an IOException from any put call above skips the remaining registrations
            // and is logged at the end.
            try {
                GSServiceManager.getServiceManager().putService(GSLicenseService.NAME, builder);
            } catch (GSServiceException gssex) {
                builder.logEvent(this, "err", gssex);
            }

        } catch (IOException ioex) {
            builder.logEvent(this, "err", ioex);
        }
    }

    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);

        // Components are created once here, and every other method dereferences these fields, so
        // initialize has to run before entering or any listener callback.
        initComponents();
    }

    public void entering(WizardBeanEvent evt) {
        revalidate();
        // Loading stored values with setText fires document events that already run validation;
        // the explicit validation below then sets Next and the icons with fromEntering true, so
        // its result applies even while isEntered() is false.
        initFields();
        boolean valid = validateFields();
        setNextButtonEnabled(valid);
        setValidImageVisible(valid, true);
        // The not-valid icon also needs a non-blank name and a complete key, so a half-typed key
        // shows neither icon; e.g. name "Ann" with parts "ABCDE", "FGHIJ", "KLMNO", "PQR" shows
        // nothing.
        setNotValidImageVisible(!valid && m_jNameTextField.getText().trim().length() > 0 &&
                m_jLicenseKeyField.isLicenseKeyComplete(), true);
        revalidate();
        repaint();

        // dump in log
        GSLogAll gsLogAll = null;
        // The optional "gslogall" bean is looked up in the wizard tree on each call; when it is
        // absent nothing is logged.
        WizardBean wizardBean = getPanel().getWizardTree().findWizardBean("gslogall");
        if (wizardBean != null) {
            gsLogAll = (GSLogAll)wizardBean;
        }
        if (gsLogAll != null)
            gsLogAll.log("GSLicenseKeyInputPanelSwingImpl entering (id:" + getPanel().getBeanId() + ")");
    }

    /**
     * Stores the trimmed name and the padded key on the panel bean, then re-enables Next and hides
     * both icons, undoing the state this panel set.
     */
    public void exiting(WizardBeanEvent evt) {
        saveFields();
        setNextButtonEnabled(true);
        setValidImageVisible(false, false);
        setNotValidImageVisible(false, false);
    }

    /**
     * Only the name field's document reaches these callbacks; key edits arrive through
     * propertyChange. All three DocumentListener callbacks run the same validation and update Next
     * and the icons with fromEntering false.
     */
    public void changedUpdate(DocumentEvent evt) {
        boolean valid = validateFields();
        setNextButtonEnabled(valid);
        setValidImageVisible(valid, false);
        setNotValidImageVisible(!valid && m_jNameTextField.getText().trim().length() > 0 &&
                m_jLicenseKeyField.isLicenseKeyComplete(), false);
    }

    public void insertUpdate(DocumentEvent evt) {
        boolean valid = validateFields();
        setNextButtonEnabled(valid);
        setValidImageVisible(valid, false);
        setNotValidImageVisible(!valid && m_jNameTextField.getText().trim().length() > 0 &&
                m_jLicenseKeyField.isLicenseKeyComplete(), false);
    }

    public void removeUpdate(DocumentEvent evt) {
        boolean valid = validateFields();
        setNextButtonEnabled(valid);
        setValidImageVisible(valid, false);
        setNotValidImageVisible(!valid && m_jNameTextField.getText().trim().length() > 0 &&
                m_jLicenseKeyField.isLicenseKeyComplete(), false);
    }

    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // Only ACTIVATED events open the link; ENTERED and EXITED hover events are ignored. The
        // URL goes to BrowserLauncher together with the panel's wizard services.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher.openURL(evt.getURL().toString(), getPanel().getServices());
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // JLicenseKeyField fires LICENSE_KEY_PROPERTY with a null old value, so this runs on every
        // edit of any key part, even when the key string is unchanged.
        if (m_jLicenseKeyField == evt.getSource() &&
                evt.getPropertyName().equals(JLicenseKeyField.LICENSE_KEY_PROPERTY)) {
            // A complete key is validated like a name edit; an incomplete one never reaches the
            // license service, and instead restores the default info text, disables Next and hides
            // both icons.
            if (m_jLicenseKeyField.isLicenseKeyComplete()) {
                boolean valid = validateFields();
                setNextButtonEnabled(valid);
                setValidImageVisible(valid, false);
                setNotValidImageVisible(!valid && m_jNameTextField.getText().trim().length() > 0 &&
                        m_jLicenseKeyField.isLicenseKeyComplete(), false);
            } else {
                GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();
                m_jLicenseKeyGeneratorInfo.setText(LocalizedStringResolver.resolve("GR_Strings",
                        panel.getInfoLabel()));
                revalidate();
                repaint();
                setNextButtonEnabled(false);
                setValidImageVisible(false, false);
                setNotValidImageVisible(false, false);
            }
        }
    }

    /**
     * Builds the child components from the bean's localized labels, registers this object on the
     * name field's document and on the key field, and lays everything out.
     */
    private void initComponents() {
        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();

        m_jNameLabel = new JMultiLineLabel(LocalizedStringResolver.resolve("GR_Strings", panel.getNameLabel()));
        m_jNameTextField = new JTextField();
        m_jNameTextField.getDocument().addDocumentListener(this);

        m_jLicenseKeyLabel = new JMultiLineLabel(LocalizedStringResolver.resolve("GR_Strings", 
                 panel.getLicenseKeyLabel()));
        m_jLicenseKeyField = new JLicenseKeyField();
        m_jLicenseKeyField.addPropertyChangeListener(this);

        m_jLicenseKeyGeneratorInfo = new JMultiLineLabel(LocalizedStringResolver.resolve("GR_Strings", 
                 panel.getInfoLabel()));

        Image image = null;

        URL u = panel.getIconURL("validlicensekey");
        if (u != null) {
            image = Toolkit.getDefaultToolkit().createImage(u);
        }
        m_jImageLabelValid = new JLabel(new ImageIcon(image));

        u = panel.getIconURL("notvalidlicensekey");
        if (u != null) {
            image = Toolkit.getDefaultToolkit().createImage(u);
        }
        m_jImageLabelNotValid = new JLabel(new ImageIcon(image));

        // create layout

        final int border = 10;
        final int gap = 3;

        // Columns: outer border, a fixed 272-pixel column for the name and key fields, a
        // preferred-width column for the status icons, outer border; labels span columns 1 to 2.
        double[] columns = {
            border,
            272,                                                   // field width of the text fields
            TableLayout.PREFERRED,
            border,
        };

        // Rows by index: 1 name label, 3 name field, 5 key label, 7 key field, 9 info text, with
        // 3-, 9- and 18-pixel gaps between them and a FILL row 10 that takes the remaining height.
        double[] rows = {
            border,
            TableLayout.PREFERRED,
            gap,
            TableLayout.PREFERRED,
            3 * gap,
            TableLayout.PREFERRED,
            gap,
            TableLayout.PREFERRED,
            6 * gap,
            TableLayout.PREFERRED,
            TableLayout.FILL,
            border,
        };

        // create panel

        getContentPane().setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        getContentPane().setLayout(new TableLayout(columns, rows));
        getContentPane().add(m_jNameLabel, "1, 1, 2, 1");
        getContentPane().add(m_jNameTextField, "1, 3");
        getContentPane().add(m_jLicenseKeyLabel, "1, 5, 2, 5");
        getContentPane().add(m_jLicenseKeyField, "1, 7");
        getContentPane().add(m_jLicenseKeyGeneratorInfo, "1, 9, 2, 9");
        // Both icons span rows 3 to 7 of the icon column, beside the name field and the key field;
        // they overlap, and visibility picks which one shows.
        getContentPane().add(m_jImageLabelValid, "2, 3, 2, 7");
        getContentPane().add(m_jImageLabelNotValid, "2, 3, 2, 7");

        revalidate();
    }

    private void initFields() {
        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();

        // A null user name or key leaves the matching field unchanged; setLicenseKey also ignores
        // any key that is not exactly 20 characters.
        if (panel.getUserName() != null) {
            m_jNameTextField.setText(panel.getUserName());
        }
        if (panel.getLicenseKey() != null) {
            m_jLicenseKeyField.setLicenseKey(panel.getLicenseKey());
        }
    }

    private void saveFields() {
        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();

        panel.setUserName(m_jNameTextField.getText().trim());
        // getLicenseKey pads short parts with spaces, so the stored key is always 20 characters
        // even when incomplete, and initFields can load it back on a later visit.
        panel.setLicenseKey(m_jLicenseKeyField.getLicenseKey());
    }

    /**
     * Returns true only if the name is non-blank, the key is complete, the license service was
     * obtained and accepts the key for this name and country, and the key's kind fits the
     * configured license type. It also resets the info label and may change the bean's license
     * type on every call.
     */
    private boolean validateFields() {
        GSLogAll gsLogAll = null;
        WizardBean wizardBean = getPanel().getWizardTree().findWizardBean("gslogall");
        if (wizardBean != null) {
            gsLogAll = (GSLogAll)wizardBean;
        }
        if (gsLogAll != null)
            gsLogAll.log("GSLicenseKeyInputPanelSwingImpl (id:" + getPanel().getBeanId() + "): validateFields");

        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();
        // The info label goes back to the default text first; only a valid trial or EDU key
        // further down replaces it.
        m_jLicenseKeyGeneratorInfo.setText(LocalizedStringResolver.resolve("GR_Strings", panel.getInfoLabel()));

        if (m_jNameTextField.getText().trim().length() > 0 &&
                m_jLicenseKeyField.isLicenseKeyComplete()) {
            GSLicenseService licService = null;
            try {
                // A GSServiceException is logged and leaves licService null, which makes the
                // method return false.
                licService = (GSLicenseService)GSServiceManager.getServiceManager()
                        .getService(GSLicenseService.NAME, getPanel());
            } catch (GSServiceException gssex) {
                logEvent(this, "err", gssex);
            }
            if (licService != null) {
                // For license type 3 the key must also pass isCAFE; this branch returns without
                // revalidate or repaint and changes neither the license type nor the info label.
                if (((GSLicenseKeyInputPanel)getPanel()).getLicenseType() == 3) {
                    boolean goodLicenseType = licService.isCAFE(m_jLicenseKeyField.getLicenseKey());
                    // The country argument is 0 when isAcceptAnySerialCountry() is set, otherwise
                    // the bean's language code.
                    return licService.isValidLicenseKey(m_jLicenseKeyField.getLicenseKey(),
                            m_jNameTextField.getText().trim(),
                            (((GSLicenseKeyInputPanel)getPanel()).isAcceptAnySerialCountry()) ? 0 : 
                                ((GSLicenseKeyInputPanel)getPanel()).getLanguageCode()) &&
                            goodLicenseType;
                } else {
                    // For any other type a trial or EDU key is accepted, but an add-on panel
                    // narrows this to trial keys only.
                    boolean goodLicenseType = licService.isTrial(m_jLicenseKeyField.getLicenseKey()) ||
                            licService.isEDU(m_jLicenseKeyField.getLicenseKey());
                    if (((GSLicenseKeyInputPanel)getPanel()).isAddOn()) {
                        goodLicenseType = licService.isTrial(m_jLicenseKeyField.getLicenseKey());
                    }
                    boolean valid = licService.isValidLicenseKey(m_jLicenseKeyField.getLicenseKey(),
                            m_jNameTextField.getText().trim(),
                            (((GSLicenseKeyInputPanel)getPanel()).isAcceptAnySerialCountry()) ? 0 :
                                ((GSLicenseKeyInputPanel)getPanel()).getLanguageCode()) && goodLicenseType;
                    // set the info label and the license type according to the key
                    if (valid) {
                        // A valid key records its kind on the bean: trial sets type 2 and EDU sets
                        // type 1, each with its own info label. Trial is checked first, so a key
                        // for which both checks hold counts as trial. Since the type is then 1 or
                        // 2, later calls stay in this branch.
                        if (licService.isTrial(m_jLicenseKeyField.getLicenseKey())) {
                            m_jLicenseKeyGeneratorInfo.setText(LocalizedStringResolver.resolve("GR_Strings", 
                                    panel.getSelectedTrialInfoLabel()));
                            ((GSLicenseKeyInputPanel)getPanel()).setLicenseType(2);
                        } else if (licService.isEDU(m_jLicenseKeyField.getLicenseKey())) {
                            m_jLicenseKeyGeneratorInfo.setText(LocalizedStringResolver.resolve("GR_Strings", 
                                    panel.getSelectedEducationalInfoLabel()));
                            ((GSLicenseKeyInputPanel)getPanel()).setLicenseType(1);
                        }
                    }

                    revalidate();
                    repaint();

                    return valid;
                }
            }
        }
        // Reached when the name is blank, a part is short, or no license service was obtained.
        revalidate();
        repaint();
        return false;
    }

    /**
     * Does nothing unless the wizard UI is a SwingWizardUI with a Next component. The change runs
     * at once on the event dispatch thread and is queued with invokeLater otherwise, because Swing
     * components are meant to be changed on that thread.
     */
    private void setNextButtonEnabled(final boolean enable) {
        if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
            final SwingWizardUI wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
            if (wizardUI.getNavigationController().next() != null) {
                Runnable enableTask = new Runnable() {
                    public void run() {
                        // The Next component is looked up again inside the task because the task
                        // may run later; it is only changed and repainted when its enabled state
                        // actually differs.
                        Component c = wizardUI.getNavigationController().next();
                        if (c.isEnabled() != enable) {
                            c.setEnabled(enable);
                            c.repaint();
                        }
                    }
                };

                if (SwingUtilities.isEventDispatchThread()) {
                    enableTask.run();
                } else {
                    SwingUtilities.invokeLater(enableTask);
                }
            }
        }
    }

    private void setValidImageVisible(boolean visible, boolean fromEntering) {
        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();
        // Changes apply only once the bean reports isEntered() or when called from entering;
        // document and property events arriving while isEntered() is false leave the icon as it
        // was.
        if(panel.isEntered() || fromEntering) {
            m_jImageLabelValid.setVisible(visible);
        }
    }

    private void setNotValidImageVisible(boolean visible, boolean fromEntering) {
        GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel)getPanel();
        // Same rule as for the valid icon, applied to the not-valid icon.
        if(panel.isEntered() || fromEntering) {
            m_jImageLabelNotValid.setVisible(visible);
        }
    }

    /**
     * Composite input of four five-character text fields separated by "-" labels. It listens to
     * its own parts: document changes become LICENSE_KEY_PROPERTY events, caret, key and focus
     * events move focus between parts, and a paste into the first part can fill all four.
     */
    private static class JLicenseKeyField extends JPanel implements CaretListener, DocumentListener,
            FocusListener, KeyListener {

        public static final String LICENSE_KEY_PROPERTY = "licenseKey";

        private JTextField[] m_jLicenseKeyParts;
        private JLabel[] m_jSeparators;

        /**
         * Set when backspace at the start of a part sends focus to the previous part; it stops
         * that part, usually full, from forwarding focus straight back. focusGained clears it.
         */
        private boolean m_backstep;

        private JLicenseKeyField() {
            super();
            initComponents();
        }

        public boolean isLicenseKeyComplete() {
            boolean complete = true;
            for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                // A part counts as complete only at exactly five characters; the document never
                // lets a part grow beyond that, so this length test catches every short part.
                if (m_jLicenseKeyParts[i].getText().length() < LICENSE_KEY_PART_LENGTH) {
                    complete = false;
                    break;
                }
            }
            return complete;
        }

        public String getLicenseKey() {
            StringBuffer sb = new StringBuffer(LICENSE_KEY_PART_COUNT * LICENSE_KEY_PART_LENGTH);
            for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                String licenseKeyPart = m_jLicenseKeyParts[i].getText();
                sb.append(licenseKeyPart);
                // Short parts are padded with spaces so every part keeps its offset; e.g. parts
                // "ABCDE", "FG", "", "" give "ABCDEFG" followed by 13 spaces, 20 characters.
                if (licenseKeyPart.length() < LICENSE_KEY_PART_LENGTH) {
                    for (int j = licenseKeyPart.length(); j < LICENSE_KEY_PART_LENGTH; ++j) {
                        sb.append(' ');
                    }
                }
            }
            return sb.toString();
        }

        public void setLicenseKey(String licenseKey) {
            // Null or any length other than 20 is ignored. Each 5-character slice is trimmed
            // before setText, so a padded key round-trips: "ABCDEFG" plus 13 spaces gives "ABCDE",
            // "FG", "", "". Each setText also fires the document events that report the change.
            if (licenseKey != null && licenseKey.length() == (LICENSE_KEY_PART_COUNT * LICENSE_KEY_PART_LENGTH)) {
                for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                    m_jLicenseKeyParts[i].setText(licenseKey.substring(i * LICENSE_KEY_PART_LENGTH,
                            (i + 1) * LICENSE_KEY_PART_LENGTH).trim());
                }
            }
        }

        // CaretListener implementation

        public void caretUpdate(CaretEvent evt) {
            if (evt.getSource() instanceof JTextField) {
                int index = indexOfLicenseKeyPart(evt.getSource());
                // Forwards focus once the caret sits at the end of a full part with no selection,
                // which is what happens after typing its fifth character. The last part never
                // forwards, and the index check excludes a -1 from a foreign source.
                if (0 <= index && index < m_jLicenseKeyParts.length - 1 &&
                        m_jLicenseKeyParts[index].getText().length() == LICENSE_KEY_PART_LENGTH &&
                        m_jLicenseKeyParts[index].getCaretPosition() == LICENSE_KEY_PART_LENGTH &&
                        m_jLicenseKeyParts[index].getSelectedText() == null && !m_backstep) {
                    m_jLicenseKeyParts[index].transferFocus();
                }
            }
        }

        // DocumentListener implementation

        public void changedUpdate(DocumentEvent evt) {
            // A null old value makes firePropertyChange fire even when the key string is
            // unchanged, so listeners see every edit.
            firePropertyChange(LICENSE_KEY_PROPERTY, null, getLicenseKey());
        }

        public void insertUpdate(DocumentEvent evt) {
            firePropertyChange(LICENSE_KEY_PROPERTY, null, getLicenseKey());
        }

        public void removeUpdate(DocumentEvent evt) {
            firePropertyChange(LICENSE_KEY_PROPERTY, null, getLicenseKey());
        }

        // FocusListener implementation

        public void focusGained(FocusEvent evt) {
            JTextField jLicenseKeyPart = (JTextField)evt.getSource();
            if (jLicenseKeyPart != null) {
                // After a backstep the caret goes to the end, so the next backspace deletes the
                // last character; on ordinary entry the whole part is selected so typing replaces
                // it. The flag is cleared only after setCaretPosition, so the caretUpdate it
                // raises still sees the flag and does not forward focus.
                if (m_backstep) {
                    jLicenseKeyPart.setCaretPosition(jLicenseKeyPart.getText().length());
                } else {
                    jLicenseKeyPart.selectAll();
                }
                m_backstep = false;
            }
        }

        public void focusLost(FocusEvent evt) {
        }

        // KeyListener implementation

        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                int index;
                if(!(evt.getSource() instanceof JTextField)) {
                    ;
                } else if ((index = indexOfLicenseKeyPart(evt.getSource())) > 0 &&
                        m_jLicenseKeyParts[index].getCaretPosition() == 0) {
                    m_backstep = true;
                    m_jLicenseKeyParts[index - 1].grabFocus();
                }
            } else if (evt.getSource() instanceof JTextField) {
                int index = indexOfLicenseKeyPart(evt.getSource());
                // Covers key presses in a part that is already full with the caret at its end,
                // where the caret does not move and caretUpdate would not forward focus.
                if (index < m_jLicenseKeyParts.length - 1 &&
                        m_jLicenseKeyParts[index].getText().length() == LICENSE_KEY_PART_LENGTH &&
                        m_jLicenseKeyParts[index].getCaretPosition() == LICENSE_KEY_PART_LENGTH &&
                        m_jLicenseKeyParts[index].getSelectedText() == null && !m_backstep) {
                    m_jLicenseKeyParts[index].transferFocus();
                }
            }
        }

        public void keyReleased(KeyEvent evt) {
        }

        public void keyTyped(KeyEvent evt) {
        }

        private void initComponents() {
            m_jLicenseKeyParts = new JTextField[LICENSE_KEY_PART_COUNT];
            for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                m_jLicenseKeyParts[i] = new JLicenseKeyPartTextField(this, LICENSE_KEY_PART_LENGTH);
                // Each part gets its own LicenseKeyPartDocument before this object registers on
                // it, so the listener sits on the filtering document and not on the default one.
                m_jLicenseKeyParts[i].setDocument(new LicenseKeyPartDocument());
                m_jLicenseKeyParts[i].getDocument().addDocumentListener(this);
                m_jLicenseKeyParts[i].addCaretListener(this);
                m_jLicenseKeyParts[i].addFocusListener(this);
                m_jLicenseKeyParts[i].addKeyListener(this);
            }

            m_jSeparators = new JLabel[LICENSE_KEY_PART_COUNT - 1];
            for (int i = 0; i < m_jSeparators.length; i++) {
                m_jSeparators[i] = new JLabel("-");
            }

            final int border = 0;
            final int gap = 6;

            // 3 + 3 × 4 = 15 columns: index 0 border, fields at 1, 5, 9 and 13 (56 pixels),
            // separators at 3, 7 and 11 (4 pixels), 6-pixel gaps at even indexes 2 to 12, and
            // index 14 left at the array default 0.
            double[] columns = new double[3 + (LICENSE_KEY_PART_COUNT - 1) * 4];
            double[] rows = {
                border,
                TableLayout.PREFERRED,
                border,
            };

            columns[0] = border;
            for (int i = 1; i < columns.length - 1; i++) {
                columns[i] = (i % 2 == 1) ? ((i % 4 == 1) ? 56 : 4) : gap; // field width of the license key fields
            }

            setLayout(new TableLayout(columns, rows));

            if (m_jLicenseKeyParts.length > 0) {
                // Part 0 goes in column 1; for i = 0 to 2, separator i goes in column 3 + 4i and
                // part i + 1 in 5 + 4i, e.g. i = 1 puts the separator at 7 and part 2 at 9.
                add(m_jLicenseKeyParts[0], "1, 1");
                for (int i = 0; i < m_jLicenseKeyParts.length - 1; i++) {
                    add(m_jSeparators[i], Integer.toString(3 + i * 4) + ", 1");
                    add(m_jLicenseKeyParts[i + 1], Integer.toString(5 + i * 4) + ", 1");
                }
            }
        }

        private int indexOfLicenseKeyPart(Object licenseKeyPart) {
            for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                // Compares by identity and returns -1 for a source that is not one of the parts.
                if (m_jLicenseKeyParts[i] == licenseKeyPart) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Fills all four parts and returns true only for a paste into the first part. Two forms
         * are accepted: exactly three '-' separators, or dash-free text whose length is a multiple
         * of 5, e.g. "ABCDE-FGHIJ-KLMNO-PQRST" or "ABCDEFGHIJKLMNOPQRST". Anything else returns
         * false, and the caller falls back to a normal paste.
         */
        private boolean paste(JTextField source, String text) {
            int index = indexOfLicenseKeyPart(source);
            if (index == 0) {
                String[] parts = null;
                if (text.indexOf('-') != -1) {
                    int separators = 0;
                    for (int i = 0, length = text.length(); i < length; i++) {
                        if (text.charAt(i) == '-') {
                            ++separators;
                        }
                    }
                    if (separators == LICENSE_KEY_PART_COUNT - 1) {
                        ArrayList p = new ArrayList();
                        int i = 0;
                        // Splits on each '-' in turn; an empty trailing piece is dropped, so
                        // "ABCDE-FGHIJ-KLMNO-" yields three parts and fails the count check.
                        while ((i = text.indexOf('-')) != -1) {
                            p.add(text.substring(0, i));
                            text = text.substring(i + 1);
                        }
                        if (text.length() > 0) {
                            p.add(text);
                        }
                        parts = (String[])p.toArray(new String[p.size()]);
                    }
                } else if (text.length() > 0 && text.length() % LICENSE_KEY_PART_LENGTH == 0) {
                    // Dash-free text is cut into 5-character slices; e.g. 25 characters give five
                    // parts, which the count check below rejects.
                    parts = new String[text.length() / LICENSE_KEY_PART_LENGTH];
                    for (int i = 0; i < parts.length - 1; i++) {
                        parts[i] = text.substring(i * LICENSE_KEY_PART_LENGTH, (i + 1) * LICENSE_KEY_PART_LENGTH);
                    }
                    parts[parts.length - 1] = text.substring((parts.length - 1) * LICENSE_KEY_PART_LENGTH);
                }
                // Every part must be exactly 5 characters before any field is touched, so a
                // rejected paste leaves all four fields unchanged. setText then goes through
                // LicenseKeyPartDocument.insertString, which upper-cases the letters.
                if (parts != null && parts.length == LICENSE_KEY_PART_COUNT) {
                    boolean validParts = true;
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() != LICENSE_KEY_PART_LENGTH) {
                            validParts = false;
                            break;
                        }
                    }
                    if (validParts) {
                        for (int i = 0; i < m_jLicenseKeyParts.length; i++) {
                            m_jLicenseKeyParts[i].setText(parts[i]);
                        }
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }

        private static class JLicenseKeyPartTextField extends JTextField {

            /**
             * The enclosing key field, which decides whether a clipboard text fills all parts.
             */
            private JLicenseKeyField m_parent;

            public JLicenseKeyPartTextField(JLicenseKeyField parent, int columns) {
                super(columns);

                if (parent == null) {
                    throw new IllegalArgumentException("Invalid license key field.");
                }

                m_parent = parent;
            }

            // paste support

            public void paste() {
                // Reads the system clipboard as a string and offers it to JLicenseKeyField.paste;
                // when that declines, the standard JTextField paste inserts it into this part,
                // still subject to the document's limits. Clipboard read errors are caught and
                // nothing is pasted.
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable content = clipboard.getContents(this);
                if (content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    try {
                        if (!m_parent.paste(this, (String)content.getTransferData(DataFlavor.stringFlavor))) {
                            super.paste();
                        }
                    } catch (UnsupportedFlavorException ufex) {
                    } catch (IOException ioex) {
                    }
                }
            }

        }

        private static class LicenseKeyPartDocument extends PlainDocument {

            // Document implementation
            public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
                // An insert that would push the part past 5 characters is refused whole, not
                // truncated; e.g. pasting "ABCDEFG" into an empty part inserts nothing. Text is
                // upper-cased with Locale.ENGLISH so the result does not depend on the default
                // locale, and a single disallowed character rejects the whole insert.
                if (text != null && (getLength() + text.length()) <= LICENSE_KEY_PART_LENGTH) {
                    text = text.toUpperCase(Locale.ENGLISH);
                    boolean valid = true;
                    for (int i = 0; i < text.length(); i++) {
                        if (!isValidLicenseKeyChar(text.charAt(i))) {
                            valid = false;
                            break;
                        }
                    }
                    if (valid) {
                        super.insertString(offs, text, attributes);
                    }
                }
            }

            // private implementation

            private final static boolean isValidLicenseKeyChar(char ch) {
                // Only ASCII letters A to Z and digits 0 to 9 pass; lower-case input still gets
                // through because insertString upper-cases it before this check.
                return ('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9');
            }

        }

    }

}
