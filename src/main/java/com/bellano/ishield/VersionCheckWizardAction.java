package com.bellano.ishield;

import com.installshield.wizard.WizardAction;

/**
 * Holds the hotfix version check: the files to check, each as "fileToHotfix, referenceFile", and the
 * version and build number (decimal) the hotfix brings.
 */
public class VersionCheckWizardAction extends WizardAction {
	/**
	 * An empty array, not null, by default, so a check with nothing set has no files to walk.
	 */
	private String[] files = new String[0];
	/**
	 * Version and build number stay as text here and start as "0"; nothing in this class parses
	 * them.
	 */
	private String version = "0";
	private String buildNumber = "0";

	public String[] getFiles() {
		return files;
	}

	public void setFiles(String[] files) {
		this.files = files;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}
}
