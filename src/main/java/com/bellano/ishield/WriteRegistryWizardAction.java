package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Writes a string value into the Windows registry (the key is created when missing).
 */
public class WriteRegistryWizardAction extends WizardAction {
	/**
	 * Defaults to HKEY_LOCAL_MACHINE. The root key is used as set, while key, value name and value
	 * are resolved on every run.
	 */
	private int rootKey = GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE;
	private String key = "";
	private String valueName = "";
	private String value = "";

	public void execute(WizardBeanEvent event) {
		try {
			// A GSServiceException from the lookup or from any registry call is only logged;
			// execute returns normally and the wizard goes on.
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			String k = resolveString(key);
			// The key is created before the value is written into it. k is resolved once, so the
			// check, the create and the write all use the same path.
			if (!gswrs.keyExists(rootKey, GSWinRegistryUtilsService.WOW64MODE_DEFAULT, k))
				gswrs.createKey(rootKey, GSWinRegistryUtilsService.WOW64MODE_DEFAULT, k);
			gswrs.setRegistryValue(rootKey, GSWinRegistryUtilsService.WOW64MODE_DEFAULT, k, resolveString(valueName), resolveString(value));
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			// Puts the service classes and the registry service into the built installer, so
			// execute can look them up at run time; failures are logged, not thrown.
			GSServiceManager.putClasses(support);
			GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, support);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
	}

	public int getRootKey() {
		return rootKey;
	}

	public void setRootKey(int rootKey) {
		this.rootKey = rootKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
