/*
 * Stand-in for the installer framework's DefaultConsoleWizardPanelImpl: prints the panel's
 * description.
 */
package com.installshield.wizard.console;

import com.installshield.util.StringUtils;
import com.installshield.util.TTYDisplay;

public class DefaultConsoleWizardPanelImpl extends ConsoleWizardPanelImpl {

    public DefaultConsoleWizardPanelImpl() {
    }

    protected void consoleInteraction(TTYDisplay tty) {
        String description = resolveString(getPanel().getDescription());
        if (!StringUtils.isWhitespace(description)) {
            tty.printPage(description);
        }
    }
}
