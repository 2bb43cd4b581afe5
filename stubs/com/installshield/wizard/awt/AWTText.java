/*
 * Stand-in for the installer framework's AWTText: a read-only block of text for AWT panels.
 */
package com.installshield.wizard.awt;

import java.awt.TextArea;

public class AWTText extends TextArea {

    /** Text shown in the given number of rows, with a vertical scroll bar when scrollable. */
    public AWTText(String text, int rows, boolean scrollable) {
        super(text, Math.max(rows, 1), 40, scrollable ? SCROLLBARS_VERTICAL_ONLY : SCROLLBARS_NONE);
        setEditable(false);
    }
}
