/*
 * Console renderer for SummaryPanelBellano: it resolves the HTML summary, converts it to plain
 * text, trims surrounding whitespace and prints it as one page on the TTY display.
 */
package com.bellano.ishield;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardPanelImpl;

public class SummaryPanelBellanoConsoleImpl extends ConsoleWizardPanelImpl
{
	protected void consoleInteraction(TTYDisplay ttydisplay)
	{
	    String s = resolveString(((SummaryPanelBellano)getPanel()).getSummary());
	    HtmlToTextConverter converter = new HtmlToTextConverter();
	    s = converter.convertText(s);
	    s = s.trim();
	    ttydisplay.printPage(s);
	}
}
