/*
 * Adds nothing to DefaultAWTWizardPanelImpl, so all of its behavior is inherited.
 */
package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class FinishUserInputPanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl
{
}
