/*
 * Copies the install location of an already installed software object, looked up by componentUid
 * in the installer registry, into the installLocation of component componentId in /product.xml.
 * Only the first returned object is used, and only when its location is non-empty. In every other
 * case the product bean is left unchanged.
 */
package com.bellano.ishield;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * This class set the installed version's install location as the install location of a specified component.
 * 
 */
public class SetComponentLocationByVpd extends WizardAction {
		
	private String componentId = "";		// Id of the component
	private String componentUid = "";		// Uid of the installed software object
	
	/**
	 * The implementation of the action.
	 */
	public void execute(WizardBeanEvent event) {
		try {
			RegistryService regService = (RegistryService)getService("registryService");
			SoftwareObject[] softObj = regService.getSoftwareObjects(componentUid);
			// The location checks guard against no registry entry and an empty location. With
			// several entries for the uid, the first one returned decides.
			if (softObj != null && softObj.length > 0 && softObj[0].getInstallLocation().length() > 0) {
	        	try {
			        ProductService ps = (ProductService) getService("productService");
					ps.setProductBeanProperty("/product.xml", componentId, "installLocation", softObj[0].getInstallLocation());
	        	} catch (ServiceException se) {}		        	
			} 
		} catch (ServiceException se){}
	}
	
	/**
     * The implementation of the build for ISMP.
     */
    public void build( WizardBuilderSupport support ) {
        // Only productService is declared for the build, although execute also looks up
        // registryService.
        support.putRequiredService( "productService" );
		try {
			support.putClass(GSAbstractFiles.class.getName());
			support.putClass(GSLogFileFactory.class.getName());
			support.putClass(GSLogFile.class.getName());
			GSPackageBuilder.buildPackage(support, GSDirectoryIteratorPackage.class.getName());
			GSPackageBuilder.buildPackage(support, GSFileListCachePackage.class.getName());
        } catch (java.io.IOException e){
            logEvent( this, "err", e );
        }
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentId() {
        return componentId;
    }
    
    public void setComponentUid(String componentUid) {
        this.componentUid = componentUid;
    }

    public String getComponentUid() {
        return componentUid;
    }

}
