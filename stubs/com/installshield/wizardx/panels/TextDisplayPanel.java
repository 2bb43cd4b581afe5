/*
 * Stand-in for the installer framework's TextDisplayPanel: shows a text.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public class TextDisplayPanel extends WizardPanel {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        propertyChanged("text");
    }
}
