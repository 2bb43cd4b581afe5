/*
 * Copies the configured installedStatus into the "isalreadyinstalled" wizard bean on each run,
 * logging through "gslogall" when present. It does nothing if that bean is missing.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetInstalledStatusWizardAction extends WizardAction {
	
	/**
	 * The empty default is passed on as is; unlike the save/restore action, an empty status gets
	 * no special handling here.
	 */
	private String installedStatus = "";

	//execute
	public void execute(WizardBeanEvent event) {	
		GSLogAll gslog = null;
		WizardBean tmpwiz = getWizardTree().findWizardBean("gslogall");
		if(tmpwiz != null)
			gslog = (GSLogAll)tmpwiz;
		if(gslog != null) gslog.log("SetInstalledStatusWizardAction");

		WizardBean mywizard = getWizardTree().findWizardBean("isalreadyinstalled");
		if(mywizard == null) {
			return;
		}

		IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled)mywizard;
		
		isAlreadyInstalledWizardAction.setInstalledStatus(installedStatus);
		
		return;
	}

	public void setInstalledStatus(String installedStatus) {
		this.installedStatus = installedStatus;
	}

	public String getInstalledStatus() {
		return installedStatus;
	}

}
