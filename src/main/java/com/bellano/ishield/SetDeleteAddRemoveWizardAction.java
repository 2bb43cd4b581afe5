package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Removes the Windows "Add or Remove Programs" entry of an earlier installation: the Uninstall
 * key named by key ("<product UID>-<maintenance><update>").
 */
public class SetDeleteAddRemoveWizardAction extends WizardAction {
	private String key = "";

	public void execute(WizardBeanEvent event) {
		// An empty key would name the Uninstall key itself, so nothing is done then.
		if (OS.isMacOSX() || key.length() == 0)
			return;
		try {
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			// The key is used as given, without resolving.
			String subKey = CreateAddRemoveWizardAction.UNINSTALL_KEY + key;
			int hKey = GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE;
			int mode = GSWinRegistryUtilsService.WOW64MODE_DEFAULT;
			// Only an existing key is deleted, so an earlier release without an entry passes
			// quietly.
			if (gswrs.keyExists(hKey, mode, subKey))
				gswrs.deleteKey(hKey, mode, subKey);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
	}

	/**
	 * Puts the registry service into the installer so that execute finds it at run time.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			GSServiceManager.putClasses(support);
			GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, support);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
