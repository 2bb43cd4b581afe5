package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Checks the product status (canceled, install_failed, uninstall_failed) and returns
 * a value appropriately.
 */
public class ProductFailCondition extends WizardBeanCondition {

	private static final String PRODUCT_RESOURCES_BUNDLE = "com.installshield.product.i18n.ProductResources";

	/**
	 * These codes double as indexes into TEST_TAG, so their order must match it.
	 */
	protected static final int INSTALL_FAILED = 0;
	protected static final int CANCELED = 1;
	protected static final int UNINSTALL_FAILED = 2;

	private static final String[] TEST_TAG = {
		"PureJavaProductServiceImpl.installationFailed",
		"PureJavaProductServiceImpl.installationCanceled",
		"PureJavaProductServiceImpl.uninstallationFailed"
	};

	/**
	 * Helps to construct a description of this condition bean.
	 */
	public String describe() {
		String descMsg = "True if ";
		// Evaluate value 1 gives the positive wording, any other value the negated one.
		descMsg += computeDescription(getEvaluate() == 1);
		return descMsg;
	}

	private String computeDescription(boolean parity) {
		String msg = "";
		// Canceled is phrased as an install outcome, so both install codes share the same prefix.
		switch (getStatusCheck()) {
			case INSTALL_FAILED :
			case CANCELED :
				msg += "install ";
				break;
			case UNINSTALL_FAILED :
				msg += "uninstall ";
				break;
		}
		msg += "has ";
		if (!parity)
			msg += "not ";
		switch (getStatusCheck()) {
			case INSTALL_FAILED :
			case UNINSTALL_FAILED :
				msg += "failed.";
				break;
			case CANCELED :
				msg += "been canceled.";
				break;
		}
		return msg;
	}

	/*
	 * Returns default bean name.
	 */
	public String defaultName() {
		return "Product Failed Condition";
	}

	/*
	 * This method performs the evaluation logic for the class. If
	 * overridden, the return value should indicate whether or not the
	 * condition has been met.
	 */
	protected boolean evaluateTrueCondition() {
		boolean condition = false;

		// summary type 4: uninstall summary, 2: install summary
		int summaryType = (statusCheck == UNINSTALL_FAILED) ? 4 : 2;
		/* first I need to know which tag to search for, then I have to access the product service to get that info
		 * translate the summaryType and getStatusCheck() into an english string, then search.
		 */

		String checkStr = LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE, TEST_TAG[getStatusCheck()]);

		Properties summaryProperties = null;
		try {
			// I go into the product service and give it the type of message that I want...
			ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
			summaryProperties = ps.getProductSummary("/product.xml", summaryType, "text");
		}
		catch (ServiceException se) {
			logEvent(this, "err", "ProductService or product summary not available");
			logEvent(this, "err", se);
			// Without the summary the condition is reported as not met.
			return false;
		}

		// The summary.msg property is used with no null check.
		StringTokenizer lineTokenizer = new StringTokenizer(summaryProperties.getProperty("summary.msg"), "\n");

		// iterate through all of the lines that you have loaded
		while (lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken();
			// A substring search per line; the last start checked is where the rest of the line is
			// exactly as long as the tag.
			for (int startPos = 0; startPos <= line.length() - checkStr.length(); ++startPos) {
				if (line.regionMatches(startPos, checkStr, 0, checkStr.length())) {
					condition = true;
					break;
				}
			}
			if (condition) // only break out of the while loop if the condition is true...
				break;
		}
		String logMsg = "The ";
		logMsg += computeDescription(condition);
		logEvent(this, "dbg", logMsg);
		return condition;
	}

	public void build( WizardBuilderSupport support ) {
		support.putRequiredService("productService");
	}

	/**
	 * Defaults to checking for a failed install.
	 */
	private int statusCheck = INSTALL_FAILED;

	/**
	 * Set the statusCheck property
	 * @param i The value for statusCheck
	 */
	public void setStatusCheck(int i) {
		this.statusCheck = i;
	}
	/**
	 * Get the statusCheck property
	 * @return The statusCheck property
	 */
	public int getStatusCheck() {
		return this.statusCheck;
	}

	public boolean isImmutable() {
		return true;
	}

}
