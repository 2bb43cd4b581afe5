/*
 * Prepares the wizard for updating an older installation. It records the current
 * absoluteInstallLocation in the OriginalInstallationLocationWizardAction bean, moves the
 * product's installLocation to the location held by SearchInstallationWizardAction, and activates
 * the delete software object action. It also fixes the setup type panel on "update" and removes
 * the file-exists condition from the older-version sequence. Beans are found by ID in the wizard
 * tree and cast directly, so each ID has to name a bean of the cast type.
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
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.service.ServiceException;

public class PrepareUpdateWizardAction extends WizardAction {
	public PrepareUpdateWizardAction () {
		super();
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
			gsLogAll.log("PrepareUpdateWizardAction");
		}
		
        String
            originalInstallationLocation;
        // Captured before SetInstallLocationOfProduct runs below, so the saved path is the
        // location before this action changed it.
        originalInstallationLocation = resolveString("$P(absoluteInstallLocation)");
        mywizard = getWizardTree().findWizardBean("originalinstallationlocationwizardaction");
        OriginalInstallationLocationWizardAction
            originalInstallationLocationWizardAction;
        originalInstallationLocationWizardAction = (OriginalInstallationLocationWizardAction)mywizard;
        originalInstallationLocationWizardAction.setOriginalInstallationLocation(originalInstallationLocation);
        
		mywizard = getWizardTree().findWizardBean("searchinstallationwizardaction");
		SearchInstallationWizardAction
			searchInstallationWizardAction;
		searchInstallationWizardAction = (SearchInstallationWizardAction)mywizard;
		SetInstallLocationOfProduct(searchInstallationWizardAction.getInstallationLocation());

		mywizard = getWizardTree().findWizardBean("deletesoftwareobjectwizardaction");
		DeleteSoftwareObjectWizardAction
			deleteSoftwareObjectWizardAction;
		deleteSoftwareObjectWizardAction = (DeleteSoftwareObjectWizardAction)mywizard;
		deleteSoftwareObjectWizardAction.setActive(true);		
		
		mywizard = getWizardTree().findWizardBean("updatefresh");
		SetupTypePanelBellano
			setupTypePanelBellano;
		setupTypePanelBellano = (SetupTypePanelBellano)mywizard;
		// The selection is set to "update" before the panel is switched off, so the setup type
		// bean holds "update" while inactive.
		setupTypePanelBellano.setSelectedSetupTypeId("update");
		setupTypePanelBellano.setActive(false);

        mywizard = getWizardTree().findWizardBean("missinguninstalldatwizardsequenceinolderversion");
		WizardSequence
			wizardSequence;
		wizardSequence = (WizardSequence)mywizard;
		wizardSequence.removeCondition("FileExistsWizardBeanCondition");
        
		return;
	}
	/**
	 * Writes installLocation on the root Product bean of "/product.xml", found through
	 * productService; build must register that service for getService to supply it, and a
	 * ServiceException leaves the location as it was.
	 */
	private void SetInstallLocationOfProduct(String newLocation) {
		try {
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
