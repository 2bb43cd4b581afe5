/*
 * Condition that is true only when the reboot panel exists, the user chose reboot on it, and the
 * system utility service reports that a reboot is required. A missing panel, an unselected reboot
 * or a service failure all give false.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.RebootPanel;

public class IsRebootSelectedWizardBeanCondition extends WizardBeanCondition {

	protected boolean evaluateTrueCondition() {
		// The panel is found by bean id and then cast, so a bean with this id must be a
		// RebootPanel.
		WizardBean mywizard = getWizardBean().getWizardTree().findWizardBean("rebootPanel");
		if (mywizard != null) {
			RebootPanel rebootPanel = (RebootPanel)mywizard;
			if (rebootPanel.getRebootSelected()) {
				// check if this is true or the installer is not asking for reboot
				try {
					SystemUtilService ss = (SystemUtilService)getWizardBean().getServices().getService( "systemUtilService" );
					// The user's choice is overridden when the system says no reboot is needed.
					if (!ss.isRebootRequired()) {
						return false;
					}

					return true;
				}
				catch(ServiceException se) {
					// A service failure is treated as no reboot.
					return false;
				}
			}
		}
		return false;
	}

	public String defaultName() {
		return	"Is Reboot Selected Wizard Bean Condition";
	}

	public String describe() {
		String msg = "Standard Wizard must ";

		if (getEvaluate() == 2)
			msg += "not ";

		msg += "be enabled.";

		return	msg;
	}
}
