/*
 * AWT wizard panel implementation that adds nothing to DefaultAWTWizardPanelImpl beyond a public
 * no-argument constructor.
 */
package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class UserInputPanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl
{
  public UserInputPanelBellanoAWTImpl()
  {
  }
}
