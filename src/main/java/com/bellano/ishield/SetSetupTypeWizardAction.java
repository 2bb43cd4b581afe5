/*
 * Restores a setup-type selection during playback. It finds the recorded "selectedSetupTypeId" of
 * the panel named by setupTypePanelBellanoID in the play log file supplied by the
 * "advancedlogcreatewizardaction" bean. That value is then written into the panel.
 * setupTypePanelBellanoID must be set before execute runs, and both beans must exist in the wizard
 * tree.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class SetSetupTypeWizardAction 
	extends WizardAction
{
	private String setupTypePanelBellanoID = "";

	/**
	 * Copy the recorded selected setup type
	 */
	public void execute(WizardBeanEvent event) 
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null) {
			gsLogAll.log("SetSetupTypeWizardAction (" + getBeanId() + ")");
		}

		// get the recorded value
		String selectedSetupType = getRecordedValue("beanId:" + setupTypePanelBellanoID + ".selectedSetupTypeId");

		// get the SetupTypePanelBellano bean
        WizardBean mywizard = getWizardTree().findWizardBean(setupTypePanelBellanoID);
        SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano)mywizard;

		// set the selected setup type
		setupTypePanelBellano.setSelectedSetupTypeId(selectedSetupType);
		
		if (gsLogAll != null) {
			gsLogAll.log("SetSetupTypeWizardAction (" + getBeanId() + "): selectedSetupType: " + selectedSetupType);
		}
	}

	// get the recorded value
	private String getRecordedValue(String Key)
	{
		try {
			StringBuffer buffer = new StringBuffer();
			
			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
	
			java.io.FileInputStream fis = new java.io.FileInputStream(Path);
			java.io.InputStreamReader isr = new java.io.InputStreamReader(fis, "UTF8");
			java.io.Reader in = new java.io.BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close();
	
			String logFileBuffer = buffer.toString();
	
			int pos = logFileBuffer.indexOf(Key);
			if (pos == -1)
				return "";
	
			pos += Key.length();
			// Skips exactly one character after the key, so the recorded value must follow a
			// one-character separator.
			pos += 1;
			int posend = pos;
	
			while (posend < logFileBuffer.length() && logFileBuffer.charAt(posend) != '\n' && logFileBuffer.charAt(posend) != '\r')
				posend++;

			return logFileBuffer.substring(pos, posend);
		} catch (java.io.IOException ex) {
			return "";
		}
	}	
	
	// required method
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
	}

	public void setSetupTypePanelBellanoID(String setupTypePanelBellanoID) {
		this.setupTypePanelBellanoID = setupTypePanelBellanoID;
	}
	
	public String getSetupTypePanelBellanoID() {
		return this.setupTypePanelBellanoID;
	}	
}
