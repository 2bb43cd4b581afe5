/*
 * Sets the product's installLocation property to the resolved value of this action's
 * installLocation field. When a "gslogall" bean exists, it logs the resolved
 * absoluteInstallLocation before and after the write and the value to be set. The write goes to
 * the root bean of /product.xml through the product service that build declares as required.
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

public class SetInstallLocationWizardAction extends WizardAction {
	
	/**
	 * May hold wizard variables; execute passes it through resolveString, so the property receives
	 * the expanded value.
	 */
	private String installLocation = "";

	//execute
	public void execute(WizardBeanEvent event) {	
		GSLogAll gslog = null;
		WizardBean tmpwiz = getWizardTree().findWizardBean("gslogall");
		if(tmpwiz != null)
			gslog = (GSLogAll)tmpwiz;
		if(gslog != null) gslog.log("SetInstallLocationWizardAction");

		// Logging before and after the write lets the log show whether setting the product
		// property changed the resolved absoluteInstallLocation.
		if(gslog != null) gslog.log("SetInstallLocationWizardAction: before: "+
																					resolveString("$P(absoluteInstallLocation)"));
		if(gslog != null) gslog.log("SetInstallLocationWizardAction: toset: "+
																					resolveString(installLocation));

		// Resolves the field again rather than reusing the logged value; both calls resolve the
		// same input.
		setInstallLocationOfProduct(resolveString(installLocation));

		if(gslog != null) gslog.log("SetInstallLocationWizardAction: after: "+
																					resolveString("$P(absoluteInstallLocation)"));

		return;
	}

	/**
	 * Finds the root Product of the /product.xml tree and sets its installLocation property. Any
	 * ServiceException is swallowed, so execute continues and logs the "after" value anyway.
	 */
	private void setInstallLocationOfProduct(String installLocation) {
   	try {
     		ProductService ps = (ProductService)getService( "productService" );
     		ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
     	
      	ProductBean root = t.getRoot();
      	Product product = (Product) root;
      	String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml",
																productID,
																"installLocation",
																installLocation);
		}
		catch( ServiceException e ) {
			return;
		}
	}

    public void build( WizardBuilderSupport support ) {
        support.putRequiredService( "productService" );
    }

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getInstallLocation() {
		return installLocation;
	}

}
