/*
 * Sets the "rebootPanel" choice from a recorded play log. execute logs its bean id through
 * "gslogall" when that bean is present. It then reads the selectedAnswer value with
 * getRecordedValue and sets the RebootPanel's reboot selection from it. The log path comes from
 * the "advancedlogcreatewizardaction" bean.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.RebootPanel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetRebootPanelByLogWizardAction extends WizardAction {

	public SetRebootPanelByLogWizardAction() {
	}

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetRebootPanelByLogWizardAction (" + getBeanId() + ")");

		}

		String selectedAnswer = getRecordedValue("beanId:rebootPanel.selectedAnswer");

		mywizard = getWizardTree().findWizardBean("rebootPanel");

		RebootPanel rebootpanel = (RebootPanel) mywizard;

		// Only the exact value "yes" selects a reboot. Any other value clears it, including the
		// empty string returned for a missing key or an unreadable log.
		if (selectedAnswer.compareTo("yes") == 0) {
			rebootpanel.setRebootSelected(true);
		}
		else {
			rebootpanel.setRebootSelected(false);
		}

	}

	/**
	 * Scans the whole UTF-8 log for the first occurrence of key and skips it plus one separator
	 * character. It returns the text up to the next CR or LF, or to the end of the file. A line
	 * with the key, a separator and "no" yields "no".
	 */
	private String getRecordedValue(String key) {
		try {
			StringBuffer buffer = new StringBuffer();

			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction myaction = (AdvancedLogCreateWizardAction) mywizard;
			String path = myaction.getPlay();
			int pos;
			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
			in.close();
			String logfilebuffer = buffer.toString();

			pos = logfilebuffer.indexOf(key);
			if (pos == -1) {
				return "";
			}
			else {
				pos += key.length();
				pos++;

				int posend = pos;

				while (posend < logfilebuffer.length()) {
					if (logfilebuffer.charAt(posend) == '\n' ||
						logfilebuffer.charAt(posend) == '\r') {
						break;
					}
					posend++;
				}

				return logfilebuffer.substring(pos, posend);

			}
		}
		catch (IOException ex) {
			return "";
		}

	}
}
