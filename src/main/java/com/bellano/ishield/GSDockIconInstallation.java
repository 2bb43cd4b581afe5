package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Registers a file of the installation, relative to the install location, as a Dock icon (Mac OS X).
 */
public class GSDockIconInstallation extends WizardAction {
	private String target = "";
	private String name = "";
	/**
	 * Position and positionMethod are passed to the service unchanged.
	 */
	private int position = -1;
	private int positionMethod = 0;

	public void execute(WizardBeanEvent event) {
		try {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
			// The path is the install location and the target joined by "/", e.g.
			// "/Applications/App" and "App.app" give "/Applications/App/App.app". Service and I/O
			// failures are logged, not thrown.
			mfService.registerFileAsDockIcon(resolveString("$P(absoluteInstallLocation)") + "/" + resolveString(target), resolveString(name), position, positionMethod);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}

	/**
	 * Puts the Mac file service into the installer so that execute finds it at run time.
	 */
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPositionMethod() {
		return positionMethod;
	}

	public void setPositionMethod(int positionMethod) {
		this.positionMethod = positionMethod;
	}
}
