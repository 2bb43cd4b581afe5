package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

//=======================
// class LicensePanelBellanoAWTImpl
//=======================

public class LicensePanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl
{
}
