/*
 * Shows the panel's text on the console. It takes the resolved text from
 * CheckRunningArchiCADTextDisplayPanelBellano and converts it to plain text first when the content
 * type is HTML.
 */
package com.bellano.ishield;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console implementation of <code>CheckRunningArchiCADTextDisplayPanelBellano</code>.
 *
 */
public class CheckRunningArchiCADTextDisplayPanelBellanoConsoleImpl extends DefaultConsoleWizardPanelImpl {

    protected void consoleInteraction(TTYDisplay display) {
        // The default console interaction runs first, and the text page is printed after it.
        super.consoleInteraction(display);

        CheckRunningArchiCADTextDisplayPanelBellano tdp = (CheckRunningArchiCADTextDisplayPanelBellano) getPanel();
        String s = tdp.getTextImpl();
        if (tdp.getContentType() == CheckRunningArchiCADTextDisplayPanelBellano.HTML_CONTENT_TYPE) {
            s = new HtmlToTextConverter().convertText(s);
        }
        display.printPage(s);
    }
}
