/*
 * Stand-in for the installer framework's WizardPanel: a bean the user sees. The host shows it
 * through the implementation class for the running user interface (panel class name + "SwingImpl",
 * "AWTImpl" or "ConsoleImpl"), and calls the hooks below around it.
 */
package com.installshield.wizard;

public class WizardPanel extends WizardBean {

    /** Navigation option bits: the button is switched off while the panel shows. */
    public static final int NEXT_DISABLED = 1;
    public static final int BACK_DISABLED = 2;
    public static final int CANCEL_DISABLED = 4;

    private String description = "";
    private int navigationOptions;
    private WizardPanelImpl impl;

    public WizardPanel() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        propertyChanged("description");
    }

    public int getNavigationOptions() {
        return navigationOptions;
    }

    public void setNavigationOptions(int navigationOptions) {
        this.navigationOptions = navigationOptions;
    }

    /** The placeholder an options-file template shows for a value. */
    public String getOptionsFileTemplateValueStr() {
        return "<value>";
    }

    /** Tells the panel's user-interface implementation that a property changed. */
    public void propertyChanged(String propertyName) {
        if (impl != null) {
            impl.propertyChanged(propertyName);
        }
    }

    /** Host: the implementation that shows the panel in the running user interface. */
    public void setImpl(WizardPanelImpl impl) {
        this.impl = impl;
    }

    /** Before the panel shows: false skips it. */
    public boolean queryEnter(WizardBeanEvent event) {
        return true;
    }

    /** After the panel shows. */
    public boolean entered(WizardBeanEvent event) {
        return true;
    }

    /** On Next: false keeps the panel. */
    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    /** After the user has left the panel with Next. */
    public void exited(WizardBeanEvent event) {
    }
}
