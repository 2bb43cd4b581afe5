package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;

/**
 * Deletes the files a command left behind (each resolved); missing files are no error.
 */
public class DeleteAfterExecWizardAction extends WizardAction {
	private String[] files = new String[0];

	public void execute(WizardBeanEvent event) {
		for (int i = 0; i < files.length; i++) {
			File f = new File(resolveString(files[i]));
			// Only a file that exists and cannot be deleted is logged. The loop goes on with the
			// next file either way.
			if (f.exists() && !f.delete())
				logEvent(this, "err", "Could not delete " + f);
		}
	}

	public String[] getFiles() {
		return files;
	}

	public void setFiles(String[] files) {
		this.files = files;
	}
}
