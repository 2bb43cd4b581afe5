/*
 * Stand-in for the installer framework's UserInputPanelConsoleImpl: asks a user-input panel's
 * fields on the console. A text, file or folder field takes the line typed (an empty line keeps
 * the value; a password's value is not shown); a choice field takes the number of a choice (check
 * boxes toggle, 0 ends); a choice field without choices only shows its caption.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.MnemonicString;
import com.installshield.util.StringUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class UserInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

    public UserInputPanelConsoleImpl() {
    }

    protected void consoleInteraction(TTYDisplay tty) {
        super.consoleInteraction(tty);
        UserInputField[] fields = ((UserInputPanel) getPanel()).getFields();
        for (int i = 0; i < fields.length; i++) {
            ask(tty, fields[i]);
        }
    }

    private void ask(TTYDisplay tty, UserInputField field) {
        String caption = MnemonicString.stripMn(resolveString(field.getCaption()));
        int type = field.getType();
        if (type == UserInputField.LABEL) {
            String text = resolveString(field.getValue());
            if (!StringUtils.isWhitespace(text)) {
                tty.printPage(text);
            }
            return;
        }
        UserInputFieldChoice[] choices = field.getChoices();
        boolean multiple = type == UserInputField.CHECK_BOXES || type == UserInputField.CHECK_LIST;
        boolean single = type == UserInputField.RADIO_BUTTONS || type == UserInputField.LIST || type == UserInputField.COMBO;
        if (!multiple && !single) {
            String value = type == UserInputField.PASSWORD ? "" : resolveString(field.getValue());
            String answer = tty.prompt(caption + " [" + value + "] ");
            if (answer != null && answer.trim().length() > 0) {
                field.setValue(answer.trim());
            }
            return;
        }
        if (choices.length == 0) {
            if (caption.length() > 0) {
                tty.println(caption);
            }
            return;
        }
        while (true) {
            if (caption.length() > 0) {
                tty.println(caption);
            }
            for (int i = 0; i < choices.length; i++) {
                tty.println("  " + (i + 1) + ". [" + (field.isChoiceSelected(i) ? "X" : " ") + "] "
                        + MnemonicString.stripMn(resolveString(choices[i].getDisplayName())));
            }
            String answer = tty.prompt(multiple ? "Number to change, 0 when done [0] " : "Your choice [keep] ");
            if (answer == null || answer.trim().length() == 0 || answer.trim().equals("0")) {
                return;
            }
            try {
                int chosen = Integer.parseInt(answer.trim()) - 1;
                if (chosen >= 0 && chosen < choices.length) {
                    field.setChoiceSelected(chosen, multiple ? !field.isChoiceSelected(chosen) : true);
                    if (single) {
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                // ask again
            }
        }
    }
}
