/*
 * Drives a Swing wizard panel where the user ticks a checkbox and picks a directory that should
 * hold standard defaults, and checks live that the directory holds what the panel's
 * getCompanyStandardDefaultsPaths patterns describe. Listeners attached in entered react to
 * checkbox and text changes by running updateBrowse, updateWarning and updateNextButtonEnabled.
 * The warning label's foreground colour is the shared state: red means the location check failed
 * and Next stays disabled. entering hooks the Back and Next buttons cached in initialize, and
 * actionPerformed copies the typed text into the directory field and unhooks them when either is
 * pressed. getCompanyStandardDefaultsLocation then gives callers the stored location, optionally
 * extended with the first pattern's leading folder.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.OS;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GSCompanyStandardDefaultsUserInputPanelSwingImpl extends GSUserInputPanelSwingImpl {

    /**
     * ui and the two buttons are set in initialize, and entering and actionPerformed rely on them,
     * so initialize must run before either.
     */
    private AWTWizardUI ui;
    private JButton backButton, nextButton;

    @Override
    public void initialize(final WizardBeanEvent event)
    {
        super.initialize(event);
        UserInputField directoryField = getDirectoryField();
        // The stored value may hold variables, so it is resolved first and then made absolute
        // against the working directory; a relative value such as "defaults" becomes a full path.
        String directoryDefaultValue = new File(resolveString(directoryField.getValue())).getAbsolutePath();
        directoryField.setValue(directoryDefaultValue);
        ui = (AWTWizardUI)event.getUserInterface();
        // The casts assume this UI's navigation controller returns Swing buttons; these same
        // instances are compared by identity in actionPerformed.
        backButton = (JButton)ui.getNavigationController().back();
        nextButton = (JButton)ui.getNavigationController().next();
    }

    @Override
    public void entering(final WizardBeanEvent wizardbeanevent)
    {
        super.entering(wizardbeanevent);
        // Added on every entry and removed in actionPerformed when Back or Next is pressed, so
        // registrations do not pile up across visits.
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        // updateWarning must run before updateNextButtonEnabled, which reads the label colour that
        // updateWarning sets.
        updateBrowse();
        updateWarning();
        updateNextButtonEnabled();
        validate();
        repaint();
    }

    public void actionPerformed(final ActionEvent e)
    {
        // Identity checks against the cached buttons; an event from any other source goes to the
        // base class handler.
        if (e.getSource() == backButton || e.getSource() == nextButton) {
            // Store the typed directory, converted to a Unix-style path on Mac
            String selectedDirectory = getTextField().getText();
            // Blank text is stored as typed. If the Mac service cannot be obtained, the error is
            // logged and the untranslated text is stored.
            if (OS.isMacOSX() && selectedDirectory.trim().length() > 0) {
                GSMacFileUtilsService mfService = null;
                try {
                    mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getSTP());
                } catch (GSServiceException gssex) {
                    logEvent(this, "err", gssex);
                }
                if (mfService != null) {
                    selectedDirectory = mfService.toUnxStylePath(selectedDirectory);
                }
            }
            getDirectoryField().setValue(selectedDirectory);
            // Detaching here balances the addActionListener calls made in entering.
            backButton.removeActionListener(this);
            nextButton.removeActionListener(this);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void exiting(final WizardBeanEvent wizardbeanevent)
    {
        super.exiting(wizardbeanevent);
        // Enabled again on leaving so the shared Next button is not left disabled for the next
        // panel because of this panel's warning state.
        setNextButtonEnabled(true);
    }

    @Override
    public void entered(final WizardBeanEvent wizardbeanevent)
    {
        super.entered(wizardbeanevent);
        // remove listeners if exist
        getCheckBox().removeItemListener(this);
        // The wrapper forwards item events to this panel and then refreshes the browse controls,
        // the warning and the Next state.
        getCheckBox().addItemListener(new CheckListener(this));
        getTextField().getDocument().removeDocumentListener(this);
        // Each edit of the directory text re-checks the location at once, before the value is
        // copied into the field on Back or Next.
        getTextField().getDocument().addDocumentListener(new TextFieldListener(this));
    }

    private class CheckListener implements ItemListener
    {
        GSCompanyStandardDefaultsUserInputPanelSwingImpl enclosing = null;

        CheckListener(final GSCompanyStandardDefaultsUserInputPanelSwingImpl enclos)
        {
            enclosing = enclos;
        }

        public void itemStateChanged(final ItemEvent itemevent)
        {
            // The refresh below reads the checkbox field's value, so it runs after the panel's own
            // handler has seen the event.
            enclosing.itemStateChanged(itemevent);
            // if the checkbox changed
            if (itemevent.getSource() instanceof JCheckBox) {
                // ...refresh controls
                updateBrowse();
                updateWarning();
                updateNextButtonEnabled();
            }
        }
    } // inner class CheckListener

    private class TextFieldListener implements DocumentListener
    {
        GSCompanyStandardDefaultsUserInputPanelSwingImpl enclosing = null;

        TextFieldListener(final GSCompanyStandardDefaultsUserInputPanelSwingImpl enclos)
        {
            enclosing = enclos;
        }

        /**
         * All three document callbacks do the same work, because any kind of text change can alter
         * whether the location passes.
         */
        public void changedUpdate(final DocumentEvent event)
        {
            updateWarning();
            updateNextButtonEnabled();
        }

        public void insertUpdate(final DocumentEvent event)
        {
            updateWarning();
            updateNextButtonEnabled();
        }

        public void removeUpdate(final DocumentEvent event)
        {
            updateWarning();
            updateNextButtonEnabled();
        }
    } // inner class TextFieldListener

    private void updateBrowse()
    {
        UserInputField checkboxField = getCheckBoxField();
        String selectedCompanyStandardDefaults = checkboxField.getValue();
        // text field
        JTextField jTextField = getTextField();
        // Both the text field and the first JButton that shares its parent container are enabled
        // only while the checkbox value is exactly "has"; the loop stops at the first button
        // found.
        jTextField.setEnabled(selectedCompanyStandardDefaults.compareTo("has") == 0);
        // button
        Container container = jTextField.getParent();
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JButton) {
                ((JButton)components[i]).setEnabled(selectedCompanyStandardDefaults.compareTo("has") == 0);
                break;
            }
        }
    }

    public boolean hasCompanyStandardDefaults()
    {
        if (getCheckBoxField().getValue().compareTo("has") == 0) {
            return true;
        }
        return false;
    }

    public String getCompanyStandardDefaultsLocation(final boolean withDefaults)
    {
        if (getCheckBoxField().getValue().compareTo("has") != 0) {
            return "";
        }
        String companyStandardDefaultsLocation = getDirectoryField().getValue();
        if (companyStandardDefaultsLocation.length() == 0) {
            return companyStandardDefaultsLocation;
        }
        if (OS.isMacOSX()) {
            companyStandardDefaultsLocation = (!companyStandardDefaultsLocation.endsWith(":") ? companyStandardDefaultsLocation : companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1));
        } else {
            companyStandardDefaultsLocation = (!companyStandardDefaultsLocation.endsWith("\\") && !companyStandardDefaultsLocation.endsWith("/") ? companyStandardDefaultsLocation : companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1));
        }
        String[] paths = getSTP().getCompanyStandardDefaultsPaths();
        boolean found = false;
        for (int i = 0; i < paths.length; i++) {
            int pos = paths[i].indexOf("/*.");
            if (pos == -1) {
                String onePath = companyStandardDefaultsLocation + File.separator + paths[i];
                File oneFile = new File(resolveString(onePath));
                if (oneFile.exists()) {
                    found = true;
                    break;
                }
            } else {
                String onePath = companyStandardDefaultsLocation + File.separator + paths[i].substring(0, pos);
                File oneFile = new File(resolveString(onePath));
                if (oneFile.exists() && oneFile.isDirectory()) {
                    FilenameFilter filenameFilter = new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.toUpperCase().endsWith(".TPL");
                        }
                    };
                    File[] tplFiles = oneFile.listFiles(filenameFilter);
                    if (tplFiles.length > 0) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (found) {
            if (!withDefaults) {
                return companyStandardDefaultsLocation;
            }
            return companyStandardDefaultsLocation + File.separator +
                   paths[0].substring(0, paths[0].indexOf('/'));
        }
        // else
        if (withDefaults) {
            return companyStandardDefaultsLocation;
        }
        // When not found and withDefaults is false, the last path segment is cut off: "C:\A\B"
        // gives "C:\A". A location with no separator has no parent, and "" is returned.
        int pos = companyStandardDefaultsLocation.lastIndexOf('/');
        // A '/' takes precedence over a '\': "C:\A/B\C" is cut at the '/' to give "C:\A".
        if (pos == -1) {
            pos = companyStandardDefaultsLocation.lastIndexOf('\\');
        }
        return companyStandardDefaultsLocation.substring(0, Math.max(pos, 0));
    }

    private boolean checkCompanyStandardDefaultsLocation()
    {
        // Validates the text as currently typed rather than the stored field value, so the warning
        // follows each keystroke; empty or blank text always fails.
        String companyStandardDefaultsLocation = getTextField().getText().trim();
        if (companyStandardDefaultsLocation.length() == 0) {
            return false;
        }
        // On Mac a trailing ':' is dropped and the rest is converted through the Mac file service
        // to a Unix-style path; if the service is unavailable the text keeps its trailing ':'.
        if (OS.isMacOSX()) {
            String location = (!companyStandardDefaultsLocation.endsWith(":") ? companyStandardDefaultsLocation : companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1));
            if (location.trim().length() > 0) {
                GSMacFileUtilsService mfService = null;
                try {
                    mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getSTP());
                } catch (GSServiceException gssex) {
                    logEvent(this, "err", gssex);
                }
                if (mfService != null) {
                    companyStandardDefaultsLocation = mfService.toUnxStylePath(location);
                }
            }
        } else {
            companyStandardDefaultsLocation = (!companyStandardDefaultsLocation.endsWith("\\") && !companyStandardDefaultsLocation.endsWith("/") ? companyStandardDefaultsLocation : companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1));
        }
        // Same pattern tests as getCompanyStandardDefaultsLocation, plus a second try per pattern
        // through getCutCommonPartPath, so choosing the pattern's first folder itself also passes.
        String[] paths = getSTP().getCompanyStandardDefaultsPaths();
        for (int i = 0; i < paths.length; i++) {
            int pos = paths[i].indexOf("/*.");
            if (pos == -1) {
                String onePath = companyStandardDefaultsLocation + File.separator + paths[i];
                File oneFile = new File(resolveString(onePath));
                if (oneFile.exists()) {
                    return true;
                } else {
                    // For location "C:\Std\defaults" and pattern "defaults/std.cfg", the direct
                    // try looks for "C:\Std\defaults\defaults/std.cfg" and this alternative for
                    // "C:\Std\defaults\std.cfg".
                    String onePathAlternative = getCutCommonPartPath(companyStandardDefaultsLocation, paths[i]);
                    if (onePathAlternative.compareTo("") != 0) {
                        File oneFileAlternative = new File(resolveString(onePathAlternative));
                        if (oneFileAlternative.exists()) {
                            return true;
                        }
                    }
                }
            } else {
                String onePath = companyStandardDefaultsLocation + File.separator + paths[i].substring(0, pos);
                File oneFile = new File(resolveString(onePath));
                if (oneFile.exists() && oneFile.isDirectory()) {
                    FilenameFilter filenameFilter = new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.toUpperCase().endsWith(".TPL");
                        }
                    };
                    File[] tplFiles = oneFile.listFiles(filenameFilter);
                    if (tplFiles.length > 0) {
                        return true;
                    }
                }
                String onePathAlternative = getCutCommonPartPath(companyStandardDefaultsLocation, paths[i].substring(0, pos));
                if (onePathAlternative.compareTo("") != 0) {
                    File oneFileAlternative = new File(resolveString(onePathAlternative));
                    if (oneFileAlternative.exists() && oneFileAlternative.isDirectory()) {
                        FilenameFilter filenameFilter = new FilenameFilter() {
                            public boolean accept(File dir, String name) {
                                return name.toUpperCase().endsWith(".TPL");
                            }
                        };
                        File[] tplFiles = oneFileAlternative.listFiles(filenameFilter);
                        if (tplFiles.length > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns "" unless firstString contains the platform separator, secondString contains a '/',
     * and firstString's last segment equals secondString's first segment ignoring case; in that
     * case the rest of secondString after its first '/' is appended to firstString.
     */
    private String getCutCommonPartPath(final String firstString, final String secondString)
    {
        int lastPartIndex = firstString.lastIndexOf(File.separator);
        int firstPartIndex = secondString.indexOf("/");
        if (lastPartIndex == -1 || firstPartIndex == -1) {
            return "";
        }
        if (firstString.substring(lastPartIndex + 1, firstString.length()).compareToIgnoreCase(secondString.substring(0, firstPartIndex)) == 0) {
            return firstString + File.separatorChar + secondString.substring(firstPartIndex + 1);
        }
        return "";
    }

    /**
     * The warning is never removed: its text is painted red when the checkbox is "has" and the
     * location check fails, and in the panel's background colour otherwise.
     */
    private void updateWarning()
    {
        // initial value
        boolean showWarning = true;
        // if the browse field is not disabled then is there a folder in the browsed folder
        if (getCheckBoxField().getValue().compareTo("has") != 0) {
            showWarning = false;
        } else {
            if (checkCompanyStandardDefaultsLocation()) {
                showWarning = false;
            }
        }
        // set colour
        ((JMultiLineLabel)getComponentForField(getLabelField())).setForeground((showWarning ? Color.RED : getBackground()));
    }

    private void updateNextButtonEnabled()
    {
        // Comparing by identity with Color.RED works because updateWarning assigns that same
        // constant; any other colour enables Next.
        setNextButtonEnabled(((JMultiLineLabel)getComponentForField(getLabelField())).getForeground() != Color.RED);
    }

    private void setNextButtonEnabled(final boolean enable)
    {
        // Does nothing unless the wizard runs a Swing UI with a Next component. The change runs on
        // the event dispatch thread, directly when already on it and queued otherwise, and is
        // skipped when the button already has the wanted state.
        if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
            final SwingWizardUI wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
            if (wizardUI.getNavigationController().next() != null) {
                Runnable enableTask = new Runnable() {
                    public void run() {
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

    /**
     * Returns the first field whose type is 7, or null when there is none.
     */
    private UserInputField getCheckBoxField()
    {
        UserInputField[] fields = getSTP().getFields();
        for (int i = 0; i < fields.length; i++) {
            // checkbox field type
            if(fields[i].getType() == 7) {
                return fields[i];
            }
        }
        return null;
    }

    private JCheckBox getCheckBox()
    {
        UserInputField field = getCheckBoxField();
        if (field != null) {
            // The field's component is a JPanel wrapping the checkbox; its first JCheckBox child
            // is returned, or null if it has none.
            JPanel jPanel = (JPanel)getComponentForField(field);
            Component[] components = jPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JCheckBox) {
                    return (JCheckBox)components[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the first field whose type is 5, or null; getTextField casts that field's component
     * to JTextField.
     */
    private UserInputField getDirectoryField()
    {
        UserInputField[] fields = getSTP().getFields();
        for (int i = 0; i < fields.length; i++) {
            // directory field type
            if(fields[i].getType() == 5) {
                return fields[i];
            }
        }
        return null;
    }

    private JTextField getTextField()
    {
        UserInputField field = getDirectoryField();
        if (field != null) {
            return (JTextField)getComponentForField(field);
        }
        return null;
    }

    /**
     * @return the second label field of the panel
     */
    private UserInputField getLabelField()
    {
        // Its foreground colour carries the warning state read by updateNextButtonEnabled; null is
        // returned when fewer than two type-1 fields exist.
        boolean first = true;
        UserInputField[] fields = getSTP().getFields();
        for (int i = 0; i < fields.length; i++) {
            // label field type
            if(fields[i].getType() == 1) {
                if (!first) {
                    return fields[i];
                }
                first = false;
            }
        }
        return null;
    }

    /**
     * Every field lookup in this class goes through the panel bean returned here.
     */
    private GSCompanyStandardDefaultsUserInputPanel getSTP()
    {
        return (GSCompanyStandardDefaultsUserInputPanel)this.getPanel();
    }

}
