/*
 * Stand-in for the installer framework's SwingText: a block of text for Swing panels - HTML
 * (content type 1) in an editor pane, plain text (2) in a text area when it has a border, or a
 * wrapping label.
 */
package com.installshield.wizard.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class SwingText extends JPanel {

    public static final int HTML = 1;
    public static final int PLAIN_TEXT = 2;

    private final JTextComponent textComponent;

    public SwingText(String text) {
        this(text, PLAIN_TEXT, false);
    }

    public SwingText(String text, int contentType, boolean showBorder) {
        setLayout(new BorderLayout());
        setOpaque(false);
        JComponent view;
        if (contentType == HTML) {
            JEditorPane pane = new JEditorPane("text/html", "");
            pane.setEditable(false);
            textComponent = pane;
            view = showBorder ? (JComponent) new JScrollPane(pane) : pane;
        } else if (showBorder) {
            JTextArea area = new JTextArea();
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            textComponent = area;
            view = new JScrollPane(area);
        } else {
            textComponent = new JFlowLabel();
            view = textComponent;
        }
        add(view, BorderLayout.CENTER);
        setText(text);
    }

    public String getText() {
        return textComponent.getText();
    }

    public void setText(String text) {
        textComponent.setText(text == null ? "" : text);
        textComponent.setCaretPosition(0);
    }
}
