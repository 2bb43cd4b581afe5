/*
 * Restores the templates panel choice from a recorded value. execute finds the templates input
 * panel and sets its first field to the text stored under the checkTemplates key. getRecordedValue
 * reads the whole file named by getPlay of the advancedlogcreatewizardaction bean as UTF-8 text
 * and extracts that value.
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

public class SetTemplatesUserInputPanelByLogWizardAction  extends WizardAction
{
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
	
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
	
		if (gsLogAll != null)
			gsLogAll.log("SetTemplatesUserInputPanelByLogWizardAction (" + getBeanId() + ")");
		
		WizardBean mywizard = getWizardTree().findWizardBean("templatesuserinputpanel");
		if (mywizard == null) return ;
		
		UserInputPanelBellano userInputPanelToolsUpdate = (UserInputPanelBellano) mywizard;
		
		String selected = getRecordedValue("beanId:templatesuserinputpanel.checkTemplates");
		
		int fieldNum = userInputPanelToolsUpdate.getFields().length;
		UserInputField[] userInputField = new UserInputField [fieldNum];
		userInputField = userInputPanelToolsUpdate.getFields();
		// When the key is absent or the file cannot be read, the first field is set to an empty
		// string.
		userInputField[0].setValue(selected);
	}
	
	/**
	 * Returns the text that follows the first match of Key and one more character, up to the next
	 * line break or the end of the text. For example, the line
	 * "beanId:templatesuserinputpanel.checkTemplates=yes" yields "yes".
	 */
	private String getRecordedValue(String Key)
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			
			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction) mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
			{
				buffer.append((char)ch);
			}
			in.close();
			String logFileBuffer = buffer.toString();
			
			int pos = logFileBuffer.indexOf(Key);
			if (pos == -1) return "";

			// skip the key and the separator character that follows it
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
