package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 * Deletes the file it is given (resolved); a missing file is no error.
 */
public class DeleteFileWizardAction extends WizardAction {
	private String file = "";

	public void execute(WizardBeanEvent event) {
		File f = new File(resolveString(file));
		// The exists check keeps a missing file out of the log. A failed delete is logged, not
		// thrown.
		if (f.exists() && !f.delete())
			logEvent(this, "err", "Could not delete " + f);
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
