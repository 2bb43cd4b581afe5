/*
 * A wizard action that checks for education.lic in the resolved install location. When the file
 * exists, it turns off the license setup-type panel and the license key input panel and sets the
 * key panel's license type to 0. When the file is absent, both panels are turned on. It prints the
 * path and the result to standard output.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

public class TurnAskTrialLicenseWizardAction extends WizardAction {

	public void execute(WizardBeanEvent wizardBeanEvent) {
		String absoluteLocation = resolveString("$P(absoluteInstallLocation)");
		System.out.println("absolute: " + absoluteLocation);

		File eduLic = new File(absoluteLocation, "education.lic");
		boolean educationExists = eduLic.exists();
		System.out.println("exists: " + (educationExists ? "yes" : "no"));

		WizardBean myWizard = getWizardTree().findWizardBean("licensesetuptypepanelgraphisoft");
		SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano)myWizard;
		setupTypePanelBellano.setActive(!educationExists);

		myWizard = getWizardTree().findWizardBean("gslicensekeyinputpanel");
		GSLicenseKeyInputPanel gsLicenseKeyInputPanel = (GSLicenseKeyInputPanel)myWizard;
		gsLicenseKeyInputPanel.setActive(!educationExists);

		if (educationExists) {
			gsLicenseKeyInputPanel.setLicenseType(0);
		}
	}

}
