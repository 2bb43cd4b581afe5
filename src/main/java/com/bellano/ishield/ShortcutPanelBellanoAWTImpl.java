/*
 * Empty AWT panel implementation that adds nothing to the default AWT behaviour.
 */
package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class ShortcutPanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl {
}
