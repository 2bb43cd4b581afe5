/*
 * Carries two string properties, auto and logLocation, which the wizard sets and reads through the
 * accessors; execute only logs the action's name with its bean ID to the "gslogall" bean when that
 * bean is present.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class PlayHotfixWizardAction extends WizardAction {
	private String auto;
	/**
	 * The folder of AutoUpdate.log; empty for the default one.
	 */
	private String logLocation = "";
	public PlayHotfixWizardAction() {
		auto = "";
	}
	public void execute(WizardBeanEvent evt) {
        GSLogAll gsLogAll;

        gsLogAll = null;
        WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
        if (wizardBean != null) {
            gsLogAll = (GSLogAll) wizardBean;
        }
        if (gsLogAll != null) {
            // The bean ID in parentheses tells apart several instances of this action in the log.
            gsLogAll.log("PlayHotfixWizardAction (" + getBeanId() + ")");
        }

		return;
	}
	public void setAuto(String type_code) {
		auto = type_code;
	}
	public String getAuto() {
		return auto;
	}
	public void setLogLocation(String logLocation) {
		this.logLocation = logLocation;
	}
	public String getLogLocation() {
		return logLocation;
	}
}
