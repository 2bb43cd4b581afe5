package com.bellano.ishield;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * User input panel that can bundle an image for its label. When enabled, it refuses to leave the
 * panel unless every type 5 field names a writable folder.
 */
public class GSUserInputPanel extends UserInputPanel 
{    
    private boolean m_listFieldsEnabled = true;
    private int m_listFieldsVisibleRowCount = 6;
    
    private String m_imageInLabel = "";

    private boolean m_CheckWriteableDestinationFolder = false;
    
    public GSUserInputPanel() {
        super();
    }


    /**
     *return the ListFieldsEnabled flag
     */
    public boolean getListFieldsEnabled(){
        return m_listFieldsEnabled;
    }

    public void setListFieldsEnabled(boolean theFlag){
        m_listFieldsEnabled = theFlag;
    }
        
    /**
     *return the ListFieldsVisibleRowCount value
     */
    public int getListFieldsVisibleRowCount(){
        return m_listFieldsVisibleRowCount;
    }

    public void setListFieldsVisibleRowCount(int theRowCount){
        m_listFieldsVisibleRowCount = theRowCount;
    }    

    /**
     *return the ImageInLabel value
     */
    public String getImageInLabel(){
        return m_imageInLabel;
    }

    public void setImageInLabel(String theInputPart){
        m_imageInLabel = theInputPart;
    }

    /**
     *return the CheckWriteableDestinationFolder flag
     */
    public boolean getCheckWriteableDestinationFolder(){
        return m_CheckWriteableDestinationFolder;
    }

    public void setCheckWriteableDestinationFolder(boolean theInputPart){
        m_CheckWriteableDestinationFolder = theInputPart;
    }


    /** Add the resources (the label image file and the UserInputPanel class).
     *@param support the builder support
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);
	
        // imageInLabel
        String imageFilePath = resolveString(m_imageInLabel);
	String imageFileName = new java.io.File(imageFilePath).getName();
	// report a missing image file
	if (imageFilePath!=null && imageFilePath.trim().length() > 0 && !new java.io.File(imageFilePath).exists())
	{
            support.logEvent(this, "err", new StringBuffer().append("Image file '").append(imageFilePath).append("' does not exist").toString());
	}
	// Any failure to open the image, including an empty path, is ignored and no resource is added.
	// The resource is stored under the base name only, e.g. "a/b/pic.gif" as "pic.gif".
	try 
	{
            FileInputStream fis = new FileInputStream(imageFilePath);
            support.putResource(fis, imageFileName);
	}
	catch (Exception ex) 
	{
	}

	// GSUserInputPanel ancestor class
        try {
	    // Bundles the superclass for run time; the Class object is loaded once and cached in the
	    // static field.
	    support.putClass((userInputPanelClass == null
	                     ? (userInputPanelClass
	                        = loadClass("com.installshield.wizardx.panels.UserInputPanel"))
	                     : userInputPanelClass).getName());
        }
        catch (java.io.IOException ioex) {
	    support.logEvent(this, "err", ioex);
        }

    }
    /** Class variable.
     */
    static Class userInputPanelClass;
    
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cex) {
            throw new NoClassDefFoundError(cex.getMessage());
        }
    }
    
    /**
     * Returning false keeps the wizard on this panel. With the flag off, nothing is checked.
     */
    public boolean queryExit(WizardBeanEvent evt) {
        if (m_CheckWriteableDestinationFolder){
            return validateWriteableDestinationFolder();
        }
        return true;
    }         
 
/**
 * Stops at the first failing field after showing the user a message; fields of other types are
 * skipped.
 */
