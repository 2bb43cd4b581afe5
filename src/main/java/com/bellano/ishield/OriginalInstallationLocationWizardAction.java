/*
 * Holds an installation path string for other beans to set and read. PrepareRepairWizardAction and
 * PrepareUpdateWizardAction store the current absoluteInstallLocation here, while execute only
 * logs the action's name to the "gslogall" bean when that bean exists.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class OriginalInstallationLocationWizardAction extends WizardAction {
	String
		originalInstallationLocation;
	public OriginalInstallationLocationWizardAction() {
		super();
		// Starts empty, so the getter returns "" rather than null until a setter call.
		originalInstallationLocation = "";
	}
	public void execute(WizardBeanEvent evt) {
		GSLogAll
			gsLogAll;
		WizardBean
			wizardBean;
		
		gsLogAll = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null) {
			gsLogAll = (GSLogAll) wizardBean;
		}
		if(gsLogAll != null) {
			gsLogAll.log("OriginalInstallationLocationWizardAction");
		}
		
		return;
	}
	public void setOriginalInstallationLocation (String s) {
		originalInstallationLocation = s;
	}
	public String getOriginalInstallationLocation() {
		return originalInstallationLocation;
	}
}
