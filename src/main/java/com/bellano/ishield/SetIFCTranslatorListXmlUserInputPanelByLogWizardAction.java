/*
 * Restores the first field of the translator-list panel from a recorded answer log during
 * playback. execute finds the panel and, if it exists, fills field 0 with the value
 * getRecordedValue takes from the log file named by the advanced log creation action's getPlay.
 * The panel's active state is left alone.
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

public class SetIFCTranslatorListXmlUserInputPanelByLogWizardAction extends WizardAction {

	public void execute( WizardBeanEvent event ) {
		GSLogAll gsLogAll = null;
		WizardBean	wizardBean = getWizardTree().findWizardBean( "gslogall" );
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;

		if(gsLogAll != null)
			gsLogAll.log( "SetIFCTranslatorListXmlUserInputPanelByLogWizardAction ("+getBeanId()+")");

		WizardBean mywizard = getWizardTree().findWizardBean("ifctranslatorlistxmluserinputpanel");
		if(mywizard!=null ){
			UserInputPanelBellano userInputPanelBellano  = (UserInputPanelBellano) mywizard;
			String selected = getRecordedValue("beanId:ifctranslatorlistxmluserinputpanel.checkIFCTranslatorLocations");

			UserInputField[] userInputField = userInputPanelBellano.getFields();


			// A missing key sets the field to the empty string.
			userInputField[0].setValue(selected);
		}
	}

	/**
	 * Reads the whole log as UTF-8 and finds the first match of the key. It skips the one
	 * character after the key and returns the rest of that line, up to the first \n or \r, so
	 * "key=abc\r\n" gives "abc". A missing key or an IOException returns "".
	 */
	private String getRecordedValue(String Key){
		try {
			StringBuffer buffer = new StringBuffer();
			WizardBean	mywizard = getWizardTree().findWizardBean( "advancedlogcreatewizardaction" );
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
				buffer.append((char)ch);
			in.close();
			String logFileBuffer = buffer.toString();
			int pos = logFileBuffer.indexOf(Key);
			if(pos == -1)
				return "";
			pos = pos + Key.length();
			pos++;
			int posend = pos;
			while((posend<logFileBuffer.length())&&
				(logFileBuffer.charAt(posend)!='\n')&&
				(logFileBuffer.charAt(posend)!='\r')
			 ){
				posend++;
			}
			return logFileBuffer.substring(pos,posend);
		}catch (IOException ex) {
			return "";
		}


	}

}
