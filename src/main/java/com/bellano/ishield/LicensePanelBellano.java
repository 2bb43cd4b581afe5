/*
 * Extends the stock license panel with print settings: a header font and text, a footer font and
 * text, and a body font. Each is exposed as a bean property so it can be configured on the panel.
 * getLicenseText makes the panel's license text available to the Swing implementation, which reads
 * these properties when the user prints. build adds the base panel and approval implementation
 * classes to the build.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.LicensePanel;
import com.installshield.util.FontDef;
import com.installshield.wizard.WizardBuilderSupport;

import java.awt.Font;
import java.io.IOException;

//=======================
// class LicensePanelBellano
//=======================

public class LicensePanelBellano extends LicensePanel
{
	/**
	 * By default the header and footer use an 8-point plain sans-serif font and the body a
	 * 10-point monospaced font. The header and footer texts default to empty.
	 */
	private FontDef m_printHeaderFont = new FontDef("SansSerif", Font.PLAIN, 8);
	private String  m_printHeaderText = "";
	private FontDef m_printFooterFont = new FontDef("SansSerif", Font.PLAIN, 8);
	private String  m_printFooterText = "";
	private FontDef m_printFont       = new FontDef("Monospaced", Font.PLAIN, 10);	 

	public LicensePanelBellano()
	{
		super();
    }

	public String getLicenseText()
	{
		// Makes the inherited getTextImpl result reachable from the Swing implementation's print
		// action.
		return (getTextImpl());
	}

	public FontDef getPrintHeaderFont() { return m_printHeaderFont; }
	public void setPrintHeaderFont(FontDef printHeaderFont) { m_printHeaderFont = printHeaderFont; }

	public String getPrintHeaderText() { return m_printHeaderText; }
	public void setPrintHeaderText(String printHeaderText) { m_printHeaderText = printHeaderText; }
	
	public FontDef getPrintFooterFont() { return m_printFooterFont; }
	public void setPrintFooterFont(FontDef printFooterFont) { m_printFooterFont = printFooterFont; }

	public String getPrintFooterText() { return m_printFooterText; }
	public void setPrintFooterText(String printFooterText) { m_printFooterText = printFooterText; }
	
	public FontDef getPrintFont() { return m_printFont; }
	public void setPrintFont(FontDef printFont) { m_printFont = printFont; }

	public void build(WizardBuilderSupport support)
    {
        super.build(support);

		try
        {
		    support.putClass("com.installshield.product.wizardbeans.LicensePanel");
            support.putClass("com.installshield.wizardx.panels.ApprovalPanelSwingImpl");
		}
        catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
        }

	} // public void build(WizardBuilderSupport support)


}
