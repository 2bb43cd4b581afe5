/*
 * Stand-in for the installer framework's Spacing: an empty component of a fixed size.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

public class Spacing extends Component {

    private final Dimension size;

    private Spacing(int width, int height) {
        size = new Dimension(width, height);
    }

    public static Spacing createVerticalSpacing(int height) {
        return new Spacing(0, height);
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public Dimension getMinimumSize() {
        return size;
    }
}
