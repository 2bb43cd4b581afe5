package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Removes the Dock icon of a file of the installation, relative to the install location (Mac OS X).
 */
public class GSDockIconUninstallation extends WizardAction {
	private String target = "";

	public void execute(WizardBeanEvent event) {
		try {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
			mfService.unregisterFileAsDockIcon(resolveString("$P(absoluteInstallLocation)") + "/" + resolveString(target));
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			GSServiceManager.putClasses(support);
			GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.NAME, support);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
