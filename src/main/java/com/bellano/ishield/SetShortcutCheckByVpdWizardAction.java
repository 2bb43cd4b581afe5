/*
 * Tells the shortcut panel setup action, looked up by bean id, to check shortcuts by VPD.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetShortcutCheckByVpdWizardAction
	extends WizardAction
{
	/**
	* Makes the shortcut panel wizard action check shortcuts by VPD
	*/
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null) {
			gsLogAll.log("SetShortcutCheckByVpdWizardAction");
		}

		WizardBean mywizard = getWizardTree().findWizardBean("setshortcutpanelgraphisoftwizardaction");
		SetShortcutPanelBellanoWizardAction setShortcutPanelBellanoWizardAction = (SetShortcutPanelBellanoWizardAction) mywizard;
		// Only sets the flag. The effect comes later, when that action runs, so this action must
		// execute before it.
		setShortcutPanelBellanoWizardAction.setCheckByVpd(true);
	}
}
