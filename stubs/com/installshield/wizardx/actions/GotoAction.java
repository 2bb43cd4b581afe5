/*
 * Stand-in for the installer framework's GotoAction: makes the wizard go on at another bean.
 */
package com.installshield.wizardx.actions;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class GotoAction extends WizardAction {

    private String destinationBean = "";

    public GotoAction() {
    }

    public String getDestinationBean() {
        return destinationBean;
    }

    public void setDestinationBean(String destinationBean) {
        this.destinationBean = destinationBean;
    }

    public void execute(WizardBeanEvent event) {
        Wizard wizard = event.getWizard();
        WizardBean destination = wizard.getWizardTree().findWizardBean(destinationBean);
        if (destination == null) {
            logEvent(this, "err", "No bean " + destinationBean + " to go to");
        } else {
            wizard.jumpTo(destination);
        }
    }
}
