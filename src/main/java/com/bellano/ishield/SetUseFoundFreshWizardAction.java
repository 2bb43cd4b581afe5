/*
 * Adjusts the setup type panel to the installed state reported by the IsAlreadyInstalled action.
 * "installed" removes the setup type at index 0 and selects "repair"; "installedolder" removes the
 * one at index 1 and selects "update". Any other status leaves the panel as it is, and nothing
 * happens if either bean is missing.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetUseFoundFreshWizardAction extends WizardAction
{
	public void execute( WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall");
		if( wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if( gsLogAll != null)
		{
			gsLogAll.log( "SetUseFoundFreshWizardAction");
		}

		WizardBean mywizard = getWizardTree().findWizardBean( "usefoundfresh");
		if (mywizard != null)
		{
			SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano) mywizard;

			mywizard = getWizardTree().findWizardBean( "isalreadyinstalled");

			if(mywizard == null)
				return;

			IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled) mywizard;

			String installedStatus = isAlreadyInstalledWizardAction.getInstalledStatus();

			// The match is exact and case-sensitive, so a status such as "Installed" takes the
			// no-change path.
			if(installedStatus.compareTo( "installed") == 0)
			{
				setupTypePanelBellano.removeSetupTypeAt( 0);

				setupTypePanelBellano.setSelectedSetupTypeId( "repair");

				if( gsLogAll != null)
					gsLogAll.log( "SetUseFoundFreshWizardAction: installed, so set to repair");
			}
			else
			if(installedStatus.compareTo( "installedolder") == 0)
			{
				setupTypePanelBellano.removeSetupTypeAt( 1);

				setupTypePanelBellano.setSelectedSetupTypeId( "update");

				if( gsLogAll != null)
					gsLogAll.log( "SetUseFoundFreshWizardAction: installed older, so set to update");
			}
		}
	}
}
