package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * A Console implementation class for GSLicenseKeyInputPanel that simply extends
 * the DefaultConsoleWizardPanelImpl.
 * 
 */
public class GSLicenseKeyInputPanelConsoleImpl extends
		DefaultConsoleWizardPanelImpl {
}
