/*
 * Saves the installed status and install location on its first run and writes them back on a later
 * run, keeping them in its own fields between runs. execute reads the status from, and later
 * restores it to, the wizard bean with id "isalreadyinstalled". The restore path also writes the
 * saved location into the root product bean of /product.xml through the product service declared
 * in build.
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

public class SaveRestoreInstalledStatusWizardAction extends WizardAction {
	
	/**
	 * An empty value means nothing has been saved yet; execute uses this to choose between saving
	 * and restoring.
	 */
	private String installedStatus = "";
	private String installLocation = "";
	private String[] installLocationInstances = new String[0];

	//execute
	public void execute(WizardBeanEvent event) {	
		GSLogAll gslog = null;
		WizardBean tmpwiz = getWizardTree().findWizardBean("gslogall");
		if(tmpwiz != null)
			gslog = (GSLogAll)tmpwiz;
		if(gslog != null) gslog.log("SaveRestoreInstalledStatusWizardAction");

		WizardBean mywizard = getWizardTree().findWizardBean("isalreadyinstalled");
		// Without the status bean there is nothing to save or restore, so the run ends with no
		// effect.
		if(mywizard == null) {
			return;
		}

		IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled)mywizard;
		
		// A non-empty status means an earlier run saved state, so restore it. For example, the
		// first run stores "X" and the resolved location, and the next run pushes "X" back and
		// rewrites the product's installLocation. If the status read was empty, the next run saves
		// again instead of restoring.
		if(!installedStatus.equals("")) {
			isAlreadyInstalledWizardAction.setInstalledStatus(installedStatus);
			SetInstallLocation(installLocation);
		}
		else {
			installedStatus = isAlreadyInstalledWizardAction.getInstalledStatus();
			installLocation = resolveString("$P(absoluteInstallLocation)");
		}
		
		return;
	}

	/**
	 * Loads the product tree for /product.xml, takes its root as the Product and sets that bean's
	 * installLocation property. A ServiceException is swallowed, so the caller gets no sign of
	 * failure.
	 */
	private void SetInstallLocation(String installLocation) {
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

    /**
     * Registers productService as required, because SetInstallLocation looks it up by that name at
     * run time.
     */
    public void build( WizardBuilderSupport support ) {
        support.putRequiredService( "productService" );
    }

	public void setInstalledStatus(String installedStatus) {
		this.installedStatus = installedStatus;
	}

	public String getInstalledStatus() {
		return installedStatus;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	/**
	* Get the install location instances array.
	* @return the install location instances as a String array
	*/
	public String[] getInstallLocationInstances() {
		return installLocationInstances;
	}

	/**
	* Set the install location instances array.
	* @param installLocationInstances The install location instances array
	*/
	public void setInstallLocationInstances(String[] installLocationInstances) {
		this.installLocationInstances = installLocationInstances;
	}

}
