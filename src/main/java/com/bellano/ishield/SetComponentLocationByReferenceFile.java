/*
 * Finds a reference file below an install folder and writes the folder it identifies into a
 * component's installLocation property in /product.xml. execute picks the root folder from the
 * install location or from the second field of the secondary destination panel. It calls
 * searchReferenceFile, which leaves its result in the shared referenceFileLocation field. If a
 * location is found and checkFile is set, the version of the check item there (from file version
 * info on Windows, or from Info.plist on macOS) decides whether the component stays active. If no
 * location is found, the component is deactivated only when turnOffComponentIfNoReference is set.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.util.OS;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;
import java.io.IOException;

/**
 * This class searches a reference file under the install location and sets its directory as install location
 * of a specified component.
 * 
 */
public class SetComponentLocationByReferenceFile extends WizardAction {
		
	private String componentId		= "";				// Id of the component
	private String referenceFile	= "";				// File used to identify the folder
	private String referenceFileLocation			= "";	// Actual location of the searched reference file
	private String defaultLocation	= "";				// Default location refer to the default directory where the component can be find
	private boolean intoSecondaryDestination = false;	// Into secondary destination (current build) or install location (free text)
	private boolean turnOffComponentIfNoReference = false;	// Deactivate the component if no reference file is found.
	/**
	 * Read only when non-empty; version and buildNumber must then hold decimal integers, because
	 * both branches parse them with Integer.parseInt.
	 */
	private String checkFile = "";						// If this item exists at the found location, its version decides whether the component is turned off.
	private String version   = "";
	private String buildNumber   = "";

	/**
	 * The implementation of the action.
	 */
	public void execute(WizardBeanEvent event) {
		// The field is cleared first so that a value left by an earlier run of this action cannot
		// be taken as the result of this search.
		referenceFileLocation = "";
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		
		if (intoSecondaryDestination) {
	        WizardBean mywizard = this.getWizardTree().findWizardBean("gssecondarydestinationuserinputpanel");
	        GSSecondaryDestinationUserInputPanel secondaryDestinationPanel = (GSSecondaryDestinationUserInputPanel) mywizard;
	        
			// The path is read from the second field, so the panel must have at least two fields.
			UserInputField[] fields = secondaryDestinationPanel.getFields();
			installLocation = fields[1].getValue();
		}
		
		searchReferenceFile(installLocation);
		// An empty value means nothing was found and no default location applied, which leads to
		// the deactivation branch below.
		if (referenceFileLocation.length() > 0) {
			File temp = new File(referenceFileLocation);
			// The default-location result can be a relative path, so it is made absolute before it
			// is stored as the component's install location.
			referenceFileLocation = temp.getAbsolutePath();
        	try {
		        ProductService ps = (ProductService) getService("productService");
		        String tempstring = (String)ps.getProductBeanProperty("/product.xml", componentId, "installLocation");
				// The component's install location is changed even if the version check below then
				// deactivates the component.
				ps.setProductBeanProperty("/product.xml", componentId, "installLocation", referenceFileLocation);
		        tempstring = (String)ps.getProductBeanProperty("/product.xml", componentId, "installLocation");
		        
		        if (!checkFile.equals("")) {
					if (!OS.isMacOSX()) {
						
					File theCheckFile = new File (referenceFileLocation, checkFile);
				    if (theCheckFile.exists()) {
				    	try{
				    		Win32Service ws = (Win32Service)getServices().getService("win32Service");
				    		int mostVersion = ws.getFixedFileInfo(theCheckFile.getAbsolutePath()).getFileVersionMS();
							int leastVersion  = ws.getFixedFileInfo(theCheckFile.getAbsolutePath()).getFileVersionLS();
							// Under the Windows fixed file version layout, the most significant
							// word holds major in its high 16 bits and minor in its low 16 bits.
							// So version "3" gives 3 * 65536 = 196608, which matches any found
							// file 3.0.x.y.
							int mostVersionFileToInstall = Integer.parseInt(version)*65536;
							int leastVersionFileToInstall = Integer.parseInt(buildNumber);
							boolean foundFileCanOverwrite = false;
							if ((mostVersion == mostVersionFileToInstall) && (leastVersion < leastVersionFileToInstall)){
								foundFileCanOverwrite= true;
							}
							if (!foundFileCanOverwrite){
								try {
									ps.setProductBeanProperty("/product.xml", componentId, "active", "False");
								} catch (ServiceException se) {}		        	
							}				    		
				    	} catch (ServiceException se) {}		        	
				    }
					
					} else {
						
					// On macOS the check item is treated as a bundle, and its version is read from
					// the bundle's Contents/Info.plist.
					String path = referenceFileLocation + "/" + checkFile + "/Contents/Info.plist";
				    File theCheckFile = new File (path);
				    if (theCheckFile.exists()) {
						try {
							GSMacPropertyListService pls = (GSMacPropertyListService) GSServiceManager.getServiceManager().getService(GSMacPropertyListService.NAME, this);
							GSMacPropertyList propertyList = null;
							try {
								propertyList = pls.openPropertyList(path);
							} catch (IOException ioex) {}
							
							if (propertyList != null) {
								String versionString =  propertyList.getProperty("/CFBundleVersion");
								int posDot = versionString.indexOf(".");
								int posLastDot = versionString.lastIndexOf(".");
								// At least two dots are needed. For "3.1.120", the first part "3"
								// is the version and the last part "120" is the build. With a
								// single dot such as "3.1", the two positions are equal and the
								// component is left active.
								if (posDot != posLastDot) {
									String versionFound = versionString.substring(0, posDot);
									String buildNumberFound = versionString.substring(posLastDot+1);
									
									boolean foundFileCanOverwrite = false;
									// The middle parts of the bundle version are ignored: only the
									// first number must equal version, and the last must be lower
									// than buildNumber, for the component to stay active.
									if ((Integer.parseInt(versionFound) == Integer.parseInt(version)) && (Integer.parseInt(buildNumberFound) < Integer.parseInt(buildNumber))){
										foundFileCanOverwrite= true;
									}
									if (!foundFileCanOverwrite){
										try {
											ps.setProductBeanProperty("/product.xml", componentId, "active", "False");
										} catch (ServiceException se) {}		        	
									}	
								}
							}
						} catch (GSServiceException gssex) {}
				    }
					}
		        }
        	} catch (ServiceException se) {}		        	
		} else {
			if (turnOffComponentIfNoReference) {
				try {
			        ProductService ps = (ProductService) getService("productService");
			        ps.setProductBeanProperty("/product.xml", componentId, "active", "False");
				} catch (ServiceException se) {}		        	
			}
		}
	}
	
