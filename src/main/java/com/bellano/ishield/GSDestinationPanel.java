package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The wizard bean which displays the destination panel. It contains the
 * following properties:
 * <ul>
 * <li><b>description</b> defines the description of the wizard panel.
 * <li><b>destination</b> is used by the panel to get and set the actual
 * destination.
 * <li><b>destinationCaption</b> defines the resource key of the descriptive
 * text above the destination name.
 * <li><b>browseCaption</b> defines the resource key of the browse button.
 * </ul>
 */
public class GSDestinationPanel extends WizardPanel {
    /** The <code>browseCaption</code> property. */
    public static final String BROWSE_CAPTION_PROPERTY = "browseCaption";

    /** The <code>destinationCaption</code> property. */
    public static final String DESTINATION_CAPTION_PROPERTY = "destinationCaption";

    private static final String RESPONSEKEY_CREATEDIR = "createDirectoryResponse";
    private static final String RESPONSEVALUE_YES = "yes";
    private static final String RESPONSEVALUE_NO = "no";

    private String m_destination = ""; // initialized in queryEnter when empty
    /**
     * Raw text entered by the user. validateDestination() copies it, converted when needed, into
     * m_destination.
     */
    private String m_editedDestination = "";
    private String m_destinationCaption = ""; // set in the constructor
    private String m_browseCaption = ""; // set in the constructor
    private boolean m_checkEmptyDestinationDirectory = true;
    private boolean m_windowsStyle = true;
    /**
     * Stored for configuration only. validateDestination() does not read it.
     */
    private String m_noCheckDirectory = "";
    private boolean m_onlySystemVolume = false;
    private boolean m_readOnly = false;
    private boolean m_checkACBSBMParentFolder = false;
    private boolean m_checkUninstallerFolder = false;
    
    /**
     * The <code>GSDestinationPanel</code> constructor.
     */
    public GSDestinationPanel() {
        super();
        setDescription("$L(com.installshield.product.i18n.ProductResources,DestinationPanel.description,$P(displayName))"); // run-time resolved
        setDestinationCaption("$L(com.installshield.wizardx.i18n.WizardXResources,DirectoryInputComponent.DirectoryName)"); // run-time resolved
        setBrowseCaption("$L(com.installshield.wizard.i18n.WizardResources,browseWithMn)"); // run-time resolved
    }

    /**
     * Gets the wizard bean's destination.
     * @return        The wizard bean's destination.
     */
    public String getDestination() {
        return m_destination;
    }

    /**
     * Sets the wizard bean's destination.
     * @param destination        The wizard bean's destination.
     */
    public void setDestination(String destination) {
        m_destination = destination;
    }

    /**
     * Gets the wizard bean's edited destination.
     * @return        The wizard bean's edited destination.
     */
    public String getEditedDestination() {
        return m_editedDestination;
    }

    /**
     * Sets the wizard bean's edited destination.
     * @param destination        The wizard bean's edited destination.
     */
    public void setEditedDestination(String destination) {
        m_editedDestination = destination;
    }

    /**
     * Gets the wizard bean's destination caption.
     * @return        The wizard bean's destination caption.
     */
    public String getDestinationCaption() {
        return m_destinationCaption;
    }

    /**
     * Sets the wizard bean's destination caption.
     * @param destinationCaption        The wizard bean's destination caption.
     */
    public void setDestinationCaption(String destinationCaption) {
        m_destinationCaption = destinationCaption;
        propertyChanged(DESTINATION_CAPTION_PROPERTY);
    }

    /**
     * Gets the wizard bean's browse caption.
     * @return        The wizard bean's browse caption.
     */
    public String getBrowseCaption() {
        return m_browseCaption;
    }

    /**
     * Sets the wizard bean's browse caption.
     * @param browseCaption        The wizard bean's browse caption.
     */
    public void setBrowseCaption(String browseCaption) {
        // The plain browse key is swapped for the variant with a mnemonic, so both keys end up
        // with the same caption. A null caption passes through unchanged.
        if (browseCaption != null && browseCaption.equals("$L(com.installshield.wizard.i18n.WizardResources,browse)")) {
            browseCaption = "$L(com.installshield.wizard.i18n.WizardResources,browseWithMn)";
        }
        m_browseCaption = browseCaption;
        propertyChanged(BROWSE_CAPTION_PROPERTY);
    }

    public boolean getCheckEmptyDestinationDirectory() {
    	return m_checkEmptyDestinationDirectory;
    }

