/*
 * Stand-in for the installer framework's SummaryPanelSwingImpl: the panel's description above a
 * content pane that shows the summary.
 */
package com.installshield.product.wizardbeans;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingWizardPanelImpl;

public class SummaryPanelSwingImpl extends SwingWizardPanelImpl {

    private JFlowLabel description;
    private JPanel content;

    public SummaryPanelSwingImpl() {
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        setLayout(new BorderLayout(0, 8));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description = new JFlowLabel();
        add(description, BorderLayout.NORTH);
        content = new JPanel();
        add(content, BorderLayout.CENTER);
    }

    protected JComponent getContentPane() {
        return content;
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        description.setText(resolveString(getPanel().getDescription()));
    }
}