	/**
	 * Sets referenceFileLocation to the folder that holds the reference file. A leading "..\"
	 * moves that result one folder further up for each occurrence. If nothing is found, the result
	 * is path plus defaultLocation, but only when deactivation is off and a default is given;
	 * otherwise the field stays empty.
	 */
	private void searchReferenceFile(String path){
			if ( !new File( path ).exists() ){
				if ( !turnOffComponentIfNoReference && (defaultLocation.length() > 0) ){
					// The default path is built without checking that it exists.
					referenceFileLocation = path + File.separator + defaultLocation;
				}
				return;
			}
			GSFileList fileList = GSFileListCache.getFileList( new File( path ) ).filter("_backup").filter("PreviousLP_XMLConverter").filter("Start BIM Server Control Center.app");

			// The "..\" prefixes are stripped for the search itself and are only applied
			// afterwards, by walking up from the found file.
			String tempReferenceFile = referenceFile;
			while (tempReferenceFile.startsWith("..\\")) {
				tempReferenceFile = tempReferenceFile.substring(3);
			}
	    	File anchor = null;
	    	try {
				// resolveString lets the reference name contain the same kind of wizard
				// placeholders as the install location.
				anchor = fileList.search( new File( resolveString( tempReferenceFile ) ) );
	    	} catch (GSFileList.MulipleMatchesException mmex) {
	    		// More than one match is treated like no match, so the default-location rule below
	    		// applies.
	    		anchor = null;	    		
	    	}

	    	if (anchor != null) {
	    		if (referenceFile.startsWith("..\\")) {
					tempReferenceFile = referenceFile;
					// Each "..\" moves the anchor one level up, stopping at the file system root.
					// For example, "..\x" found at /a/b/x moves the anchor to /a/b, and the result
					// becomes /a.
					while (tempReferenceFile.startsWith("..\\")) {
	    				File parentAnchor = anchor.getParentFile( ); // get parent anchor
	    				if ( parentAnchor == null ) // check if there is parent anchor
	    					break;
	    				anchor = parentAnchor; // reassign new anchor
						tempReferenceFile = tempReferenceFile.substring(3);
					}
					if (anchor.getParentFile() != null) {
 						referenceFileLocation = anchor.getParentFile().getAbsolutePath();
 						return;
 					} else {
 						referenceFileLocation = anchor.getAbsolutePath();
						return;
 					}
				} else {
					// Without "..\", the result is simply the folder containing the found file.
					referenceFileLocation = anchor.getParentFile().getAbsolutePath();
				}
	    	} else {
				if (!turnOffComponentIfNoReference && (defaultLocation.length() > 0)){
					referenceFileLocation = path + File.separator + defaultLocation;
				}
			}	
	}	 	

	/**
     * The implementation of the build for ISMP.
     */
    public void build( WizardBuilderSupport support ) {
        // Both services are declared because execute looks them up at run time: productService
        // always, and win32Service for the Windows version check.
        support.putRequiredService( "productService" );
        support.putRequiredService( "win32Service" );
		try {
			// These classes and packages are added to the installer build so the file list search
			// can run at install time; a failure is only logged.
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
    
    public void setReferenceFile(String referenceFile) {
        this.referenceFile = referenceFile;
    }

    public String getReferenceFile() {
        return referenceFile;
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
    
    public void setTurnOffComponentIfNoReference(boolean turnOffComponentIfNoReference) {
        this.turnOffComponentIfNoReference = turnOffComponentIfNoReference;
    }

    public boolean isTurnOffComponentIfNoReference() {
        return turnOffComponentIfNoReference;
    }
    
    public void setCheckFile (String checkFile) {
    	this.checkFile = checkFile;
    }
    
    public String getCheckFile () {
    	return checkFile;
    }

    public void setVersion (String version) {
    	this.version = version;
    }
    
    public String getVersion () {
    	return version;
    }

    public void setBuildNumber (String buildNumber) {
    	this.buildNumber = buildNumber;
    }
    
    public String getBuildNumber () {
    	return buildNumber;
    }

}
