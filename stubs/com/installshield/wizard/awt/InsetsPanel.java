/*
 * Stand-in for the installer framework's InsetsPanel: a panel with fixed margins.
 */
package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

public class InsetsPanel extends Panel {

    private final Insets insets;

    public InsetsPanel(int top, int left, int bottom, int right) {
        insets = new Insets(top, left, bottom, right);
    }

    public Insets getInsets() {
        return insets;
    }
}
