package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

/**
 * An AWT implementation class for GSLicenseKeyInputPanel that simply extends the
 * DefaultAWTWizardPanelImpl.
 * 
 */
public class GSLicenseKeyInputPanelAWTImpl extends DefaultAWTWizardPanelImpl {
}
