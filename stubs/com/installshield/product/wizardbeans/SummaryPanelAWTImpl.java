/*
 * Stand-in for the installer framework's SummaryPanelAWTImpl: shows the summary as text.
 */
package com.installshield.product.wizardbeans;

import java.awt.BorderLayout;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class SummaryPanelAWTImpl extends DefaultAWTWizardPanelImpl {

    private AWTText text;

    public SummaryPanelAWTImpl() {
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(text = new AWTText("", 10, true), BorderLayout.CENTER);
    }

    public void entering(WizardBeanEvent event) {
        super.entering(event);
        text.setText(new HtmlToTextConverter().convertText(((SummaryPanel) getPanel()).getSummaryText("html")));
    }
}
