/*
 * Sets the selection of the license panel named by licensePanelId to 1, then logs the action
 * through the "gslogall" bean if it exists.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.LicensePanel;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetLicenseApproveWizardAction extends WizardAction {

	/**
	 * Empty by default. It must be set to the id of an existing LicensePanel bean, because execute
	 * casts and uses the lookup result without a null check.
	 */
	private String licensePanelId = "";

	public SetLicenseApproveWizardAction() {

	}

	public void execute(WizardBeanEvent wizardbeanevent) {

		WizardBean mywizard = getWizardTree().findWizardBean(licensePanelId);
		LicensePanel myPanel = (LicensePanel) mywizard;

		myPanel.setSelection(1);

		GSLogAll mylog = null;

		WizardBean wizard = getWizardTree().findWizardBean("gslogall");

		if (wizard != null) {
			mylog = (GSLogAll) wizard;
		}

		if (mylog != null) {
			mylog.log("SetLicenseApproveWizardAction");

		}
	}

	public void setLicensePanelId(String value) {
		this.licensePanelId = value;
	}

	public String getLicensePanelId() {
		return licensePanelId;
	}

}
