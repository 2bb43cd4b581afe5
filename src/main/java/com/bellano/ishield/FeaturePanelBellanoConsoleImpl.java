/*
 * Adds nothing to DefaultConsoleWizardPanelImpl, so all of its behavior is inherited.
 */
package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class FeaturePanelBellanoConsoleImpl extends DefaultConsoleWizardPanelImpl {
	
}
