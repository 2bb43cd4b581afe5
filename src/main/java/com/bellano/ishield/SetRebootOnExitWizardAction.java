/*
 * Marks the installer to reboot on exit through the system utility service, after logging its bean
 * id via the "gslogall" bean when that bean exists. A ServiceException is recorded as an "err"
 * event instead of being thrown.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

public class SetRebootOnExitWizardAction extends WizardAction {

	public SetRebootOnExitWizardAction() {
	}

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetRebootOnExitWizardAction (" + getBeanId() + ")");

		}
		try {
			SystemUtilService systemutilservice = (SystemUtilService) getService("systemUtilService");
			systemutilservice.setRebootOnExit(true);
		} catch (ServiceException serviceexception) {
			logEvent(this, "err", serviceexception);
		}
	}

	/**
	 * Declaring systemUtilService as required makes it available to execute at run time. Calling
	 * super.build first keeps the base class's build step.
	 */
	public void build(WizardBuilderSupport wizardbuildersupport) {
		super.build(wizardbuildersupport);
		wizardbuildersupport.putRequiredService("systemUtilService");
	}

}
