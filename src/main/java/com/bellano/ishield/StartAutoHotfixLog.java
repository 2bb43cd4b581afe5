package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Opens the log of an automatic hotfix run: gathers its opening text, which FinishAutoHotfixLog
 * writes to AutoUpdate.log with the end block.
 */
public class StartAutoHotfixLog extends WizardAction {
	private String message = "";

	public void execute(WizardBeanEvent event) {
		// Resolved only when the action runs; until then getMessage returns the text exactly as
		// set.
		message = resolveString(message);
	}

	/**
	 * The opening text of the log, one entry a line.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
