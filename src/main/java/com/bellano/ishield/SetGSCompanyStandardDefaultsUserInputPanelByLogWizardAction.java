/*
 * Restores the company-standard-defaults panel from a recorded play file. The recorded
 * selectedAnswer sets the panel's first field to "has" for "yes" and clears it otherwise. The
 * directory field's value is then resolved and stored as an absolute path. Nothing changes when
 * the panel bean is absent, though the play file is still read.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetGSCompanyStandardDefaultsUserInputPanelByLogWizardAction extends WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		// Read before the panel is looked up; a missing key or unreadable file gives "", which
		// clears the first field below.
		String selectedAnswer = getRecordedValue("beanId:gscompanystandarddefaultsuserinputpanel.selectedAnswer");

		WizardBean mywizard = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if (mywizard != null) {
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel)mywizard;
			UserInputField[] uif = gsCompanyStandardDefaultsUserInputPanel.getFields();			
			// Exact, case-sensitive match: "Yes" or "yes " also clears the field.
			if (selectedAnswer.compareTo("yes") == 0) {
				uif[0].setValue("has");
			} else {
				uif[0].setValue("");
			}

			UserInputField directoryField = gsCompanyStandardDefaultsUserInputPanel.getDirectoryField();
			// resolveString expands installer variables in the stored value, and a relative result
			// becomes absolute against the process working directory.
			String directoryDefaultValue = new File(resolveString(directoryField.getValue())).getAbsolutePath();
			directoryField.setValue(directoryDefaultValue);
		}
	}

	/**
	 * Reads the whole play file as UTF-8 and returns the text after the first occurrence of Key,
	 * skipping one separator character, up to the next CR or LF; a missing key or an IOException
	 * gives "".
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
