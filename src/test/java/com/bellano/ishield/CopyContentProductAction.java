package com.bellano.ishield;

import com.installshield.product.ProductAction;

/**
 * Test fixture: stands for the installer project's product actions that copy company or factory
 * content (work-environment profiles, templates), which are not in this repository. It carries
 * only the properties the project's actions read: source (inherited), defaultProfilePath and
 * templatesPath, relative to the install location.
 */
public class CopyContentProductAction extends ProductAction {

	/**
	 * Empty defaults, so an unset property reads "" rather than null.
	 */
	private String defaultProfilePath = "";
	private String templatesPath = "";

	public String getDefaultProfilePath() {
		return defaultProfilePath;
	}

	public void setDefaultProfilePath(String defaultProfilePath) {
		this.defaultProfilePath = defaultProfilePath;
	}

	public String getTemplatesPath() {
		return templatesPath;
	}

	public void setTemplatesPath(String templatesPath) {
		this.templatesPath = templatesPath;
	}
}
