/*
 * Stand-in for the installer framework's UserInputPanelAWTImpl: shows a user-input panel's fields
 * in AWT (text blocks for labels, text fields, check boxes, radio groups and choice lists) and writes
 * the user's entries back into the fields. When the panel's fields are set again, they are laid out
 * again the next time the panel is entered.
 */
package com.installshield.wizardx.panels;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import com.installshield.util.MnemonicString;
import com.installshield.util.StringUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class UserInputPanelAWTImpl extends DefaultAWTWizardPanelImpl {

    private UserInputField[] shownFields;
    private boolean fieldsChanged;

    public UserInputPanelAWTImpl() {
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        getContentPane().setLayout(new ColumnLayout(4));
        buildFields();
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        if (fieldsChanged || shownFields != ((UserInputPanel) getPanel()).getFields()) {
            buildFields();
        }
    }

    public void propertyChanged(String propertyName) {
        super.propertyChanged(propertyName);
        if ("fields".equals(propertyName)) {
            fieldsChanged = true;
        }
    }

    private void buildFields() {
        fieldsChanged = false;
        Container content = getContentPane();
        content.removeAll();
        shownFields = ((UserInputPanel) getPanel()).getFields();
        for (int i = 0; i < shownFields.length; i++) {
            add(content, shownFields[i]);
        }
        content.validate();
    }

    private void add(Container content, final UserInputField field) {
        String caption = MnemonicString.stripMn(resolveString(field.getCaption()));
        int type = field.getType();
        if (type == UserInputField.LABEL) {
            String text = resolveString(field.getValue());
            content.add(new AWTText(text, Math.max(1, text.split("\n").length), false), ColumnConstraints.createHorizontalFill());
            return;
        }
        if (!StringUtils.isWhitespace(caption)) {
            content.add(new Label(caption), ColumnConstraints.createLeftAlign());
        }
        final UserInputFieldChoice[] choices = field.getChoices();
        if (type == UserInputField.LIST || type == UserInputField.COMBO) {
            final Choice choice = new Choice();
            for (int i = 0; i < choices.length; i++) {
                choice.add(MnemonicString.stripMn(resolveString(choices[i].getDisplayName())));
                if (field.isChoiceSelected(i)) {
                    choice.select(i);
                }
            }
            if (choice.getSelectedIndex() >= 0 && !field.isChoiceSelected(choice.getSelectedIndex())) {
                field.setChoiceSelected(choice.getSelectedIndex(), true);
            }
            choice.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    field.setChoiceSelected(choice.getSelectedIndex(), true);
                }
            });
            content.add(choice, ColumnConstraints.createHorizontalFill());
        } else if (type == UserInputField.RADIO_BUTTONS || type == UserInputField.CHECK_BOXES
                || type == UserInputField.CHECK_LIST) {
            CheckboxGroup group = type == UserInputField.RADIO_BUTTONS ? new CheckboxGroup() : null;
            for (int i = 0; i < choices.length; i++) {
                final int index = i;
                final Checkbox box = new Checkbox(MnemonicString.stripMn(resolveString(choices[i].getDisplayName())), group,
                        field.isChoiceSelected(i));
                box.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        field.setChoiceSelected(index, box.getState());
                    }
                });
                content.add(box, ColumnConstraints.createLeftAlign());
            }
        } else {
            final TextField text = new TextField(resolveString(field.getValue()));
            if (type == UserInputField.PASSWORD) {
                text.setEchoChar('*');
            }
            text.addTextListener(new TextListener() {
                public void textValueChanged(TextEvent e) {
                    field.setValue(text.getText());
                }
            });
            content.add(text, ColumnConstraints.createHorizontalFill());
        }
    }
}
