/*
 * Restores the license key panel from a recorded play file. execute reads the user name, license
 * key and license type recorded for "gslicensekeyinputpanel", pushes them into that panel and then
 * logs the user name through the optional "gslogall" bean. The license key is not written to the
 * log.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetGSLicenseKeyInputPanelByLogWizardAction extends WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		// Each getRecordedValue call reads the whole play file again, so these three lines read it
		// three times.
		String userName = getRecordedValue("beanId:gslicensekeyinputpanel.userName");
		String licenseKey = getRecordedValue("beanId:gslicensekeyinputpanel.licenseKey");
		String licenseType = getRecordedValue("beanId:gslicensekeyinputpanel.licenseType");

		WizardBean mywizard = getWizardTree().findWizardBean("gslicensekeyinputpanel");
		// The cast expects the panel bean to exist; it is not checked for null here.
		GSLicenseKeyInputPanel gsLicenseKeyInputPanel = (GSLicenseKeyInputPanel)mywizard;
		gsLicenseKeyInputPanel.setUserName(userName);
		gsLicenseKeyInputPanel.setLicenseKey(licenseKey);
		// The recorded type must be integer text; a missing key gives "", and parseInt then throws
		// NumberFormatException, which this method does not catch.
		gsLicenseKeyInputPanel.setLicenseType(Integer.parseInt(licenseType));

		GSLogAll gslogall = null;
		WizardBean tempbean = getWizardTree().findWizardBean( "gslogall" );
		if ( tempbean != null )
			gslogall = (GSLogAll)tempbean;
			
		if (gslogall != null)
			gslogall.log("SetGSLicenseKeyInputPanelByLogWizardAction: user: " + userName);	

	}

	/**
	 * For example, a play line "beanId:gslicensekeyinputpanel.userName=demo" followed by CR LF
	 * gives "demo" for that key: pos skips the key and '=', and posend stops at the CR. A missing
	 * key or an IOException gives "".
	 */
	private String getRecordedValue(String Key) {
		try {
			StringBuffer buffer = new StringBuffer();

			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
		
			String Path = advancedLogCreateWizardAction.getPlay();
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close();
			
			String logFileBuffer = buffer.toString();
			
			int pos = logFileBuffer.indexOf(Key);

			if (pos == -1)
				return "";

			pos = pos + Key.length();
						
			pos++; // for equal sign

			int posend = pos;
			while ((posend < logFileBuffer.length()) && (logFileBuffer.charAt(posend) != '\n') && (logFileBuffer.charAt(posend) != '\r'))
				posend++;

			return logFileBuffer.substring(pos, posend);
		} 
		catch (IOException ex) {
			return "";
		}
	}
}
