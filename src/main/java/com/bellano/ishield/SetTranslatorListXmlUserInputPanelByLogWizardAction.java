/*
 * Copies a recorded answer into the translator list panel. execute logs its bean id through the
 * optional "gslogall" bean. If the "translatorlistxmluserinputpanel" bean exists, execute sets
 * that panel's first field to the value getRecordedValue finds for the checkDXFTranslatorLocations
 * key. getRecordedValue reads the whole play log named by the "advancedlogcreatewizardaction" bean
 * and returns the rest of the key's line. A missing key or an I/O failure gives an empty string,
 * and that empty string is still written into the field.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetTranslatorListXmlUserInputPanelByLogWizardAction extends WizardAction
{
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll=null;

		// try to get gslogall wizard bean
		WizardBean wizardBean=getWizardTree().findWizardBean(	"gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll)wizardBean;

		// if we have gslogall wizard bean then start logging
		if (gsLogAll!=null)
			gsLogAll.log("SetTranslatorListXmlUserInputPanelByLogWizardAction ("+getBeanId()+")");		

		{
		WizardBean mywizard = getWizardTree().findWizardBean("translatorlistxmluserinputpanel");
		//user select custom components and come here in reversed mode
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) mywizard;
			
			// the recorded dxf translator locations from the play log
			String selected = getRecordedValue("beanId:translatorlistxmluserinputpanel.checkDXFTranslatorLocations");

			UserInputField[] userInputField = userInputPanelBellano.getFields();
			
			//update the value
			userInputField[0].setValue(selected);
		}
		}
	}
	
	private String getRecordedValue(String Key) {
		try {
			StringBuffer buffer = new StringBuffer();

			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");

			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction) mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();												

			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			// read() returns -1 only at end of stream, so every character is copied, line breaks
			// included.
			while ((ch = in.read()) > -1) {
			    buffer.append((char)ch);
			}
			in.close();
			
			String logFileBuffer = buffer.toString();	

			int pos;
			pos = logFileBuffer.indexOf(Key);
			if ( pos == -1 ) return "";
			pos += Key.length();
			// Skips the key and the one character after it, whatever that character is: with key
			// "k" and text "k=abc\r\n", pos lands on 'a'.
			pos ++;

			int posend;
			// Stops at the first '\n' or '\r' or at end of text, so the example yields "abc" and a
			// value on an unterminated last line is still returned whole.
			for (posend = pos; posend < logFileBuffer.length(); posend++) {
				if (logFileBuffer.charAt(posend) == '\n') break;	
				if (logFileBuffer.charAt(posend) == '\r') break;	
			}
			return logFileBuffer.substring(pos,posend);

		} catch (IOException ex) {
			return "";
		}
	}

}
