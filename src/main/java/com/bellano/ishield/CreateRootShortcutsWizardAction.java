/*
 * Creates desktop shortcuts for installed components and keeps a record of them in
 * AllShortcuts.dat in the uninstaller folder. execute first loads the existing record into
 * allCreatedShortcuts. It then takes each configured "componentID|command|name" entry whose
 * component is installed and creates a shortcut for it. On Windows the desktop service creates the
 * shortcut on the all-users desktop and the .lnk is then moved into the install location. On macOS
 * GSMacFileUtilsService creates it there directly. Each new shortcut is added to the record
 * without duplicates, and the whole record is written back at the end. build packages the
 * services, string bundles and helper classes this needs.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

//====================
//CreateRootShortcutsWizardAction
//====================

public class CreateRootShortcutsWizardAction extends WizardAction
{
	/**
	 * Entries are expected as "componentID|command|name". With the default empty array the loop
	 * does nothing, and execute just rewrites the loaded record.
	 */
	private String[] shortcuts = new String[0];
	public String[] getShortcuts() {
		return shortcuts;
	}
	
	public void setShortcuts(String[] shortcuts) {
		this.shortcuts = shortcuts;
	}

	/**
	 * Pipe-separated list of shortcut entries in the form produced by addToAllCreatedShortcuts; it
	 * is shared between execute and that helper.
	 */
	private String allCreatedShortcuts = "";

	public void execute (WizardBeanEvent e)
	{
		//GSLog
		GSLogAll gsLogAll = null;
		WizardBean myWizardBean0 = getWizardTree().findWizardBean("gslogall");
		if (myWizardBean0!=null) gsLogAll= (GSLogAll) myWizardBean0;
		if (gsLogAll!=null) gsLogAll.log("CreateRootShortcutsWizardAction ("+getBeanId()+")");

		String Path = new String();
		// The list is cleared first so that in-memory state from an earlier run is not reused. If
		// the file is missing or unreadable, the IOException is ignored and the list stays empty.
		allCreatedShortcuts = "";
		try {
	    StringBuffer fileData = new StringBuffer();
	    Path = resolveString("$P(absoluteInstallLocation)");
	    Path = Path + resolveString("/" + getUninstallerFolderName() + "/AllShortcuts.dat");
			FileInputStream inFile = new FileInputStream(Path);
			InputStreamReader inReader =
				 new InputStreamReader(inFile,"UTF8");
			Reader in = new BufferedReader(inReader);
			// The file is read one character at a time as UTF-8 into fileData.
			int c;
			while ((c = in.read()) > -1) fileData.append((char)c);
		
			in.close();
			allCreatedShortcuts = fileData.toString();

		} catch (IOException ioex) {
		}

		GSWinRegistryUtilsService gswrs = null;
		String AllUserDesktopFolder = "";
		// The 32-bit registry view is the default. Merely having a bean named
		// wow64mode64keywizardaction in the tree switches to the 64-bit view.
		int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY; //32 bit
		
		WizardBean myWizardBean = getWizardTree().findWizardBean("wow64mode64keywizardaction");
		if (myWizardBean!=null) wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY; // 64-bit

		DesktopService dservice = null;
		GSMacFileUtilsService mfService = null;
		
		if(!OS.isMacOSX()) {
            try {
                    gswrs = (GSWinRegistryUtilsService)
                    GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
                    // Looks up the all-users desktop folder under HKLM. It is needed later to find
                    // the .lnk file the desktop service creates.
                    AllUserDesktopFolder = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, 
                                    wow64Mode, 
                                    "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", 
                                    "Common Desktop", 
                                    true);
                    // If the registry lookup throws, this line is never reached, so dservice stays
                    // null and the check in the loop skips every Windows shortcut.
                    dservice = (DesktopService)getService("desktopService");
            } catch (ServiceException gssex) {
                    logEvent(this, "err", gssex);
            } catch (GSServiceException gssex) {
                    logEvent(this, "err", gssex);
            }
		} else {
            // A failure here leaves mfService null, and the Mac branch then creates nothing.
            try {
                    mfService = (GSMacFileUtilsService)
                    GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
            } catch (GSServiceException gssex) {
            }
		}

		for (int i=0; i<shortcuts.length;++i) {
			// The pipe is escaped because split takes a regex. Entries that do not have exactly
			// three parts are ignored; for example
			// "comp|$P(absoluteInstallLocation)/bin/app.exe|App" gives id comp, that command and
			// name App.
			String[] parts = shortcuts[i].split("\\|"); // split with delimiter '|'
			if (parts.length == 3) {
				String componentID = parts[0];
				String command = parts[1];
				String name = parts[2];
				//Create Product Shortcut for Desktop only if the component is installed
				if (IsComponentInstalled(componentID)==true && (OS.isMacOSX() || dservice!=null)) {
					if(!OS.isMacOSX()) {
						String commandFullPath = resolveString(command);
						commandFullPath = commandFullPath.replace("/","\\");
						String comment = "";
						// .htm, .html and .pdf targets get the ShortcutDesktop.commentOpen label
						// and all others get ShortcutDesktop.comment, both from GR_Strings with
						// the name filled in. This label becomes the desktop item's title and so
						// the .lnk file name.
						if(!command.toLowerCase().endsWith(".htm") && !command.toLowerCase().endsWith(".html") && !command.toLowerCase().endsWith(".pdf")) comment = resolveString("$L(GR_Strings, ShortcutDesktop.comment, " + name +")");
						else comment = resolveString("$L(GR_Strings, ShortcutDesktop.commentOpen, " + name +")");
						String workingDirectory = commandFullPath;
						// The working directory is everything before the last backslash, so
						// C:\App\bin\tool.exe gives C:\App\bin. The resolved command must
						// therefore contain a backslash.
						int pos = workingDirectory.lastIndexOf('\\');
						workingDirectory = workingDirectory.substring(0, pos);
						try
						{
							// Any existing item with the same title is removed first; a failure to
							// remove is ignored.
							dservice.removeDesktopItem("$AllUsersDesktop$","", comment);
						}
						catch(ServiceException ex)
						{
						}
						try
						{
							// Creates the item on the all-users desktop with no arguments. The
							// .lnk it produces is then looked up by title in AllUserDesktopFolder.
							dservice.createDesktopItem( "$AllUsersDesktop$",
																				 "",
																				 comment,
																				 commandFullPath,
																				 "",
																				 "",
																				 workingDirectory,
																				 null);
							/*Rename shortcut to product name*/
							File file = new File (AllUserDesktopFolder + "\\" + comment + ".lnk");
							// The target is the install location plus "\" + name + ".lnk". An
							// older file there is deleted first so that it does not block
							// renameTo.
							File renamefile = new File (resolveString("$P(absoluteInstallLocation)") + "\\" + name + ".lnk");
							if (renamefile.exists()) renamefile.delete();
							file.renameTo(renamefile);
							if (gsLogAll!=null) gsLogAll.log("CreateRootShortcutsWizardAction ("+getBeanId()+"): link: comment: "+comment+" commandFullPath: "+commandFullPath+" file: "+file.getAbsolutePath()+" renamefile: "+renamefile.getAbsolutePath());
							// The entry is recorded with type "root", the resolved command and
							// empty parameters.
							addToAllCreatedShortcuts("root", name, commandFullPath, "");
						}
						catch(ServiceException ex)
						{
						}
					} else {
						String commandFullPath = resolveString(command);
						if(mfService!=null) {
							/*Remove any existing shortcut before recreating it*/
							try {
								// Removes any earlier shortcut with this name from the install
								// location. Every error is ignored so that creation is still
								// attempted.
								mfService.removeShortcutItem(name, resolveString("$P(absoluteInstallLocation)"));
							} catch (IOException ioex) {
							} catch (Throwable th) {
							}
							try {
								// Creates the shortcut named name, pointing at the resolved
								// command, inside the install location.
								mfService.createShortcutItem(name, commandFullPath, resolveString("$P(absoluteInstallLocation)"));
								if (gsLogAll!=null) gsLogAll.log("CreateRootShortcutsWizardAction ("+getBeanId()+"): link: commandFullPath: "+commandFullPath+" path: "+resolveString("$P(absoluteInstallLocation)"));
								addToAllCreatedShortcuts("root", name, commandFullPath, "");
							} catch (IOException ioex) {
								logEvent(this, "err", ioex);
							} catch (Throwable th) {
							}
						}
					}
				}
			}
		}

		// Writes back the full record, both loaded and new entries, as UTF-8, replacing the file.
		// IOException is ignored.
		try {
			Path = resolveString("$P(absoluteInstallLocation)");
			Path = Path + resolveString("/" + getUninstallerFolderName() + "/AllShortcuts.dat") ;
		 
		  File destinationFile = new File(Path);
		  FileOutputStream outFile = new FileOutputStream (destinationFile);
		  OutputStreamWriter out =
				 new OutputStreamWriter(outFile,"UTF8");
		  int i=allCreatedShortcuts.length();
		  out.write(allCreatedShortcuts, 0, i);
		  out.close();
		  outFile.close();
		}
		catch(IOException ioex){ 
    }
	}
		
	/**
	 * Builds an entry such as ("root", "App", "C:\A\app.exe", "") into
	 * "<root><App><C:\A\app.exe><>". The entry is skipped if that text already occurs anywhere in
	 * the list; otherwise it is appended, with "|" in front when the list is not empty.
	 */
	private void addToAllCreatedShortcuts(String type, String name, String command, String parameters) {
		String toAdd = "<"+type+">";
		toAdd = toAdd + "<"+name+">";
		toAdd = toAdd + "<"+command+">";
		toAdd = toAdd + "<"+parameters+">";
		if (allCreatedShortcuts.indexOf(toAdd)==-1) {
			if (!allCreatedShortcuts.equals("")) allCreatedShortcuts = allCreatedShortcuts + "|";
			allCreatedShortcuts = allCreatedShortcuts + toAdd;
		}
	}

	/**
	 * Reads the uninstallerArchive property of /product.xml and returns its install location, or
	 * "" on ServiceException.
	 */
	private String getUninstallerFolderName() {
		try {
			/*
			 * Access the service
			 */
			ProductService ps = (ProductService)
				getService("productService");
	
			/*
			 * Get the uninstaller archive, from which we can
			 * access the uninstaller folder.
			 */
			UninstallerArchive ua = (UninstallerArchive)
				ps.getProductTreeProperty("/product.xml",
						"uninstallerArchive");
	
			/*
			 * Return the installLocation
			 */
			return ua.getInstallLocation();
		} catch (ServiceException se) {
			return "";
		}
	}

	/**
	 * Reads the "installed" property of the bean componentID in /product.xml and returns false
	 * when the service throws ServiceException.
	 */
	private boolean IsComponentInstalled(String componentID)
	{
		try
		{
			ProductService ps = (ProductService)getService("productService");
			Boolean installed = (Boolean)ps.getProductBeanProperty("/product.xml", componentID, "installed");
			return installed.booleanValue();
		}
		catch(ServiceException ex)//failed
		{
			return false;
		}
	}

  /**
   * Declares productService and desktopService as required, which is what lets getService find
   * them in execute.
   */
  public void build( WizardBuilderSupport support )
  {
		/*
		 * Make sure the product service is available
		 * when this wizard action runs.
		 */
		support.putRequiredService("productService");
		support.putRequiredService("desktopService");
		
		try
		{
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");			
		
			// Packages the service manager classes and OS into the built installer so that execute
			// can use them at runtime.
			GSServiceManager.putClasses(support);
			support.putClass(OS.class.getName());

		  // What OS.isMacOSX() reports when build runs decides which of the two helper services is
		  // packaged.
		  if (!OS.isMacOSX()) {
				/* services */
				try {
					GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, support);
				} catch (GSServiceException gssex) {
					logEvent(this, "err", gssex);
				}
			}
			if(OS.isMacOSX()) {
				/* services */
				try {
					GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), support);
				} catch (GSServiceException gssex) {
					logEvent(this, "err", gssex);
				}
			}
		}
		catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
		}
  }

}
