/*
 * Sets the start menu destination on the "startmenudestinationgraphisoft" panel from a value
 * recorded in the file whose path comes from getPlay on the "advancedlogcreatewizardaction" bean.
 * getRecordedValue reads that whole file and extracts the text after a key. If the file can't be
 * read or the key is absent, an empty string is passed to the panel.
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

/**
* Modified WizardAction class to set the startMenuDestination variable of the StartMenuDestinationBellano class while installing in Play!
*/
public class SetStartMenuDestinationInPlayWizardAction extends WizardAction
{

    public void execute(WizardBeanEvent event)
    {
		// Get handle to GSLogAll services
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll!=null) gsLogAll.log("SetStartMenuDestinationInPlayWizardAction (" + getBeanId() + ")");
		
		String startMenuDestination = getRecordedValue("startMenuDestination");

		WizardBean mywizard = getWizardTree().findWizardBean("startmenudestinationgraphisoft");
		StartMenuDestinationBellano startMenuDestinationBellano = (StartMenuDestinationBellano)(Object)mywizard;
		
		startMenuDestinationBellano.setStartMenuDestination(startMenuDestination);
	}
	
	/**
	 * Returns the rest of the line after the first occurrence of Key, skipping one separator
	 * character: "startMenuDestination=Apps\n" gives "Apps". The match is a plain substring
	 * search, so the first occurrence anywhere in the file is used.
	 */
	private String getRecordedValue(String Key)
	{
		try
		{		
			StringBuffer buffer = new StringBuffer();	
			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
	
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis,"UTF8");
			Reader in = new BufferedReader(isr);
			int ch;						
			// The file is read as UTF-8, one character at a time, until the end of the stream.
			while ((ch = in.read()) > -1)
			{
				buffer.append((char)ch);
			}
			in.close();
			
			String logFileBuffer = buffer.toString();
			int pos = logFileBuffer.indexOf(Key);
			if (pos == -1)
				return "";
			pos = pos + Key.length();
			pos ++;
			int posend = pos;
			// Stops at the first '\n' or '\r', or at the end of the text when the value sits on
			// the last line.
			while (posend < logFileBuffer.length() && logFileBuffer.charAt(posend) != '\n' && logFileBuffer.charAt(posend) != '\r')
				posend ++;
			return logFileBuffer.substring(pos,posend);
		}
		catch (IOException ex)
		{
			// Any I/O failure, including a missing file, gives an empty value.
			return "";
		}
	}

}
