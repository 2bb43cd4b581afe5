/*
 * Stand-in for the installer framework's SwingWizardPanelImpl: the Swing side of a wizard panel.
 * The host creates it once per panel, initializes it, and calls entering/entered before the panel
 * shows and exiting/exited when the user leaves it with Next.
 */
package com.installshield.wizard.swing;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;

public class SwingWizardPanelImpl extends JPanel implements AWTWizardUI.PanelImpl {

    private WizardPanel panel;
    private Wizard wizard;

    public SwingWizardPanelImpl() {
    }

    public void setPanel(WizardPanel panel, Wizard wizard) {
        this.panel = panel;
        this.wizard = wizard;
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public Wizard getWizard() {
        return wizard;
    }

    protected String resolveString(String s) {
        return wizard == null ? s : wizard.getServices().resolveString(s);
    }

    /** The component subclasses put their controls in. */
    protected JComponent getContentPane() {
        return this;
    }

    public void build(WizardBuilderSupport support) {
    }

    public void initialize(WizardBeanEvent event) {
    }

    public void entering(WizardBeanEvent event) {
    }

    public void entered(WizardBeanEvent event) {
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exiting(WizardBeanEvent event) {
    }

    public void exited(WizardBeanEvent event) {
    }

    public void propertyChanged(String propertyName) {
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }
}