    public void setCheckEmptyDestinationDirectory(boolean check) {
    	m_checkEmptyDestinationDirectory = check;
    }

    public boolean getWindowsStyle() {
        return this.m_windowsStyle;
    }
    
    public void setWindowsStyle(boolean windowsStyle) {
    	m_windowsStyle = windowsStyle;
    }

    public boolean getOnlySystemVolume() {
		return m_onlySystemVolume;
	}

    public void setOnlySystemVolume(boolean onlySystemVolume) {
		this.m_onlySystemVolume = onlySystemVolume;
	}
    
    public boolean getReadOnly() {
    	return m_readOnly;
    }
    
    public void setReadOnly(boolean readOnly) {
    	m_readOnly = readOnly;
    }
    
    public boolean getCheckACBSBMParentFolder() {
        return m_checkACBSBMParentFolder;
    }
    
    public void setCheckACBSBMParentFolder(boolean checkACBSBMParentFolder) {
        m_checkACBSBMParentFolder = checkACBSBMParentFolder;
    }
    
    public boolean getCheckUninstallerFolder() {
        return m_checkUninstallerFolder;
    }
    
    public void setCheckUninstallerFolder(boolean checkUninstallerFolder) {
        m_checkUninstallerFolder = checkUninstallerFolder;
    }
    
    public String getNoCheckDirectory() {
        return this.m_noCheckDirectory;
    }
    
    public void setNoCheckDirectory(String noCheckDirectory) {
        m_noCheckDirectory = noCheckDirectory;
    }
    
