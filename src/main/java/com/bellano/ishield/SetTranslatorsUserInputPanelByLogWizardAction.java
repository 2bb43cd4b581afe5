/*
 * Fills the translators panel from a play log. execute logs through the optional "gslogall" bean.
 * When "translatorsuserinputpanel" is present, execute writes the recorded checkDXFTranslators
 * value into that panel's first field. getRecordedValue gets the log path from the
 * "advancedlogcreatewizardaction" bean, loads the entire file as UTF-8 text and returns what
 * follows the key on its line. An empty string comes back when the key is absent or reading throws
 * an IOException.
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

public class SetTranslatorsUserInputPanelByLogWizardAction extends WizardAction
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
			gsLogAll.log("SetTranslatorsUserInputPanelByLogWizardAction ("+getBeanId()+")");		

		{
		WizardBean mywizard = getWizardTree().findWizardBean("translatorsuserinputpanel");
		//user select custom components and come here in reversed mode
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) mywizard;
			
			// the recorded dxf translators selection from the play log
			String selected = getRecordedValue("beanId:translatorsuserinputpanel.checkDXFTranslators");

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
			// Each character is appended until read() reports end of stream with -1.
			while ((ch = in.read()) > -1) {
			    buffer.append((char)ch);
			}
			in.close();
			
			String logFileBuffer = buffer.toString();	

			int pos;
			pos = logFileBuffer.indexOf(Key);
			if ( pos == -1 ) return "";
			pos += Key.length();
			// Moves past the key and exactly one more character: for key "k" in "k:on\n", pos
			// points at 'o'.
			pos ++;

			int posend;
			// The value ends at the first carriage return or newline, or at end of text, so the
			// example returns "on".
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
