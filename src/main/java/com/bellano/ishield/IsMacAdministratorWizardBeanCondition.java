/*
 * Condition that asks a Mac file-utility service, obtained from GSServiceManager, whether the
 * current process has administrator privilege. If the service cannot be obtained, it returns true.
 * build packages the service-manager classes and OS, and registers the Mac service only when
 * OS.isMacOSX is true on the machine running the build.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class IsMacAdministratorWizardBeanCondition extends WizardBeanCondition {

	protected boolean	evaluateTrueCondition( ) {
		GSMacFileUtilsService mfService = null;

		try {
			// A lookup failure is logged and leaves mfService null, which leads to the default
			// below.
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(com.bellano.ishield.services.GSMacFileUtilsService.class.getName(),getWizardBean());
		} catch ( GSServiceException gssex ) {
			logEvent(this,"err",gssex);
		}

		if ( null != mfService )
			return	mfService.hasCurrentProcessAdminPrivilege();

		// With no service available the condition passes, so a missing service never blocks the
		// guarded bean.
		return	true;
	}

	public String defaultName( ) {
		return	"Is Mac Administrator Condition";
	}

	public String describe( ) {
		String msg = "Standard Wizard must ";

		if (getEvaluate() == 2)
			msg += "not ";

		msg += "be enabled.";

		return	msg;
	}

	public void build( WizardBuilderSupport support ) {
		try {
			// Packaging failures from any step in this try are logged as IOException.
			GSServiceManager.putClasses(support);

			support.putClass(com.bellano.util.OS.class.getName());

			// The Mac service is only put into the installer when this check passes during build.
			if ( OS.isMacOSX() ) {
				try {
					GSServiceManager.getServiceManager().putService(com.bellano.ishield.services.GSMacFileUtilsService.class.getName(),support);
				} catch ( GSServiceException gssex ) {
					logEvent(this,"err",gssex);
				}
			}
		} catch ( IOException ioex ) {
			logEvent(this,"err",ioex);
		}
	}

}
