/*
 * Replays the recorded shortcut selections. For each shortcut of the "shortcutpanelgraphisoft"
 * panel, it looks up "shortcutId:<id>.selected" in the play log named by the
 * "advancedlogcreatewizardaction" bean and selects the shortcut only if the value is "True". The
 * private reader is the same line-based lookup used by the setup-type playback action.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetShortcutPanelBellanoByLogWizardAction 
	extends WizardAction
{
	/**
	 * Set the selected shortcuts according to the recorded log
	 */
	public void execute(WizardBeanEvent event) {

		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null) {
			gsLogAll.log("SetShortcutPanelBellanoByLogWizardAction (" + getBeanId() + ")");
		}

		WizardBean mywizard = getWizardTree().findWizardBean("shortcutpanelgraphisoft");
		ShortcutPanelBellano shortcutPanelBellano = (ShortcutPanelBellano) mywizard;
		ShortcutBellano[] shortcuts = shortcutPanelBellano.getShortcuts();

		String buffer = "";

		String selected = "";

		int length = shortcuts.length;
		// getRecordedValue rereads the whole play file on every call, so the file is read once per
		// shortcut.
		for (int i = 0; i < length; i++) {
			// set selected
			selected = getRecordedValue("shortcutId:" + shortcuts[i].getId() + ".selected");
			// The match is exact and case-sensitive. "true", a missing key or an unreadable log
			// all leave the shortcut unselected.
			shortcuts[i].setSelected(selected.compareTo("True") == 0);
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
	
			// Only the first occurrence counts, so a key that is a prefix of another shortcut's
			// key can match that entry instead.
			int pos = logFileBuffer.indexOf(Key);
			if (pos == -1)
				return "";
	
			pos += Key.length();
			pos += 1;
			int posend = pos;
	
			while (posend < logFileBuffer.length() && logFileBuffer.charAt(posend) != '\n' && logFileBuffer.charAt(posend) != '\r')
				posend++;

			return logFileBuffer.substring(pos, posend);
		} catch (java.io.IOException ex) {
			return "";
		}
	}
}
