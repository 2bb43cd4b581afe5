/*
 * Stand-in for the installer framework's ApprovalPanelSwingImpl: shows the panel's description, an
 * agreement in a bordered text and two choices below it, accept and decline; Next is on only while
 * accept is chosen.
 */
package com.installshield.wizardx.panels;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.installshield.product.wizardbeans.LicensePanel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingText;
import com.installshield.wizard.swing.SwingWizardPanelImpl;

public class ApprovalPanelSwingImpl extends SwingWizardPanelImpl implements ItemListener {

    private JFlowLabel description;
    private SwingText text;
    private JRadioButton accept;
    private JRadioButton decline;

    public ApprovalPanelSwingImpl() {
    }

    private LicensePanel getLicensePanel() {
        return (LicensePanel) getPanel();
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        setLayout(new BorderLayout(0, 8));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description = new JFlowLabel();
        add(description, BorderLayout.NORTH);
        text = new SwingText("", SwingText.PLAIN_TEXT, true);
        add(text, BorderLayout.CENTER);
        JPanel choices = new JPanel(new ColumnLayout(2));
        accept = new JRadioButton("I accept the terms of the license agreement.");
        decline = new JRadioButton("I do not accept the terms of the license agreement.");
        ButtonGroup group = new ButtonGroup();
        group.add(accept);
        group.add(decline);
        choices.add(accept, ColumnConstraints.createLeftAlign());
        choices.add(decline, ColumnConstraints.createLeftAlign());
        accept.addItemListener(this);
        decline.addItemListener(this);
        add(choices, BorderLayout.SOUTH);
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        description.setText(resolveString(getPanel().getDescription()));
        text.setText(getLicensePanel().getTextImpl());
        boolean accepted = getLicensePanel().getSelection() == LicensePanel.ACCEPT;
        accept.setSelected(accepted);
        decline.setSelected(!accepted);
    }

    public void entered(WizardBeanEvent event) {
        super.entered(event);
        updateNext();
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            getLicensePanel().setSelection(event.getSource() == accept ? LicensePanel.ACCEPT : LicensePanel.DECLINE);
            updateNext();
        }
    }

    private void updateNext() {
        if (getWizard() != null && getWizard().getUI() instanceof AWTWizardUI) {
            ((AWTWizardUI) getWizard().getUI()).getNavigationController().next()
                    .setEnabled(getLicensePanel().getSelection() == LicensePanel.ACCEPT);
        }
    }
}
