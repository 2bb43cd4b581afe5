package com.bellano.ishield;

import com.installshield.wizard.WizardPanel;

/**
 * Panel about the installed product that the hotfix is for: the minimum version of it the hotfix
 * needs.
 */
public class GSInstalledProductCheckPanel extends WizardPanel {
	/**
	 * Starts as an empty version, so the getter answers null only after setting null.
	 */
	private ProductVersion minimumProductVersion = new ProductVersion();

	public ProductVersion getMinimumProductVersion() {
		return minimumProductVersion;
	}

	public void setMinimumProductVersion(ProductVersion minimumProductVersion) {
		this.minimumProductVersion = minimumProductVersion;
	}

	/**
	 * A product version: its code name (for example "VBE"), version and build number.
	 */
	public static class ProductVersion {
		/**
		 * All three fields start as "", not null.
		 */
		private String codeName = "";
		private String version = "";
		private String buildNumber = "";

		public String getCodeName() {
			return codeName;
		}

		public void setCodeName(String codeName) {
			this.codeName = codeName;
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
}
