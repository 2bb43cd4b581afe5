/*
 * Prepares the wizard for repairing an existing installation. It saves the current
 * absoluteInstallLocation in the OriginalInstallationLocationWizardAction bean, points the
 * product's installLocation at the location held by the SearchInstallationWizardAction bean,
 * activates the delete software object action, removes a file-exists condition from one sequence
 * and deactivates one input panel. All beans are fetched by ID from the wizard tree and cast to
 * the expected type.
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

public class PrepareRepairWizardAction extends WizardAction {
	public PrepareRepairWizardAction() {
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
			gsLogAll.log("PrepareRepairWizardAction");
		}
		
        String
            originalInstallationLocation;
        // Read before the product's installLocation is overwritten further down, so the saved
        // value is the location as it stood when this action started.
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

        mywizard = getWizardTree().findWizardBean("missinguninstalldatwizardsequenceininstalledversion");
		WizardSequence
			wizardSequence;
		wizardSequence = (WizardSequence)mywizard;
		// Removing the condition means this sequence is no longer gated by it.
		wizardSequence.removeCondition("FileExistsWizardBeanCondition");
		mywizard = getWizardTree().findWizardBean("missinguninstalldatuserinputpanelgraphisoft");
		UserInputPanelBellano
			userInputPanelBellano;
		userInputPanelBellano = (UserInputPanelBellano)mywizard;
		userInputPanelBellano.setActive(false);
        
		return;
	}
	/**
	 * Fetches the root Product of "/product.xml" through productService, which build registers,
	 * and sets its installLocation property by the root's bean ID; a ServiceException is
	 * swallowed, so the old location stays.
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
