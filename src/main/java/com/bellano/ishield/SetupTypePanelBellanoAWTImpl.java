package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

// ****************************************************************************
// *                   SetupTypePanelBellanoAWTImpl
// ****************************************************************************

public class SetupTypePanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl
{
}
