/*
 * When run, looks up the "gslogall" bean to log its own name, then finds the beans registered as
 * "recreatedatfileswizardaction" and "savedatfileswizardaction" and marks both active.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class ActivateRecreateDatFilesWizardAction extends WizardAction
{
	// Execute the wizard action and activate the .dat file recreation and saving actions
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null)
		{
			gsLogAll.log("ActivateRecreateDatFilesWizardAction");
		}

		// Neither lookup is null-checked and each result is cast, so both beans must exist in the
		// wizard tree with exactly these types.
		WizardBean mywizard = getWizardTree().findWizardBean("recreatedatfileswizardaction");
		RecreateDatFilesWizardAction recreateDatFilesWizardAction = (RecreateDatFilesWizardAction)mywizard;
		recreateDatFilesWizardAction.setActive(true);

		mywizard = getWizardTree().findWizardBean("savedatfileswizardaction");
		SaveDatFilesWizardAction saveDatFilesWizardAction = (SaveDatFilesWizardAction)mywizard;
		saveDatFilesWizardAction.setActive(true);
	}
}
