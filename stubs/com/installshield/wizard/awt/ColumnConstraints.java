/*
 * Stand-in for the installer framework's ColumnConstraints: how ColumnLayout places a component in
 * its row (fill the width, fill the height, or align left, right or centre).
 */
package com.installshield.wizard.awt;

public class ColumnConstraints {

    static final int LEFT = 0;
    static final int CENTER = 1;
    static final int RIGHT = 2;

    final boolean fillWidth;
    final boolean fillHeight;
    final int align;

    private ColumnConstraints(boolean fillWidth, boolean fillHeight, int align) {
        this.fillWidth = fillWidth;
        this.fillHeight = fillHeight;
        this.align = align;
    }

    public static ColumnConstraints createHorizontalFill() {
        return new ColumnConstraints(true, false, LEFT);
    }

    public static ColumnConstraints createVerticalFill() {
        return new ColumnConstraints(false, true, LEFT);
    }

    public static ColumnConstraints createBothFill() {
        return new ColumnConstraints(true, true, LEFT);
    }

    public static ColumnConstraints createLeftAlign() {
        return new ColumnConstraints(false, false, LEFT);
    }

    public static ColumnConstraints createRightAlign() {
        return new ColumnConstraints(false, false, RIGHT);
    }

    public static ColumnConstraints createCenterAlign() {
        return new ColumnConstraints(false, false, CENTER);
    }
}
