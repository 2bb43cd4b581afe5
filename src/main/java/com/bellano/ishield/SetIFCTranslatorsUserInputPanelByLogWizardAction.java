/*
 * Copies a value recorded in a play log into the IFC translators input panel. execute logs its
 * bean id through the "gslogall" bean when that bean exists. It then looks up the
 * "ifctranslatorsuserinputpanel" bean and, if found, fills its first field with what
 * getRecordedValue finds for the panel's checkIFCTranslators key. The log path comes from the
 * "advancedlogcreatewizardaction" bean.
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

public class SetIFCTranslatorsUserInputPanelByLogWizardAction extends WizardAction {

	public SetIFCTranslatorsUserInputPanelByLogWizardAction() {
	}

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetIFCTranslatorsUserInputPanelByLogWizardAction (" + getBeanId() + ")");

		}

		mywizard = getWizardTree().findWizardBean("ifctranslatorsuserinputpanel");

		if (mywizard != null) {
			UserInputPanelBellano listpanel = (UserInputPanelBellano) mywizard;
			String selected = getRecordedValue("beanId:ifctranslatorsuserinputpanel.checkIFCTranslators");

			UserInputField[] UserInputField = listpanel.getFields();
			// Only the first field is set. When the key is absent or the log can't be read, the
			// field receives an empty string.
			UserInputField[0].setValue(selected);
		}

	}

	/**
	 * Reads the whole log as UTF-8 and finds the first occurrence of key. It skips the key plus
	 * one separator character and returns the rest of that line. For a line holding the key, one
	 * separator and "yes", the result is "yes"; any IOException yields an empty string.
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
