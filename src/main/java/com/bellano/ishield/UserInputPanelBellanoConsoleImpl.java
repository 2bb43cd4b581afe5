/*
 * Console wizard panel implementation that adds nothing to DefaultConsoleWizardPanelImpl beyond a
 * public no-argument constructor.
 */
package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class UserInputPanelBellanoConsoleImpl extends DefaultConsoleWizardPanelImpl
{
  public UserInputPanelBellanoConsoleImpl()
  {
  }
}
