/*
 * Restores the default-library choice during a replay. It reads the file named by the play path of
 * the "advancedlogcreatewizardaction" bean. The value recorded for the panel's checkDefaultLibrary
 * key is written into the first field of "defaultlibraryuserinputpanel". When that panel is
 * absent, nothing is changed.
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

public class SetDefaultLibraryUserInputPanelByLogWizardAction extends WizardAction
{
	public void execute( WizardBeanEvent event )
	{
GSLogAll        gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null )
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if (gsLogAll != null) gsLogAll.log("SetDefaultLibraryUserInputPanelByLogWizardAction (" + getBeanId() + ")");

		WizardBean  mywizard = this.getWizardTree().findWizardBean("defaultlibraryuserinputpanel");
		if (mywizard != null)
		{
			UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)mywizard;
			// A missing key or unreadable log yields "", and that empty value is still written to
			// the field.
			String selected = getRecordedValue("beanId:defaultlibraryuserinputpanel.checkDefaultLibrary");
			UserInputField[] userInputField = userInputPanelBellano.getFields();
			userInputField[0].setValue(selected);
		}
	}

	/**
	 * Reads the whole log as UTF-8 and uses the first occurrence of Key anywhere in it. It skips
	 * Key plus one separator character and returns the text up to the next line break or the end
	 * of the file. For example, "beanId:x.y=abc\r\n" with Key "beanId:x.y" gives "abc". A missing
	 * key or an IOException returns "".
	 */
	private String getRecordedValue(String Key)
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			WizardBean  mywizard = this.getWizardTree().findWizardBean("advancedlogcreatewizardaction");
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
			if (pos == -1) return "";
			pos += Key.length();
			pos++;
			int posend = pos;
			while (posend < logFileBuffer.length() && logFileBuffer.charAt(posend) != '\n' && logFileBuffer.charAt(posend) != '\r')
			posend++;
			return logFileBuffer.substring(pos, posend);
		}
		catch (IOException ex)
		{
			return "";
		}
	}
}