private boolean validateWriteableDestinationFolder() {
        
        
        
        //
        // Validate each UserInputField/UserInputProperty.
        //
        UserInputField fields[] = getFields();
        for (int i = 0; i < fields.length; i++) {
            // type 5: directory chooser field
            if (fields[i].getType() == 5) {
		
                // Relative paths resolve against the working directory. One trailing "/" is
                // dropped, e.g. "/opt/app/" becomes "/opt/app".
                String destination
			= new File(resolveString(fields[i].getValue())).getAbsolutePath();
                if( destination.endsWith( "/" ) ) {
                    destination
			= destination.substring(0, destination.length() - 1);
                }
		
                //
                // Verify destination directory is not blank.
                //
                if (StringUtils.isWhitespace(resolveString(fields[i].getValue()))) {
                    showLocalizedErrorMessage("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "DestinationPanel.specifyDirectory");
                    return false;
                }
                
                // Any '!' anywhere in the path is rejected.
                if ((destination.indexOf('!')) != -1) { 
                    String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DestinationPanel.destinationDirectory");
                    String message = LocalizedStringResolver.resolve("GR_Strings","GSDestinationPanel.invalidCharacter");
                    showErrorMessage(title,message);
                    return false;
                }//
                // Verify destination directory is valid.
                //
		try {
                    // A rejected name arrives as ServiceException, whose message is shown to the
                    // user.
                    FileService fs = (FileService)getService("fileService");
                    fs.validateFileName(destination);
			//
			// Determine if the destination directory is
			// writable.
			//
                    if (!isDirectoryWritable(fs, destination)) {
                        showLocalizedErrorMessage("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "notWritable", new String[] { destination });
                        return false;
                    }
		} catch (ServiceException e) {
                    showErrorMessage(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DestinationPanel.destinationDirectory"), e.getMessage());
                    return false;
		}
		
            }
        }
        return true;

    }
        
/**
     * Show a localized error message.
     *
     * @param bundle the bundle containing the keys for title and message
     * @param titleKey the name of the localized title key
     * @param messageKey the name of the localized message key
     */
    private void showLocalizedErrorMessage(String bundle, String titleKey, String messageKey) {
        // A failure to display the message becomes an Error, which aborts the wizard instead of
        // continuing silently.
        try {
		getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(bundle, titleKey),
			LocalizedStringResolver.resolve(bundle, messageKey), 4);
	} catch (ServiceException e) {
		throw new Error("Failed to show error message.");
	}
    }
    
    /**
     * Show a localized error message.
     *
     * @param bundle the bundle containing the keys for title and message
     * @param titleKey the name of the localized title key
     * @param messageKey the name of the localized message key
     * @param messageArguments message args to pass to resolver
     */
    private void showLocalizedErrorMessage(String bundle, String titleKey, String messageKey, String[] messageArguments) {
        try {
		getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(bundle, titleKey),
					      LocalizedStringResolver.resolve(bundle, messageKey, messageArguments), 4);
	} catch (ServiceException e) {
		throw new Error("Failed to show error message.");
	}
    }    

    
    private void showErrorMessage(String title, String message) {
        try {
		getWizard().getServices().displayUserMessage(title,
			message, 4);
	} catch (ServiceException e) {
		throw new Error("Failed to show error message.");
	}
    }

    /**
     * Tests writability by creating the missing directories and deleting them again. Any service
     * or I/O failure is logged as a warning and reported as not writable.
     */
    private boolean isDirectoryWritable(FileService fs , String directory) {
        boolean isWritable = false;
        try {
            // handle existing directories using the existing FileService API method
            if (fs.fileExists(directory) && !fs.isDirectoryWritable(directory))
            {
                throw new IOException("Directory exists and its read-only");
            }
            // for directories that don't already exist, create the missing ones
            // as a write test and remove them again afterwards.
            ArrayList newDirectories = new ArrayList();
            ArrayList writtenDirectories = new ArrayList();
            String currentDir = directory;
            // Collects missing directories from the deepest upward until one exists or there is no
            // parent. For example, with only /a existing, "/a/b/c" gives [/a/b/c, /a/b].
            while (currentDir != null && !fs.fileExists(currentDir)) {
                newDirectories.add(currentDir);
                currentDir = fs.getParent(currentDir);
            }
            // Reversed so parents are created before children: /a/b, then /a/b/c.
            Collections.reverse(newDirectories);
            Iterator it = newDirectories.iterator();
            while (it.hasNext()) {
                currentDir = (String)it.next();
                fs.createDirectory(currentDir);
                writtenDirectories.add(currentDir);
            }
            // Removed deepest first: /a/b/c, then /a/b.
            Collections.reverse(writtenDirectories);
            Iterator dirs = writtenDirectories.iterator();
            while (dirs.hasNext()) {
                currentDir = (String)dirs.next();
                DeleteSubSubDir(currentDir);
            }
            isWritable = true;
        }
        catch (ServiceException se) {
            // log a warning if a ServiceException occurs
            logEvent(this, "wrn", se.getMessage());
        }
        catch (IOException ioe) {
            // log a warning if an IOException occurs
            logEvent(this, "wrn", ioe.getMessage());
        }
        return isWritable;
    }
    
    /**
     * Recursively deletes the directory and everything under it; individual delete failures are
     * ignored.
     */
    private void DeleteSubSubDir(String path){
		
        File F = new File(path);
        int i = F.listFiles().length;
		
        if (i > 0){

            File[] lists = F.listFiles();
		
            for( int x = 0; x < i; ++x){
                if (lists[x].isDirectory()){ 

                    // Subdirectories are emptied first, since File.delete cannot remove a
                    // non-empty directory.
                    DeleteSubSubDir(path+"/"+lists[x].getName());

                }
                lists[x].delete();

            }
		
        }
        F.delete();
    }

}
