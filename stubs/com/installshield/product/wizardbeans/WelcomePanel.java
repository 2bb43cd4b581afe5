/*
 * Stand-in for the installer framework's WelcomePanel: the first panel of an installer, a text.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizardx.panels.TextDisplayPanel;

public class WelcomePanel extends TextDisplayPanel {
}
