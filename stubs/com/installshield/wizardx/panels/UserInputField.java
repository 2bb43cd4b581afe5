/*
 * Stand-in for the installer framework's UserInputField: one field of a user-input panel - its
 * name, caption, type, value, margins and choices.
 */
package com.installshield.wizardx.panels;

public class UserInputField {

    /**
     * Field types. The project's code names 1 (label), 4 and 5 (file and folder paths), 7 (check
     * boxes), 8 (scrollable check list), 9 (simple list) and 10 (combo box); 2, 3 and 6 are the
     * remaining kinds the panels show.
     */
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

    private boolean isSingleChoice() {
        return type == RADIO_BUTTONS || type == COMBO || type == LIST;
    }

    private boolean isMultipleChoice() {
        return type == CHECK_BOXES || type == CHECK_LIST;
    }

    private static String valueOf(UserInputFieldChoice choice) {
        return choice.getValue() == null ? "" : choice.getValue();
    }

    /**
     * The field's value: the text typed; for a radio, list or combo field the value of the choice
     * made; for check boxes the values of the checked choices, separated by commas.
     */
    public String getValue() {
        if (isSingleChoice()) {
            for (int i = 0; i < choices.length; i++) {
                if (choices[i].isSelected()) {
                    return valueOf(choices[i]);
                }
            }
        } else if (isMultipleChoice() && choices.length > 0) {
            StringBuffer checked = new StringBuffer();
            for (int i = 0; i < choices.length; i++) {
                if (choices[i].isSelected()) {
                    checked.append(checked.length() > 0 ? "," : "").append(valueOf(choices[i]));
                }
            }
            return checked.toString();
        }
        return value;
    }

    /**
     * Sets the value; on a choice field the choice with that value is selected (the first one), on
     * check boxes each choice whose value is in the comma-separated list is checked.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
        if (isSingleChoice()) {
            boolean found = false;
            for (int i = 0; i < choices.length; i++) {
                boolean match = !found && valueOf(choices[i]).equals(this.value);
                choices[i].setSelected(match);
                found |= match;
            }
        } else if (isMultipleChoice()) {
            String list = "," + this.value + ",";
            for (int i = 0; i < choices.length; i++) {
                choices[i].setSelected(this.value.length() > 0 && list.indexOf("," + valueOf(choices[i]) + ",") >= 0);
            }
        }
    }

    /** Margins of the field on its panel: "top,left,bottom,right" in pixels; empty for the default. */
    public String getInsets() {
        return insets;
    }

    public void setInsets(String insets) {
        this.insets = insets == null ? "" : insets;
    }

    public UserInputFieldChoice[] getChoices() {
        return choices;
    }

    public void setChoices(UserInputFieldChoice[] choices) {
        this.choices = choices == null ? new UserInputFieldChoice[0] : choices;
    }

    public boolean isChoiceSelected(int index) {
        return index >= 0 && index < choices.length && choices[index].isSelected();
    }

    /**
     * Selects or clears a choice; selecting a choice of a radio, list or combo field clears the
     * others. An index outside the choices (-1) with false clears them all.
     */
    public void setChoiceSelected(int index, boolean selected) {
        if (index < 0 || index >= choices.length) {
            if (!selected) {
                for (int i = 0; i < choices.length; i++) {
                    choices[i].setSelected(false);
                }
            }
            return;
        }
        if (selected && !isMultipleChoice()) {
            for (int i = 0; i < choices.length; i++) {
                choices[i].setSelected(false);
            }
        }
        choices[index].setSelected(selected);
    }
}
