/*
 * Logs its run through the "gslogall" bean when that bean exists, then makes the "install" action
 * non-cancelable. The "install" bean must exist and be an InstallAction, because that lookup is
 * not null-checked.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetInstallCancelOffWizardAction extends WizardAction {

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetInstallCancelOffWizardAction");

		}

		mywizard = getWizardTree().findWizardBean("install");

		InstallAction myPanel = (InstallAction) mywizard;
		myPanel.setCancelable(false);

	}
}
