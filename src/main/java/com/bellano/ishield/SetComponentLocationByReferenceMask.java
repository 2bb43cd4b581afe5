/*
 * Chooses a component's install folder by scanning the direct subfolders of the install location
 * for files whose names end with a given suffix. execute picks the root folder, as the other
 * location actions do, then calls searchReferenceMask, which leaves its result in
 * referenceMaskLocation. A non-empty result is made absolute and written into the component's
 * installLocation property in /product.xml. If no subfolder qualifies, the result is the root plus
 * defaultLocation, or nothing when no default is given.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;
import java.io.IOException;

/**
 * This class search a folder by a file name suffix under the install location and set the folder path as install
 * location.
 * 
 */
public class SetComponentLocationByReferenceMask extends WizardAction {
		
	private String componentId				= "";	// Id of the component
	private String referenceMask			= "";	// Reference mask
	/**
	 * With the default 0, the first readable subfolder qualifies even if it holds no matching
	 * file.
	 */
	private int referenceMaskOccurrence		= 0;	// Required numbers of files fit on the Reference mask
	private String referenceMaskLocation	= "";	// Actual location of the searched reference mask
	private String defaultLocation			= "";	// Default location refer to the default directory where the component can be find
	private boolean intoSecondaryDestination = false;	// Into secondary destination (current build) or install location (free text)
	
	/**
	 * The implementation of the action.
	 */
	public void execute(WizardBeanEvent event) {
		// The field is cleared first so a result from an earlier run cannot be mistaken for this
		// one.
		referenceMaskLocation = "";
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		
		if (intoSecondaryDestination) {
	        WizardBean mywizard = this.getWizardTree().findWizardBean("gssecondarydestinationuserinputpanel");

	        GSSecondaryDestinationUserInputPanel secondaryDestinationPanel = (GSSecondaryDestinationUserInputPanel) mywizard;
			UserInputField[] fields = secondaryDestinationPanel.getFields();
			installLocation = fields[1].getValue();
		}
		
		searchReferenceMask(installLocation);
		if (referenceMaskLocation.length() > 0) {
			File temp = new File(referenceMaskLocation);
			// The default-location result can be relative, so it is made absolute before it is
			// stored.
			referenceMaskLocation = temp.getAbsolutePath();
        	try {
		        ProductService ps = (ProductService) getService("productService");
		        String tempstring = (String)ps.getProductBeanProperty("/product.xml", componentId, "installLocation");
				ps.setProductBeanProperty("/product.xml", componentId, "installLocation", referenceMaskLocation);
		        tempstring = (String)ps.getProductBeanProperty("/product.xml", componentId, "installLocation");
        	} catch (ServiceException se) {}		        	
		}
	}

	/**
	 * Searches only one level deep. The missing, unreadable and empty root cases, and the case
	 * where no folder matches, each fall back to path plus defaultLocation when one is set.
	 */
	private void searchReferenceMask(String path){
			// Check if the installation folder exists.
			if ( !new File( path ).exists() ){
				if ( defaultLocation.length() > 0 ){
					referenceMaskLocation = path + File.separator + defaultLocation;
				}
			return;
			}
			// Search the program root folders.
			File installationFolder = new File(path);
			File[] folders = installationFolder.listFiles();
			// listFiles returns null when the folder cannot be listed, and that case is handled
			// like an empty folder.
			if (folders == null){
					if ( defaultLocation.length() > 0 ){
						referenceMaskLocation = path + File.separator + defaultLocation;
					} 
				return;
			}
			if (folders.length == 0){
						if ( defaultLocation.length() > 0 ){
							referenceMaskLocation = path + File.separator + defaultLocation;
						} 
				return;
			} else {
				// Both sides are upper-cased so the suffix test ignores case.
				String referenceMaskUpper = referenceMask.toUpperCase();
					for (int i = 0; i < folders.length; i++) {
						if (folders[i].isDirectory()) {
							File[] files = folders[i].listFiles();
							if (files != null){
								int occurrence = 0;
								for (int j =0; j < files.length; j++ ){
									// Only names directly inside the subfolder are counted. For
									// example, with mask ".dll" and occurrence 2, a folder holding
									// a.DLL and b.dll gives a count of 2 and qualifies.
									if ((files[j].getName().toUpperCase()).endsWith(referenceMaskUpper)) {
										occurrence++;
									}
								}
								if (occurrence >= referenceMaskOccurrence){
									// The first qualifying subfolder wins, in the order listFiles
									// returns them, and later folders are not examined.
									referenceMaskLocation = path + File.separator + folders[i].getName()	;
									return;
								}
							}							
						}
					}
			}
				if ( defaultLocation.length() > 0 ){
					referenceMaskLocation = path + File.separator + defaultLocation;
				} 			
	}	 	
	
	/**
     * The implementation of the build for ISMP.
     */
    public void build( WizardBuilderSupport support ) {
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
    
    public void setReferenceMask(String referenceMask) {
        this.referenceMask = referenceMask;
    }

    public String getReferenceMask() {
        return referenceMask;
    }

    public void setReferenceMaskOccurrence(int referenceMaskOccurrence){
    	this.referenceMaskOccurrence = referenceMaskOccurrence;
    }
    
    public int getReferenceMaskOccurrence(){
    	return referenceMaskOccurrence;
    }
    
    public void setDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public void setIntoSecondaryDestination(boolean intoSecondaryDestination) {
        this.intoSecondaryDestination = intoSecondaryDestination;
    }

    public boolean isIntoSecondaryDestination() {
        return intoSecondaryDestination;
    }
}
