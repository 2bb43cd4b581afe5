package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class IsMacAdministratorWizardBeanCondition extends WizardBeanCondition {

	/**
	 * Falls back to true when the Mac file utils service cannot be obtained, so the condition does
	 * not block where the service is absent.
	 */
	protected boolean	evaluateTrueCondition( ) {
		GSMacFileUtilsService mfService = null;

		try {
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService((null != macFileUtilsServiceClass ? macFileUtilsServiceClass : (macFileUtilsServiceClass = classForName("com.bellano.ishield.services.GSMacFileUtilsService"))).getName(),getWizardBean());
		} catch ( GSServiceException gssex ) {
			logEvent(this,"err",gssex);
		}

		if ( null != mfService )
			return	mfService.hasCurrentProcessAdminPrivilege();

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
			GSServiceManager.putClasses(support);

			support.putClass((null != osClass ? osClass : (osClass = classForName("com.bellano.util.OS"))).getName());

			// The service is packaged only when the build itself runs on Mac OS X. Installers
			// built elsewhere take the fallback above.
			if ( OS.isMacOSX() ) {
				try {
					GSServiceManager.getServiceManager().putService((null != macFileUtilsServiceClass ? macFileUtilsServiceClass : (macFileUtilsServiceClass = classForName("com.bellano.ishield.services.GSMacFileUtilsService"))).getName(),support);
				} catch ( GSServiceException gssex ) {
					logEvent(this,"err",gssex);
				}
			}
		} catch ( IOException ioex ) {
			logEvent(this,"err",ioex);
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError. The static fields below cache the looked-up
	 * classes after the first use.
	 */
	static Class	classForName(String className) {
		try { return Class.forName(className); } catch ( ClassNotFoundException cnfe ) { throw new NoClassDefFoundError(cnfe.getMessage()); }
	}

	static Class	macFileUtilsServiceClass;
	static Class	osClass;

}
