package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.installshield.wizard.WizardBeanEvent;

import java.io.IOException;

/**
 * Removes the Dock icon of a file of the installation, relative to the install location (Mac OS X).
 */
public class GSDockIconUninstallation extends GSDockIconInstallation {

	public void execute(WizardBeanEvent event) {
		try {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
			// Only the path is used; name and position play no part. The path is built as in
			// installation so it names the same file.
			mfService.unregisterFileAsDockIcon(resolveString("$P(absoluteInstallLocation)") + "/" + resolveString(getTarget()));
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}
}
