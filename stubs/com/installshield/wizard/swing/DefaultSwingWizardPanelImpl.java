/*
 * Host side of the installer framework stand-in: the Swing implementation of a panel that has
 * none of its own; it shows the panel's description.
 */
package com.installshield.wizard.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import com.installshield.wizard.WizardBeanEvent;

public class DefaultSwingWizardPanelImpl extends SwingWizardPanelImpl {

    private JFlowLabel description;

    public void initialize(WizardBeanEvent event) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description = new JFlowLabel();
        add(description, BorderLayout.NORTH);
    }

    public void entering(WizardBeanEvent event) {
        propertyChanged("description");
    }

    public void propertyChanged(String propertyName) {
        if (description != null && propertyName.equals("description")) {
            description.setText(resolveString(getPanel().getDescription()));
        }
    }
}
