/*
 * Holds true only when the install-status bean reports an older installed copy and the setup-type
 * panel has the update option chosen. Both beans are found in the wizard tree by the IDs
 * "isalreadyinstalled" and "updatefresh" and cast to their concrete classes, so those IDs must
 * name beans of exactly those types.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

//=======================
// class IsThisUpdateWizardBeanCondition
//=======================

public class IsThisUpdateWizardBeanCondition extends WizardBeanCondition
{

    public boolean evaluateTrueCondition()
    {
		// Get the Wizard class instance object (IsAlreadyInstalled)
		WizardBean wizardBean = getWizardBean().getWizardTree().findWizardBean("isalreadyinstalled");
		// Without the install-status bean there is nothing to compare, so the condition reports
		// false.
		if (wizardBean == null)
		    return false;
		IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled) wizardBean;
		// Installed status
		String InstalledStatus = isAlreadyInstalledWizardAction.getInstalledStatus();

		// Get the Wizard class instance object (UpdateFresh option value)
		wizardBean = getWizardBean().getWizardTree().findWizardBean("updatefresh");
		SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano) wizardBean;
		String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();

		// compareTo == 0 is exact, case-sensitive equality; e.g. status "installedolder" with
		// option "update" gives true, while "Update" gives false.
		if (   InstalledStatus.compareTo("installedolder") == 0  &&  SelectedOption.compareTo("update") == 0  )
			return true;
		else
			return false;
	}

    public String defaultName()
    {
		return "Is This Update Condition";
	}

    public String describe()
    {
		String msg = "Standard Wizard must ";
		// evaluate mode 2 means the condition is negated
		if (getEvaluate() == 2)
			msg += "not ";
		msg += "be enabled.";
		return msg;
	}

    public void build(WizardBuilderSupport support)
    {
        super.build(support);
		try
        {
		    // An IOException while registering these classes is only logged, so the build carries
		    // on.
		    support.putClass("com.bellano.ishield.IsThisUpdateWizardBeanCondition");
			support.putClass("com.bellano.ishield.IsAlreadyInstalled");
		}
        catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
        }
	}

}
