/*
 * Picks at most one wizard panel, in a fixed priority order, and calls setNavigationOptions(6) on
 * it. WEUpdateInfoPanel comes first if it is active and either no ArchiCAD bean ids are configured
 * or both configured product beans are active. Otherwise the order is: the shortcut panel if
 * active, the reboot panel if a reboot is required, and the install package location panel if the
 * advancedlogcreatewizardaction.record variable resolves non-empty. Last comes the teamwork server
 * installer panel, which is chosen only when a chain of checks on installed status, setup type,
 * installer file presence and the product summary text all pass. The bean ids and installer path
 * arrive through the bean property setters and default to empty strings.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.RebootPanel;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public class SetBackButtonDisabledWizardAction extends WizardAction {

	/**
	 * Bundle used to resolve the localized failure and cancel messages that are searched for in
	 * the product summary text.
	 */
	private static final String PRODUCT_RESOURCES_BUNDLE = "com.installshield.product.i18n.ProductResources";	

	/**
	 * Indices into TEST_TAG; each selects which localized summary message a check searches for.
	 */
	protected final static int INSTALL_FAILED = 0;
	protected final static int CANCELED       = 1;
	protected final static int UNINSTALL_FAILED= 2;

	/**
	 * Resource keys resolved against PRODUCT_RESOURCES_BUNDLE; their order must stay aligned with
	 * the index constants above.
	 */
	private static final String TEST_TAG[] = {
		"PureJavaProductServiceImpl.installationFailed",
		"PureJavaProductServiceImpl.installationCanceled",
		"PureJavaProductServiceImpl.uninstallationFailed"
	};
    
	/**
	 * Product bean ids, both empty by default; unless both are set, the WEUpdateInfoPanel branch
	 * skips the product lookup and takes that panel directly.
	 */
	private String ArchiCADComponentBeanId;	
	private String ArchiCADFeatureBeanId;
	/**
	 * Passed through resolveString before the existence check; an empty value means the installer
	 * counts as absent.
	 */
	private String twsInstallerPath;

	public SetBackButtonDisabledWizardAction() {
		this.ArchiCADComponentBeanId = "";
		this.ArchiCADFeatureBeanId = "";
		this.twsInstallerPath = "";

	}	
	public void execute(WizardBeanEvent event) {
		WizardBean mywizard;
		// findWizardBean gives null when the bean is not in the tree, and then the search moves on
		// to the shortcut panel.
		mywizard = getWizardTree().findWizardBean("WEUpdateInfoPanel");
		boolean toSetWeUpdate = false;
		if (mywizard != null) {
    		GSUserInputPanel gsUserInputPanel = (GSUserInputPanel) mywizard;
			if(gsUserInputPanel.isActive()) {
				// With both ids set, the panel is chosen only when both product beans report
				// active=true; with either id empty it is chosen without that lookup.
				if (ArchiCADComponentBeanId.length() > 0 && ArchiCADFeatureBeanId.length() > 0) {
					ProductService ps;
					try {
						ps = (ProductService)getServices().getService("productService");
						// A ServiceException here leaves toSetWeUpdate false, so the rest of the
						// chain below still runs.
						Boolean selectedfeature = (Boolean)ps.getProductBeanProperty("/product.xml",ArchiCADFeatureBeanId,"active");
						Boolean selectedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml",ArchiCADComponentBeanId,"active");
						if(selectedfeature.booleanValue() && selectedcomponent.booleanValue()){
							toSetWeUpdate = true;
							gsUserInputPanel.setNavigationOptions(6);
						}
					}
					catch (ServiceException e) {}
				}
				else {
					toSetWeUpdate = true;
					gsUserInputPanel.setNavigationOptions(6);
				}
			}
		}		
		// The rest of the chain runs only when WEUpdateInfoPanel did not receive the navigation
		// option.
		if(!toSetWeUpdate) {		
			mywizard = getWizardTree().findWizardBean("shortcutpanelgraphisoft");
			ShortcutPanelBellano shortcutPanelBellano = (ShortcutPanelBellano)mywizard;
			if(shortcutPanelBellano.isActive()) {
				shortcutPanelBellano.setNavigationOptions(6);
			}
			else {
				try {
					// This service is declared as required in build.
					SystemUtilService ss = (SystemUtilService)getService("systemUtilService");
					if(ss.isRebootRequired()){
						mywizard = getWizardTree().findWizardBean("rebootPanel");
						RebootPanel rebootPanel = (RebootPanel)mywizard;
						rebootPanel.setNavigationOptions(6);
					}
					else {
						// A non-empty resolved value selects the install package location panel
						// and ends the chain there.
						String log = resolveString("$W(advancedlogcreatewizardaction.record)");
						if(log.length() > 0){
							mywizard = getWizardTree().findWizardBean("installpackagelocationuserinputpanel");
    						GSUserInputPanel gsUserInputPanel = (GSUserInputPanel) mywizard;
							gsUserInputPanel.setNavigationOptions(6);
						}
						else {
							mywizard = getWizardTree().findWizardBean("runteamworkserverinstalleruserinputpanel");
							// Without this panel in the tree the action sets nothing.
							if(mywizard != null){
								WizardBean twsInstallerPanel = mywizard;
								boolean advancedSelected = false; 
								boolean typicalSelected = false;							

								// finding the selected setup type.
								mywizard = getWizardTree().findWizardBean("setupTypes");
								// Both flags stay false when the setupTypes bean is absent, which
								// lets the final check pass on setup type.
								if (mywizard != null) {
									SetupTypePanelBellano setupTypePanel = (SetupTypePanelBellano)mywizard;
									if(setupTypePanel.getSelectedSetupTypeId().compareTo("advanced") == 0)
										advancedSelected = true;
									if(setupTypePanel.getSelectedSetupTypeId().compareTo("typical") == 0)
										typicalSelected = true;
								}

								// check whether the TeamWork Server installer is present.
								boolean twsInstallerExists = false;
								// An empty path skips resolution and leaves twsInstallerExists
								// false, so the panel below is never chosen.
								if (twsInstallerPath.length() != 0) {
									String resolvedTwsInstallerPath = resolveString(twsInstallerPath);
									if ((new File(resolvedTwsInstallerPath)).exists()) {
										twsInstallerExists = true;
									}
								}

								// and there wasn't any failure/canceled during the installation.
								if(canStandardWizardGo() && installHasNoFailed() && installHasNoCanceled()
									&& advancedSelected == false && typicalSelected == false && twsInstallerExists) {
    								GSUserInputPanel gsUserInputPanel = (GSUserInputPanel) twsInstallerPanel;
									gsUserInputPanel.setNavigationOptions(6);
								}
							}
						}
					}
				}
				catch (ServiceException se) {
					return;
				}
			}
		}
	}

	/**
	 * Returns true when the isalreadyinstalled bean is absent. It returns false for status
	 * "installed", or for "installedolder" with "update" selected in the updatefresh panel;
	 * "installedolder" with any other selection returns true.
	 */
	private boolean canStandardWizardGo() {
		// find wizard bean.
		WizardBean wizardBean = getWizardTree().findWizardBean("isalreadyinstalled");
		if(wizardBean == null)
			return true;

		// get installed status.
		IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled)wizardBean;
		String InstalledStatus = isAlreadyInstalledWizardAction.getInstalledStatus();

		// find wizard bean.
		wizardBean = getWizardTree().findWizardBean("updatefresh");

		// get selected setup type.
		SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)wizardBean;
		String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();

		// not when already installed, or when an older installation is updated.
		if(
			(InstalledStatus.compareTo("installed") == 0) ||
			(InstalledStatus.compareTo("installedolder") == 0 &&
			 SelectedOption.compareTo("update") == 0)
		)
			return false;

		return true;
	}

	/**
	 * Fetches summary type 2 as text and splits summary.msg on newlines. It returns false if any
	 * line contains the localized cancel message, and also returns false when the summary cannot
	 * be fetched.
	 */
	private boolean installHasNoCanceled() {
		boolean condition = false;

		int summaryType = 2;

		String checkStr = LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE,
															TEST_TAG[CANCELED]);

		// get product summary
		Properties summaryProperties;
		try {
			ProductService ps = (ProductService)getServices().getService("productService");
			summaryProperties = ps.getProductSummary("/product.xml", summaryType, "text");
		} catch (ServiceException se) {
			logEvent(this, "err", "ProductService or product summary not available");
			logEvent(this, "err", se);
			return false;
		}

		StringTokenizer lineTokenizer = new StringTokenizer(
								summaryProperties.getProperty("summary.msg"), "\n");
		while (lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken();
			// Trying regionMatches at every offset acts as a substring search. The upper bound
			// keeps the region inside the line, so a line shorter than checkStr gets no
			// iterations. The break leaves only this inner loop, but condition stays true for
			// later lines.
			for (int startPos=0; startPos <= line.length()-checkStr.length(); ++startPos) {
				if (line.regionMatches(startPos, checkStr, 0, checkStr.length())) {
					condition = true;
					break;
				}
			}
		}

		return !condition;
	}

	/**
	 * Works the same way as installHasNoCanceled but searches for the install failed message, and
	 * also returns false when the summary is unavailable.
	 */
	private boolean installHasNoFailed() {
		boolean condition = false;

		int summaryType = 2;

		String checkStr = LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE,
															TEST_TAG[INSTALL_FAILED]);

		// get product summary
		Properties summaryProperties;
		try {
			ProductService ps = (ProductService)getServices().getService("productService");
			summaryProperties = ps.getProductSummary("/product.xml", summaryType, "text");
		} catch (ServiceException se) {
			logEvent(this, "err", "ProductService or product summary not available");
			logEvent(this, "err", se);
			return false;
		}

		StringTokenizer lineTokenizer = new StringTokenizer(
								summaryProperties.getProperty("summary.msg"), "\n");
		while (lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken();
			for (int startPos=0; startPos <= line.length()-checkStr.length(); ++startPos) {
				if (line.regionMatches(startPos, checkStr, 0, checkStr.length())) {
					condition = true;
					break;
				}
			}
		}

		return !condition;
	}
    /**
     * Declares systemUtilService, which execute looks up for the reboot check.
     */
    public void build(WizardBuilderSupport support) {
        support.putRequiredService("systemUtilService");
    }
	/**
	 * Bean property setters and getters below feed the fields that execute reads.
	 */
	public void setArchiCADFeatureBeanId(String ArchiCADFeatureBeanId) {
		this.ArchiCADFeatureBeanId = ArchiCADFeatureBeanId;
	}	
	public String getArchiCADFeatureBeanId() {
		return this.ArchiCADFeatureBeanId;
	}	
	public void setArchiCADComponentBeanId(String ArchiCADComponentBeanId) {
		this.ArchiCADComponentBeanId = ArchiCADComponentBeanId;
	}	
	public String getArchiCADComponentBeanId() {
		return this.ArchiCADComponentBeanId;
	}
	public void setTwsInstallerPath(String twsInstallerPath) {
		this.twsInstallerPath = twsInstallerPath;
	}	
	public String getTwsInstallerPath() {
		return this.twsInstallerPath;
	}
}
