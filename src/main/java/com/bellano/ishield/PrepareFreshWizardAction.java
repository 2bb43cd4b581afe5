/*
 * Prepares the wizard for a fresh install: it marks the "isalreadyinstalled" bean as
 * "notinstalled", may point the product's installLocation at the resolved installLocation
 * property, and activates the "deletesoftwareobjectwizardaction" bean. Every bean is looked up by
 * ID in the wizard tree and cast directly, so each ID must name a bean of the cast type.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class PrepareFreshWizardAction extends WizardAction {
	private String
		installLocation;
	public PrepareFreshWizardAction() {
		super();
		installLocation = "";
	}
	public void execute(WizardBeanEvent evt) {
		GSLogAll
			gsLogAll;
		WizardBean
			wizardBean,
			mywizard;
		
		gsLogAll = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null) {
			gsLogAll = (GSLogAll) wizardBean;
		}
		if(gsLogAll != null) {
			gsLogAll.log("PrepareFreshWizardAction");
		}

        mywizard = getWizardTree().findWizardBean("isalreadyinstalled");
		// Without the status bean nothing else runs, so the product location and the delete action
		// stay untouched.
		if (mywizard == null) {
			return;
		}
		
		IsAlreadyInstalled
			isAlreadyInstalled;
		
		isAlreadyInstalled = (IsAlreadyInstalled)mywizard;
		isAlreadyInstalled.setInstalledStatus("notinstalled");
		
		mywizard = getWizardTree().findWizardBean("searchpathwizardaction");
		// With no search-path action in the tree the location is always applied; with one, it is
		// applied only when the warning panel exists and is active, e.g. panel present but
		// inactive leaves the product location as it was.
		if(mywizard == null) {
			// resolveString expands $P(...) placeholders in the configured value before it is
			// stored.
			SetInstallLocationOfProduct(resolveString(installLocation));
		} else {
			mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
			if (mywizard != null) {
				GSUserInputPanel
					gsSUserInputPanel;
				gsSUserInputPanel = (GSUserInputPanel)mywizard;
				if (gsSUserInputPanel.isActive()) {
					SetInstallLocationOfProduct(resolveString(installLocation));
				}
			}
		}
		mywizard = getWizardTree().findWizardBean("deletesoftwareobjectwizardaction");
		DeleteSoftwareObjectWizardAction
			deleteSoftwareObjectWizardAction;
		deleteSoftwareObjectWizardAction = (DeleteSoftwareObjectWizardAction)mywizard;
		deleteSoftwareObjectWizardAction.setActive(true);		
		
		return;
	}
	public void setInstallLocation(String newLocation) {
		installLocation = newLocation;
	}
	public String getInstallLocation() {
		return installLocation;
	}
	private void SetInstallLocationOfProduct(String newLocation) {
		try {
			// Depends on productService being registered in build; a ServiceException is
			// swallowed, leaving the product's installLocation unchanged.
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml", productID, "installLocation", newLocation);
		} catch (ServiceException se) {
		}
		return;		
	}
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "productService" );
	}
}
