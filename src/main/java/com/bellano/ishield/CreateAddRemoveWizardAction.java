package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Creates the Windows "Add or Remove Programs" entry of the installation: the Uninstall key named
 * by key, with the display name, the install location and the uninstall command.
 */
public class CreateAddRemoveWizardAction extends WizardAction {
	/**
	 * Ends in a backslash so the key name is appended directly. SetDeleteAddRemoveWizardAction
	 * uses the same constant, so both address the same Uninstall key.
	 */
	static final String UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

	/**
	 * Resolved at execute time, so it picks up the UID and version properties as they stand then.
	 */
	private String key = "$P(key.UID)-$P(key.version.maintenance)$P(key.version.update)";
	private String addRemoveString = "";
	private String uninstallString = "";

	public void execute(WizardBeanEvent event) {
		// Mac OS X has no Windows registry, so the action does nothing there.
		if (OS.isMacOSX())
			return;
		try {
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			String subKey = UNINSTALL_KEY + resolveString(key);
			int hKey = GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE;
			int mode = GSWinRegistryUtilsService.WOW64MODE_DEFAULT;
			// The key is created first so the three values below have a key to go into.
			gswrs.createKey(hKey, mode, subKey);
			gswrs.setRegistryValue(hKey, mode, subKey, "DisplayName", resolveString(addRemoveString));
			gswrs.setRegistryValue(hKey, mode, subKey, "InstallLocation", resolveString("$P(absoluteInstallLocation)"));
			gswrs.setRegistryValue(hKey, mode, subKey, "UninstallString", resolveString(uninstallString));
		} catch (GSServiceException gssex) {
			// A registry failure is logged, not thrown, and the install goes on without the entry.
			logEvent(this, "err", gssex);
		}
	}

	/**
	 * Puts the manager classes and the registry service into the installer, so that getService in
	 * execute finds them at run time.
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

	/**
	 * The name of the Uninstall key, resolved: by default "<product UID>-<maintenance><update>",
	 * the name IsAlreadyInstalled gives SetDeleteAddRemoveWizardAction for an older release.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAddRemoveString() {
		return addRemoveString;
	}

	public void setAddRemoveString(String addRemoveString) {
		this.addRemoveString = addRemoveString;
	}

	public String getUninstallString() {
		return uninstallString;
	}

	public void setUninstallString(String uninstallString) {
		this.uninstallString = uninstallString;
	}
}
