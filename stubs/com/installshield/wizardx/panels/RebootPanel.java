/*
 * Stand-in for the installer framework's RebootPanel: asks whether to restart the machine at the
 * end of the install (this stand-in never restarts it).
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public class RebootPanel extends WizardPanel {

    private boolean rebootSelected = true;

    public boolean getRebootSelected() {
        return rebootSelected;
    }

    public void setRebootSelected(boolean rebootSelected) {
        this.rebootSelected = rebootSelected;
        propertyChanged("rebootSelected");
    }
}
