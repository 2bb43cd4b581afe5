/*
 * Stand-in for the installer framework's ConsoleWizardPanelImpl: the console side of a wizard
 * panel. The host calls consoleInteraction each time the panel shows.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

public class ConsoleWizardPanelImpl implements WizardPanelImpl {

    private WizardPanel panel;
    private Wizard wizard;

    public ConsoleWizardPanelImpl() {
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

    public String resolveString(String s) {
        return wizard == null ? s : wizard.getServices().resolveString(s);
    }

    public void build(WizardBuilderSupport support) {
    }

    /** Shows the panel on the console and asks what it has to ask. */
    protected void consoleInteraction(TTYDisplay tty) {
    }

    public void propertyChanged(String propertyName) {
    }
}
