package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.RebootPanel;

/**
 * This WizardAction sets the navigation options of the reboot panel when the system needs to reboot.
 * If there is no reboot required, it keeps the current navigation options.
 */
public class SetBackButtonDisabledUninstallWizardAction extends WizardAction
{
	/**
	 * Execute method
	 */
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SetBackButtonDisabledUninstallWizardAction (" + this.getBeanId() + ")");

		try
		{
			SystemUtilService ss = (SystemUtilService) getService("systemUtilService");		
			// The navigation is changed only when a reboot is pending; otherwise the panel keeps
			// its settings.
			if (ss.isRebootRequired())
			{
				WizardBean mywizard = this.getWizardTree().findWizardBean("rebootPanel");
				RebootPanel rebootPanel = (RebootPanel)mywizard;
				// Bean "rebootPanel" must be a RebootPanel, or this throws.
				rebootPanel.setNavigationOptions(6);
			}
		}
		catch (ServiceException se)
		{
			return;
		}
	}

	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("systemUtilService");
	}
}
