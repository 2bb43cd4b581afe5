/*
 * Stand-in for the installer framework's SummaryPanelConsoleImpl: prints the summary.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class SummaryPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

    public SummaryPanelConsoleImpl() {
    }

    protected void consoleInteraction(TTYDisplay tty) {
        super.consoleInteraction(tty);
        tty.printPage(((SummaryPanel) getPanel()).getSummaryText("text"));
    }
}