    /**
     * Provides the default <code>OptionsTemplateEntry</code> set for the current
     * <code>WizardBean</code>.
     * @param valueType
     * @return        The default <code>OptionsTemplateEntry</code> set for the current
     *              <code>WizardBean</code>.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int valueType) {
        // The title is resolved with the product's displayName as its argument.
        String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Title", new String[]{resolveString("$P(displayName)")});
        String doc = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Doc");

        String option = "-P installLocation=";
        // With valueType 1 the entry holds the template placeholder. Otherwise it holds the
        // current location in quotes, for example -P installLocation="C:\Apps\Prod".
        if (valueType == 1) {
            option += getOptionsFileTemplateValueStr();
        } else {
            option += "\"" + getProductInstallLocation() + "\"";
        }

        return new OptionsTemplateEntry[]{
                new OptionsTemplateEntry(title, doc, option)
        };
    }

    /**
     * Gathers static information about the bean that can be found at build time.
     * @param bld        Provides beans a way to supply information about themselves
     *                  to the Builder at compile time.
     */
    public void build(WizardBuilderSupport bld) {
        super.build(bld);
        
        bld.putRequiredService("fileService");
        bld.putRequiredService("productService");
        
        try {
            bld.putResourceBundles("GR_Strings");
            bld.putResourceBundles("com.installshield.product.i18n.ProductResources");
            GSServiceManager.putClasses(bld);
            bld.putClass(OS.class.getName());
            bld.putClass(GetModuleBIMServerInformationWizardAction.class.getName());
            // This condition is evaluated while building. The Mac file utilities service is
            // packaged only when it holds.
            if (OS.isMacOSX()) {
                try {
                    GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), bld);
                } catch (GSServiceException gssex) {
                    // A failure here does not stop the build. At run time the HFS conversions then
                    // return null, and Mac path validation skips the conversion.
                    logEvent(this, "err", gssex);
                }
            }
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
    }

    /**
     * Executes the bean each time the bean is encountered in the wizard sequence.
     * @param event        The <code>WizardBeanEvent</code> currently being processed.
     */
    public void execute(WizardBeanEvent event) {
        // Create the install location if it does not exist yet and the user agreed to it.
        try {
            FileService fileService = (FileService) getService("fileService");
            ProductService productService = (ProductService) getService("productService");
            // This reads absoluteInstallLocation, which is derived from the installLocation
            // written in exited(). It may still contain variables, so it is resolved first.
            String target = (String) productService.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
            if (target != null) {
                target = resolveString(target);
			}
            
            // The directory is created only when the destination is non-blank, does not exist yet,
            // and the stored create-directory response is exactly "yes".
            if (target != null  &&  target.trim().length() > 0  &&  !fileService.fileExists(target)  &&
    				getWizard().getServices().getValue(RESPONSEKEY_CREATEDIR) != null  &&  RESPONSEVALUE_YES.equals(getWizard().getServices().getValue(RESPONSEKEY_CREATEDIR))) {
				fileService.createDirectory(target);
			}
        } catch (ServiceException sex) {
            logEvent(this, "err", sex);
        }
    }

    /**
     * Allows the bean to reject entry into the panel.
     * @param event        The <code>WizardBeanEvent</code> currently being processed.
     * @return        <code>true</code> if the user can enter this wizard sequence;
     *              <code>false</code> if they cannot enter this wizard sequence.
     */
    public boolean queryEnter(WizardBeanEvent event) {
        // A destination that is already set, for example by an earlier visit to this panel, is
        // kept. Only an empty one is filled from the product bean. Entry is never rejected.
        if (m_destination == null || m_destination.length() == 0) {
            // Take over the possibly passed destination
            setDestination(getProductInstallLocation());
        }

        boolean nextPressed = true;
        return nextPressed;
    }
    
    /**
     * Allows the bean to reject exit from the panel.
     * @param event        The <code>WizardBeanEvent</code> currently being processed.
     * @return        <code>true</code> if the user can exit this wizard sequence;
     *              <code>false</code> if they cannot exit this wizard sequence.
     */
    public boolean queryExit(WizardBeanEvent event) {
        return validateDestination();
    }

    /**
     * Allows processing when the bean is first entered.
     * @param event        The <code>WizardBeanEvent</code> currently being processed.
     * @return        <code>true</code> if entered successfully; <code>false</code> if
     *              entry failed.
     */
    public boolean entered(WizardBeanEvent event) {
        return true;
    }

    /**
     * Allows processing when the bean is exited.
     * @param event        The <code>WizardBeanEvent</code> currently being processed.
     */
    public void exited(WizardBeanEvent event) {
        // The validated destination is written back with variables resolved, so later beans see a
        // literal path.
        setProductInstallLocation();
    }

    private String getProductInstallLocation() {
        try {
            ProductService productService = (ProductService) getService("productService");
            return (String) productService.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
        } catch(ServiceException sex) {
            logEvent(this, "err", sex);
            // If the product service is unavailable, the panel's own destination is returned
            // instead.
            return getDestination();
        }
    }

    // Update product bean with the chosen destination
    private void setProductInstallLocation() {
        try {
            ProductService productService = (ProductService) getService("productService");
            // This writes installLocation, while the getter reads absoluteInstallLocation.
            productService.setProductBeanProperty("/product.xml", null, "installLocation", resolveString(m_destination));
        } catch (ServiceException sex) {
            logEvent(this, "err", sex);
        }
    }

    /**
     * Returns null when the Mac file utilities service cannot be obtained. The error is logged.
     */
    private String toHfsStylePath(String unxStylePath) { // if (OS.isMacOSX())
    	GSMacFileUtilsService mfService = null;
        try {
        	mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.class.getName(), this);
        } catch (GSServiceException gssex) {
            logEvent(this, "err", gssex);
        }
        return (mfService != null) ? mfService.toHfsStylePath(unxStylePath) : null;
    }

    /**
     * Returns null when the Mac file utilities service cannot be obtained. The error is logged.
     */
    private String toUnxStylePath(String hfsStylePath) { // if (OS.isMacOSX())
    	GSMacFileUtilsService mfService = null;
        try {
        	mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.class.getName(), this);
        } catch (GSServiceException gssex) {
            logEvent(this, "err", gssex);
        }
        return (mfService != null) ? mfService.toUnxStylePath(hfsStylePath) : null;
    }

    private boolean validateDestination() {

    	// Mac OS X: an HFS-style path (containing ':') is converted to a Unix-style path
    	if (OS.isMacOSX() && (m_editedDestination.indexOf(':') != -1)) {
    		GSMacFileUtilsService mfService = null;
            try {
            	mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
            } catch (GSServiceException gssex) {
                logEvent(this, "err", gssex);
            }
            if (mfService != null) {
            	String volume = mfService.getVolumeFromHfsPath(m_editedDestination);
            	boolean found = false;
            	// Check whether the specified drive (volume) still exists
            	String[] volumes = mfService.listVolumes();
            	// A null or empty volume list leaves found false, so the destination is rejected
            	// as an invalid volume. Volume names are compared case-insensitively.
            	if ((volumes != null) && (volumes.length > 0)) {
                	for (int i = 0; i < volumes.length; ++i) {
                		if (volumes[i].equalsIgnoreCase(volume)) {
                			found = true;
                			break;
                		}
                	}
            	}
            	if (!found) {
            		try {
                        getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"),
                                LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.invalidVolume"),
                                4);
                    } catch (ServiceException sex) {
                        // A failure to display the message is turned into an Error, which aborts
                        // the wizard instead of letting validation continue silently.
                        throw new Error("Failed to show error message."); // system error
                    }
                    return false;
            	}
	            // The conversion to a Unix-style path happens only after the volume has been
	            // confirmed to exist.
	            m_destination = mfService.toUnxStylePath(m_editedDestination);
            }
    	} else {
            m_destination = m_editedDestination;
    	}

        // Blank destinations are rejected before any file system access.
        if (StringUtils.isWhitespace(m_destination)) {
            showLocalizedErrorMessage("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "DestinationPanel.specifyDirectory"); // system resources
            return false;
        }
        
        // A '!' anywhere in the path rejects the destination. This check runs before the file
        // service sees the path.
        if (m_destination.indexOf('!') != -1) {
			String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
			String msg = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.invalidCharacter"); // common resources
	        showErrorMessage(title, msg);
	        return false;
        }
        
        try {
            FileService fileService = (FileService) getService("fileService");
            
            // An invalid name throws ServiceException. The catch below shows that exception's
            // message to the user.
            fileService.validateFileName(m_destination);

            // This call creates and then deletes the missing directories of the destination as a
            // side effect.
            if (!isDirectoryWritable(fileService, m_destination)) {
                showLocalizedErrorMessage("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "notWritable", new String[]{m_destination});
                return false;
            }
        } catch (ServiceException sex) {
            showErrorMessage(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"), sex.getMessage());
            return false;
        }
        
        // Refuse destinations nested inside an ArchiCAD, BIM Server or BIM Server Manager folder
        if (m_checkACBSBMParentFolder && !m_readOnly) {
            String applicationName = "";
            String configuratorName = "";
            String ServerManagerName = "";
		    String ServerModulesName = "Server Modules";
            
            if (OS.isMacOSX()) {
	            applicationName = "ArchiCAD.app";
		    	// This name contains a subfolder, so it matches an ancestor that has the
		    	// configurator one level down inside TeamworkServer.
		    	configuratorName = "TeamworkServer/BIM Server Configurator.app";
		    	ServerManagerName = "BIM Server Manager.app";
            } else {
            	applicationName = "ArchiCAD.exe";
		    	configuratorName = "TeamworkServer/BIM Server Configurator.exe";
		    	ServerManagerName = "BIM Server Manager.exe";
            }

		    // The search starts at the destination's parent, not the destination itself, and
		    // climbs to the file system root. For /x/y/z it checks /x/y, /x and /.
		    File parent = new File(m_destination).getParentFile();
		    
		    while (parent != null) {   	
		        // On Mac OS X, any entry in an existing ancestor whose name starts with "ArchiCAD
		        // " or "ArchiCAD SE " and ends in ".app" also blocks the destination. This is in
		        // addition to the fixed application name below.
		        if (OS.isMacOSX() && parent.exists()) {
		            File[] list = parent.listFiles();
		        	for (int i = 0; list != null && i < list.length; ++i) {
		        		String name = list[i].getName();
		                if ((name.startsWith("ArchiCAD ") || name.startsWith("ArchiCAD SE ")) && name.endsWith(".app")) {
				        	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
						    String message = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.notAllowedACFolder"); // common resources
					        showErrorMessage(title, message);
					        return false;
		        		}
		        	}
		        }

		        // The branches are tested in this order, so a folder that holds several products
		        // reports the ArchiCAD message first, then BIM Server, then BIM Server Manager.
		        if (new File(parent + "/" + applicationName).exists()) {
		        	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
				    String message = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.notAllowedACFolder"); // common resources
			        showErrorMessage(title, message);
			        return false;
		        } else if ((new File(parent + "/" + configuratorName).exists()) || (new File(parent + "/" + ServerModulesName).exists())) {
		        	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
				    String message = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.notAllowedBSFolder"); // common resources
			        showErrorMessage(title, message);
			        return false;
		        } else if (new File(parent + "/" + ServerManagerName).exists()) {
		        	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
				    String message = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.notAllowedBMFolder"); // common resources
			        showErrorMessage(title, message);
			        return false;
		        }
		        
		        parent = parent.getParentFile();
		    }
        }
        
        // An existing uninstaller folder in the destination indicates an earlier installation there.
        if (this.m_checkUninstallerFolder) {
			String uninstFolderName = getUninstallerFolderName();
			// The uninstaller location is resolved relative to the chosen destination. If it
			// already exists there, an earlier installation is reported and exit is refused.
			File oldInstallDir = new File(m_destination, uninstFolderName);
			if (oldInstallDir.exists()) {
	        	String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"); // system resources
				String message = LocalizedStringResolver.resolve("GR_Strings", "ExistingEarlierInstallation.message", new String[]{resolveString("$P(displayName)")});
		        showErrorMessage(title, message);
		        return false;
			}
        }
        
        return true;
    }
    
    // Recursively deletes the given folder together with its contents.
    private void DeleteSubSubDir(String fn) {
    	File f = new File(fn);
		// Entries are removed depth-first: subdirectories are emptied by recursion before each
		// entry is deleted, and the folder itself goes last. Results of delete() are ignored, so
		// an undeletable entry is left behind without notice.
		int alldircounter = f.listFiles().length;
		if (alldircounter > 0) {
			File[] tmpFile = f.listFiles();
            for (int i = 0; i < alldircounter; ++i) {
            	if (tmpFile[i].isDirectory()) {
					DeleteSubSubDir(fn + "/" + tmpFile[i].getName());
				}
            	tmpFile[i].delete();
            }
		}
		f.delete();
    }

    // Checks writability by creating the missing directories and removing them again.
    private boolean isDirectoryWritable(FileService fileService, String dirPath) {
        String tmpPath;
        try {
            // An existing directory that is not writable fails at once, before any directory is
            // created.
            if (fileService.fileExists(dirPath) && !fileService.isDirectoryWritable(dirPath)) { 
                throw new IOException("Directory exists and its read-only");
			}

            ArrayList createList = new ArrayList();
            ArrayList deleteList = new ArrayList();
            tmpPath = dirPath;
            
            // Collect list of file service directories to be created
            while (tmpPath != null && !fileService.fileExists(tmpPath)) {
                createList.add(tmpPath);
                tmpPath = fileService.getParent(tmpPath);
            }
            
            // Create list of file service directories
            Collections.reverse(createList);
            for (Iterator itr = createList.iterator(); itr.hasNext(); ) {
                tmpPath = (String)itr.next();
                fileService.createDirectory(tmpPath);
                deleteList.add(tmpPath);
            }
            // Deletion runs deepest first ([/a/b/c, /a/b]), and only directories created here are
            // removed. Existing ancestors are never touched. If the whole path already exists,
            // nothing is created, and the result rests on the read-only test above.
            Collections.reverse(deleteList);
            for (Iterator itr = deleteList.iterator(); itr.hasNext(); ) {
            	tmpPath = (String)itr.next();
            	DeleteSubSubDir(tmpPath);
            }
        } catch (ServiceException sex) {
            logEvent(this, "wrn", sex.getMessage());
            return false;
        } catch (IOException ioex) {
            logEvent(this, "wrn", ioex.getMessage());
            return false;
        }
        return true;
    }
    
    private void showErrorMessage(String title, String msg) {
        try {
            getWizard().getServices().displayUserMessage(title, msg, 4);
        } catch (ServiceException sex) {
            // Like the other message helpers, this turns a display failure into an Error.
            throw new Error("Failed to show error message."); // system error
        }
    }
    
    private void showLocalizedErrorMessage(String resourceBundle, String title, String msg) {
        try {
            getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(resourceBundle, title),
								                         LocalizedStringResolver.resolve(resourceBundle, msg),
								                         4);
        } catch (ServiceException sex) {
            throw new Error("Failed to show error message."); // system error
        }
    }

    private void showLocalizedErrorMessage(String resourceBundle, String title, String msg, String[] msgArguments) {
        try {
            getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(resourceBundle, title),
								                         LocalizedStringResolver.resolve(resourceBundle, msg, msgArguments),
								                         4);
        } catch (ServiceException sex) {
            throw new Error("Failed to show error message."); // system error
        }
    }

    /*
     * Returns the absolute install location, in HFS style on Mac OS X.
     */
    public String getPlatformSpecificDestination() {
        String p = "";
        if (OS.isMacOSX()) {
            // On Mac OS X the result may be null if the conversion service is unavailable.
            p = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
        } else {
            p = resolveString("$P(absoluteInstallLocation)");
        }
        return p;
    }
    
    private String getUninstallerFolderName() {
    	try {
        	ProductService ps = (ProductService)getService("productService");
        	UninstallerArchive ua = (UninstallerArchive)(ps.getProductTreeProperty("/product.xml", "uninstallerArchive"));
        	// The product tree's uninstaller install location is used as a path below the
        	// destination. A ServiceException yields an empty name.
        	return ua.getInstallLocation();
        } catch (ServiceException ex) {
        	return "";
        }
    }

}
