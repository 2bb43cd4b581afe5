/*
 * Stand-in for the installer framework's WizardBeanEvent: what the host passes to a bean's hooks.
 * Its source is the running wizard.
 */
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {

    public WizardBeanEvent(Object source) {
        super(source);
    }

    public Wizard getWizard() {
        return getSource() instanceof Wizard ? (Wizard) getSource() : null;
    }

    public WizardUI getUserInterface() {
        return getWizard() == null ? null : getWizard().getUI();
    }
}
