package com.bellano.ishield;

import com.installshield.wizard.WizardAction;

/**
 * Holds the Revit add-in file, relative to the install location, that the text panel opens to find
 * out whether the add-in is in use.
 */
public class GetRevitInformationWizardAction extends WizardAction {
	/**
	 * Stored as set; nothing here resolves it.
	 */
	private String updateCheckFile = "";

	public String getUpdateCheckFile() {
		return updateCheckFile;
	}

	public void setUpdateCheckFile(String updateCheckFile) {
		this.updateCheckFile = updateCheckFile;
	}
}
