package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

//=======================
// class LicensePanelBellanoConsoleImpl
//=======================

public class LicensePanelBellanoConsoleImpl extends DefaultConsoleWizardPanelImpl
{
}
