/*
 * Stand-in for the installer framework's UserInputFieldChoice: one choice of a user-input field
 * (a radio button, a check box, an item of a list or combo box).
 */
package com.installshield.wizardx.panels;

public class UserInputFieldChoice {

    private String displayName = "";
    private String value = "";
    private boolean selected;

    public UserInputFieldChoice() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
