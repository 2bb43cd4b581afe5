/*
 * Stand-in for the installer framework's UserInputField: one field of a user-input panel - its
 * name, caption, type, value and choices.
 */
package com.installshield.wizardx.panels;

public class UserInputField {

    /** Field types. */
    public static final int LABEL = 1;
    public static final int TEXT = 2;
    public static final int PASSWORD = 3;
    public static final int FILE = 4;
    public static final int DIRECTORY = 5;
    public static final int RADIO_BUTTONS = 6;
    public static final int CHECK_BOXES = 7;
    public static final int CHECK_LIST = 8;
    public static final int LIST = 9;
    public static final int COMBO = 10;

    private String name = "";
    private String caption = "";
    private int type = TEXT;
    private String value = "";
    private String insets = "";
    private UserInputFieldChoice[] choices = new UserInputFieldChoice[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The field's value: the text typed, or the value of the choice made. */
    public String getValue() {
        if (type == RADIO_BUTTONS || type == COMBO || type == LIST) {
            for (int i = 0; i < choices.length; i++) {
                if (choices[i].isSelected()) {
                    return choices[i].getValue();
                }
            }
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        if (type == RADIO_BUTTONS || type == COMBO || type == LIST) {
            for (int i = 0; i < choices.length; i++) {
                choices[i].setSelected(choices[i].getValue().equals(value));
            }
        }
    }

    /** Margins of the field on its panel: "top,left,bottom,right". */
    public String getInsets() {
        return insets;
    }

    public void setInsets(String insets) {
        this.insets = insets;
    }

    public UserInputFieldChoice[] getChoices() {
        return choices;
    }

    public void setChoices(UserInputFieldChoice[] choices) {
        this.choices = choices == null ? new UserInputFieldChoice[0] : choices;
    }

    public boolean isChoiceSelected(int index) {
        return choices[index].isSelected();
    }

    public void setChoiceSelected(int index, boolean selected) {
        if (selected && type != CHECK_BOXES && type != CHECK_LIST) {
            for (int i = 0; i < choices.length; i++) {
                choices[i].setSelected(false);
            }
        }
        choices[index].setSelected(selected);
    }
}
