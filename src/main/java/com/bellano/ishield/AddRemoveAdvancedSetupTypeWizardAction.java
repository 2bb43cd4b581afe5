/*
 * Shows or hides the "advanced" entry on the setup type panel registered as "setupTypes",
 * depending on the add flag, and logs which way it went when the "gslogall" bean exists. If no
 * setupTypes bean is found, the action changes nothing.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class AddRemoveAdvancedSetupTypeWizardAction extends WizardAction
{
	/**
	 * Set through setAdd before the action runs; true shows the advanced setup type, false hides
	 * it.
	 */
	public boolean add;

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll!=null)
		{
			gsLogAll.log("AddRemoveAdvancedSetupTypeWizardAction");
		}

		WizardBean mywizard = getWizardTree().findWizardBean("setupTypes");
		if (mywizard == null)
		{
			return;
		}
		// The bean under "setupTypes" must be a SetupTypePanelBellano, or this cast throws.
		SetupTypePanelBellano setupPanelBellano = (SetupTypePanelBellano) mywizard;

		if (add)
		{
			setupPanelBellano.setSetupTypeVisible("advanced", true);
			if (gsLogAll!=null)
			{
				gsLogAll.log("AddRemoveAdvancedSetupTypeWizardAction: add");
			}
		}
		else
		{
			setupPanelBellano.setSetupTypeVisible("advanced", false);
			if (gsLogAll!=null)
			{
				gsLogAll.log("AddRemoveAdvancedSetupTypeWizardAction: remove");
			}
		}
	}

	public void setAdd(boolean add)
	{
		this.add = add;
	}

	public boolean isAdd()
	{
		return add;
	}
}
