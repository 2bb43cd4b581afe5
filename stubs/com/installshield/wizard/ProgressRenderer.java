/*
 * Stand-in for the installer framework's ProgressRenderer: shows the state of an asynchronous
 * action through an implementation class for the running user interface ("swing", "awt" or
 * "console").
 */
package com.installshield.wizard;

public class ProgressRenderer {

    private WizardBean runnableWizardBean;

    public ProgressRenderer() {
    }

    /** The action whose progress is shown. */
    public WizardBean getRunnableWizardBean() {
        return runnableWizardBean;
    }

    public void setRunnableWizardBean(WizardBean bean) {
        runnableWizardBean = bean;
    }

    public void build(WizardBuilderSupport support) {
    }

    public String resolveString(String value, String propertyName, WizardBuilderSupport support) {
        return support.resolveString(value);
    }

    /** The implementation class for "swing", "awt" or "console"; a plain progress display. */
    public Class getProgressRendererImpl(String uiType) {
        String name = uiType.equals("swing") ? "com.installshield.wizard.swing.SwingProgressRendererImpl"
                : uiType.equals("awt") ? "com.installshield.wizard.awt.AWTProgressRendererImpl"
                : uiType.equals("console") ? "com.installshield.wizard.console.DefaultProgressRendererConsoleImpl" : null;
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
