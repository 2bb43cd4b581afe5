package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

// ****************************************************************************
// *                   SetupTypePanelBellanoConsoleImpl
// ****************************************************************************

public class SetupTypePanelBellanoConsoleImpl extends DefaultConsoleWizardPanelImpl
{
}
