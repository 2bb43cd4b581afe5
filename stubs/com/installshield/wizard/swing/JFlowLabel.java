/*
 * Stand-in for the installer framework's JFlowLabel: a label whose text wraps at word boundaries.
 */
package com.installshield.wizard.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JFlowLabel extends JTextArea {

    public JFlowLabel() {
        this("");
    }

    public JFlowLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }
}
