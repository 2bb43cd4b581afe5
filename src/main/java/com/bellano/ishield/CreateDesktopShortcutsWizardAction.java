/*
 * Creates the shortcuts the user chose at the end of an install and keeps a record of them for
 * uninstall. execute reads previously recorded shortcut ids from Shortcut.dat in the uninstaller
 * folder into the createdShortcuts field. It then walks the shortcut panel's entries. On any
 * platform whose name is not "Mac OS X" it builds .lnk files through DesktopService and registry
 * folder paths; on Mac OS X it uses GSMacFileUtilsService and dock icon beans. Entries of type 3
 * instead write an automatic-update marker into ProductVersion.xml and AutomaticUpdate.dat.
 * Finally the accumulated id list is written back to Shortcut.dat, and build registers the
 * services and bundles execute depends on.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * This class creates the selected shortcuts on the users' desktop at the end of the installation process.
 */
public class CreateDesktopShortcutsWizardAction extends WizardAction
{	
	/*
	 * List of shortcuts created
	 */
	private String createdShortcuts = "";

	/*
	 * Creates the shortcuts and records them in Shortcut.dat.
	 */
	public void execute(WizardBeanEvent event) {
    		
        //logging
        GSLogAll gsLogAll = null;
		// The logging bean is optional; gsLogAll stays null when it is absent, and every later log
		// call checks for null first.
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall" );
		if( wizardBean != null ) gsLogAll = (GSLogAll)wizardBean;
		if( gsLogAll != null ) gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + ")" );

		//get the list of the previously created shortcuts (for uninstall purposes)
		String Path = "";
		// Cleared before reading so the list holds only what Shortcut.dat contains.
		// isAlreadyCreated and addToCreatedShortcuts both work on this field for the rest of the
		// call.
		createdShortcuts = "";
		// A missing Shortcut.dat raises IOException, which is swallowed, leaving an empty list;
		// that is how a first install looks.
		try 
		{
			StringBuffer buffer = new StringBuffer();
			Path = resolveString("$P(absoluteInstallLocation)");			
			// The path is the install location plus "/<uninstaller folder>/Shortcut.dat". If
			// getUninstallerFolderName returns "", the result ends in "//Shortcut.dat".
			Path += resolveString("/"+getUninstallerFolderName()+"/Shortcut.dat");
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			// Reads one char at a time with the default charset until read returns -1, rebuilding
			// text such as "<id1><id2>".
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close(); 
			createdShortcuts = buffer.toString();
		}
		catch (IOException ex) 
		{
		}

		Platform platform = Platform.currentPlatform;
		// Only the exact name "Mac OS X" selects the Mac branch; every other platform name takes
		// the registry and DesktopService branch.
		boolean currentPlatformWindows = (platform.getName().compareTo("Mac OS X") != 0);

		WizardBean mywizard = null;

		// get shortcuts
		ShortcutPanelBellano shortcutPanelBellano;
		// This bean supplies both the shortcut array and the active flag tested just below.
		mywizard = getWizardTree().findWizardBean("shortcutpanelgraphisoft");
		shortcutPanelBellano = (ShortcutPanelBellano) mywizard;
		
		//if shortcuttable is inactive and we have no shortcuts, then exit
		if ( !shortcutPanelBellano.isActive() && createdShortcuts.length() == 0 ) return;
		
	    String originalInstallationLocation = "";
		// Stays "" unless the bean exists; the Mac dock code treats a non-empty value as an
		// upgrade.
		mywizard = getWizardTree().findWizardBean("originalinstallationlocationwizardaction");
		if( mywizard != null )
		{
			OriginalInstallationLocationWizardAction originalInstallationLocationWizardAction;
			originalInstallationLocationWizardAction = (OriginalInstallationLocationWizardAction)mywizard;
            originalInstallationLocation = originalInstallationLocationWizardAction.getOriginalInstallationLocation();
		}
		
		ShortcutBellano[] shortcuts = shortcutPanelBellano.getShortcuts();
		
		int wow64Mode;
		// The 64-bit registry view is used only when a bean with id "wow64mode64keywizardaction"
		// exists in the tree.
		wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
		if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
			wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;

		if (currentPlatformWindows) {
			try {
				// "Common Desktop" under HKLM is where DesktopService puts $AllUsersDesktop$
				// items, so the .lnk files can be found and renamed. "AppData" under HKCU is the
				// base of the Quick Launch folder.
				GSWinRegistryUtilsService gswrs = 
					(GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);

				// get the desktop folder for every user from the registry 
				String AllUserDesktopFolder = gswrs.getRegistryValue(
					GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, 
					"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
					"Common Desktop", true);
				
				// get the QuickLaunch folder for the Current User from the registry
				String QuickLaunchFolder = gswrs.getRegistryValue(
					GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, 
					"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
					"AppData", true);

				// Items are created under their comment text. The code then finds the resulting
				// .lnk by that name and renames or moves it.
				DesktopService dservice = (DesktopService) getService("desktopService");
				
				String platformSign = "";
				// The " (x86)" suffix is added to both the comment and the final link name. For
				// example, a shortcut named "App" becomes "App (x86).lnk".
				if (product32OnPlatform64(gswrs))
					// it's an 'x86' app
					platformSign = " (x86)";

				int length = shortcuts.length;
				
				// Entries are visited from last to first. An entry is built when it is visible and
				// selected, or when its id is already in Shortcut.dat, so shortcuts from an
				// earlier install are made again even if now unselected.
				for (int i = length-1; i >= 0; i--) {
					// check if the shortcut needs to be created
					if ((shortcuts[i].isVisible() && shortcuts[i].isSelected()) || isAlreadyCreated(shortcuts[i].getId())) 
					{
						// desktop shortcut
						if (shortcuts[i].getPropertyType() == 1) 
						{
							// use the component's install location if it has one
							String commandOriginal = shortcuts[i].getCommand();
							
							// When the command starts with the install-location variable, the
							// shortcut's own component location is used instead. For id
							// "shortcuticondesktop_app_1", the id becomes "component_app_1" and is
							// cut at the last "_" to "component_app". With location "D:/Tools",
							// the command "$P(absoluteInstallLocation)/bin/app.exe" becomes
							// "D:/Tools/bin/app.exe". An empty location or a ServiceException
							// leaves the command unchanged.
							if (commandOriginal.startsWith("$P(absoluteInstallLocation)"))
							{
								try 
								{
									String componentID = shortcuts[i].getId();
									componentID = componentID.replaceAll("shortcuticondesktop", "component");
									int pos = componentID.lastIndexOf("_");
									componentID = componentID.substring(0,pos);
									ProductService ps = (ProductService) getService("productService");
									String componentInstallLocation = (String)ps.getProductBeanProperty("/product.xml",componentID,"installLocation");
									if (componentInstallLocation.length()>0)
									{
										String commandModified = componentInstallLocation + 
											commandOriginal.substring(27);	// "$P(absoluteInstallLocation)"
										shortcuts[i].setCommand(commandModified);
									}
								}
								catch (ServiceException ex) 
								{
								}
							}

							// command
							String command = resolveString(shortcuts[i].getCommand());
							// The path is converted to backslashes so the working directory can be
							// cut at the last backslash. For example, "D:\Tools\bin\app.exe" gives
							// "D:\Tools\bin".
							command = command.replace('/','\\');

							String comment;
							// The localized comment from GR_Strings, with the display name as its
							// argument, is also the name DesktopService gives the .lnk file; the
							// File built below depends on that.
							comment = resolveString("$L(GR_Strings, ShortcutDesktop.comment, " + shortcuts[i].getDisplayName()+")");
							comment += platformSign;

							//set working directory
							String workingDirectory = command;
							int pos = workingDirectory.lastIndexOf('\\');
							workingDirectory = workingDirectory.substring(0,pos);
							
							try {
								// Removes any older item under the final name; a failure, such as
								// there being no such item, is ignored so creation still proceeds.
								dservice.removeDesktopItem("$AllUsersDesktop$", "", shortcuts[i].getDisplayName()+platformSign);
							}
							catch (ServiceException ex) 
							{
							}
							
							// create the desktop item 
							try {
								// After creation, the link named after the comment is renamed to
								// "<display name><sign>.lnk". The target is deleted first because
								// File.renameTo may fail when the destination exists.
								dservice.createDesktopItem("$AllUsersDesktop$", "", comment,
									command, shortcuts[i].getParameters(), "", workingDirectory, null);
								// rename the item properly
								File file = new File(AllUserDesktopFolder+"\\"+comment+".lnk");
								File renamefile = new File(AllUserDesktopFolder+"\\"+shortcuts[i].getDisplayName()+platformSign+".lnk");
								renamefile.delete();
								file.renameTo(renamefile);
								// The id is recorded once createDesktopItem returns, so the next
								// install treats this shortcut as already created.
								addToCreatedShortcuts(shortcuts[i].getId());
								if (gsLogAll != null)
									gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): desktop:" +
										" comment: " + comment + " command: " + command +
										" file: " + file.getAbsolutePath() +
										" renamefile: " + renamefile.getAbsolutePath() );
							}
							catch (ServiceException ex) 
							{
							}
						// quick launch shortcut
						} else if (shortcuts[i].getPropertyType() == 2) {
							// use the component's install location if it has one
							String commandOriginal = shortcuts[i].getCommand();
							
							// Quick launch entries (type 2) resolve the command the same way as
							// desktop entries, but no earlier item is removed before creation.
							if (commandOriginal.startsWith("$P(absoluteInstallLocation)"))
							{
								try 
								{
									String componentID = shortcuts[i].getId();
									componentID = componentID.replaceAll("shortcuticondesktop", "component");
									int pos = componentID.lastIndexOf("_");
									componentID = componentID.substring(0,pos);
									ProductService ps = (ProductService) getService("productService");
									String componentInstallLocation = (String)ps.getProductBeanProperty("/product.xml",componentID,"installLocation");
									if (componentInstallLocation.length()>0)
									{
										String commandModified = componentInstallLocation + 
											commandOriginal.substring(27);	// "$P(absoluteInstallLocation)"
										shortcuts[i].setCommand(commandModified);
									}
								}
								catch (ServiceException ex) 
								{
								}
							}
							// command
							String command = resolveString(shortcuts[i].getCommand());
							command = command.replace('/','\\');

							String comment;
							comment = resolveString("$L(GR_Strings, ShortcutDesktop.comment, " + shortcuts[i].getDisplayName()+")");
							comment += platformSign;

							//set working directory
							String workingDirectory = command;
							int pos = workingDirectory.lastIndexOf('\\');
							workingDirectory = workingDirectory.substring(0,pos);
							
							// create the desktop item 
							try {
								dservice.createDesktopItem("$AllUsersDesktop$", "", comment,
									command, shortcuts[i].getParameters(), "", workingDirectory, null);
								// move the item to the Quick Launch folder
								File file = new File(AllUserDesktopFolder+"\\"+comment+".lnk");
								// The link made on the common desktop is moved to
								// "<AppData>\Microsoft\Internet Explorer\Quick
								// Launch\<name><sign>.lnk", so it does not remain on the desktop
								// under its comment name.
								File quicklaunchfile = new File(QuickLaunchFolder+"\\Microsoft\\Internet Explorer\\Quick Launch\\"+shortcuts[i].getDisplayName()+platformSign+".lnk");
								quicklaunchfile.delete();
								file.renameTo(quicklaunchfile);
								if (gsLogAll != null)
									gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): quicklaunch:" +
										" comment: " + comment + " command: " + command +
										" file: " + file.getAbsolutePath() +
										" quicklaunchfile: " + quicklaunchfile.getAbsolutePath() );
								addToCreatedShortcuts(shortcuts[i].getId());
							}
							catch (ServiceException ex) 
							{
							}
						}
					}
					else if ((!shortcuts[i].isVisible() && shortcuts[i].isSelected() && !shortcuts[i].getCondition().equals("CUSTOM")) ) 
					{
						// Hidden, selected entries whose condition is not "CUSTOM" name another
						// shortcut's id as their condition. Such an entry is built only if that
						// shortcut is selected. For example, condition "shortcuticondesktop_app_1"
						// with that entry ticked sets ToCreate. Only type 1 is handled here.
						boolean ToCreate = false;
						for (int j=0;j<length;j++)
						{
							// Every entry is scanned. A match that is selected sets ToCreate, and
							// no later entry can clear it.
							if (shortcuts[j].getId().equals(shortcuts[i].getCondition()))
							{
								if (shortcuts[j].isSelected()) ToCreate=true;
							}
						}
						
						if ( ToCreate && (shortcuts[i].getPropertyType() == 1) ) 
						{
							// use the component's install location if it has one
							String commandOriginal = shortcuts[i].getCommand();
							
							if (commandOriginal.startsWith("$P(absoluteInstallLocation)"))
							{
								try 
								{
									String componentID = shortcuts[i].getId();
									componentID = componentID.replaceAll("shortcuticondesktop", "component");
									int pos = componentID.lastIndexOf("_");
									componentID = componentID.substring(0,pos);
									ProductService ps = (ProductService) getService("productService");
									String componentInstallLocation = (String)ps.getProductBeanProperty("/product.xml",componentID,"installLocation");
									if (componentInstallLocation.length()>0)
									{
										String commandModified = componentInstallLocation + 
											commandOriginal.substring(27);	// "$P(absoluteInstallLocation)"
										shortcuts[i].setCommand(commandModified);
									}
								}
								catch (ServiceException ex) 
								{
								}
							}
							// command
							String command = resolveString(shortcuts[i].getCommand());
							command = command.replace('/','\\');

							String comment;
							comment = resolveString("$L(GR_Strings, ShortcutDesktop.comment, " + shortcuts[i].getDisplayName()+")");
							comment += platformSign;

							//set working directory
							String workingDirectory = command;
							int pos = workingDirectory.lastIndexOf('\\');
							workingDirectory = workingDirectory.substring(0,pos);

							try {
								// Removes any older item with the same final name before
								// recreating it, as in the visible case.
								dservice.removeDesktopItem("$AllUsersDesktop$", "", shortcuts[i].getDisplayName()+platformSign);
							}
							catch (ServiceException ex) 
							{
							}


							// create the desktop item 
							try {
								dservice.createDesktopItem("$AllUsersDesktop$", "", comment,
									command, shortcuts[i].getParameters(), "", workingDirectory, null);
								// rename the item properly
								File file = new File(AllUserDesktopFolder+"\\"+comment+".lnk");
								File renamefile = new File(AllUserDesktopFolder+"\\"+shortcuts[i].getDisplayName()+platformSign+".lnk");
								renamefile.delete();
								file.renameTo(renamefile);
								addToCreatedShortcuts(shortcuts[i].getId());
								if (gsLogAll != null)
									gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): desktop:" +
										" comment: " + comment + " command: " + command +
										" file: " + file.getAbsolutePath() +
										" renamefile: " + renamefile.getAbsolutePath() );
							}
							catch (ServiceException ex) 
							{
							}
						}
					} 
					// automatic update option
					else if (((shortcuts[i].isVisible() && !shortcuts[i].isSelected()) || disabledAutomaticUpdate()) && (shortcuts[i].getPropertyType() == 3)) 
					{
						// Type 3 entries are the automatic-update option. It is turned off when
						// the box is visible and unticked, or when AutomaticUpdate.dat already
						// exists from an earlier run, so the choice carries over.
						// disabledAutomaticUpdate is called only when the first test is false.
						DisableAutomaticUpdate();
						if (gsLogAll != null)
							gsLogAll.log("CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): automatic update");
					}
				}
			} catch (ServiceException gssex) {
			} catch (GSServiceException gssex) {
			}
		} else {
			// The Mac branch uses the same selection rules. It has no registry paths and no "
			// (x86)" suffix, and commands keep forward slashes.
			int length = shortcuts.length;
			for (int i = length-1; i >= 0; i--) {
				// check if the shortcut needs to be created
				if ((shortcuts[i].isVisible() && shortcuts[i].isSelected()) || isAlreadyCreated(shortcuts[i].getId())) 
				{
					// desktop shortcut
					if (shortcuts[i].getPropertyType() == 1)
					{
						// use the component's install location if it has one
						String commandOriginal = shortcuts[i].getCommand();
							
						if (commandOriginal.startsWith("$P(absoluteInstallLocation)"))
						{
							try 
							{
								String componentID = shortcuts[i].getId();
								componentID = componentID.replaceAll("shortcuticondesktop", "component");
								int pos = componentID.lastIndexOf("_");
								componentID = componentID.substring(0,pos);
								ProductService ps = (ProductService) getService("productService");
								String componentInstallLocation = (String)ps.getProductBeanProperty("/product.xml",componentID,"installLocation");
								if (componentInstallLocation.length()>0)
								{
									String commandModified = componentInstallLocation + 
										commandOriginal.substring(27);	// "$P(absoluteInstallLocation)"
									shortcuts[i].setCommand(commandModified);
								}
							}
							catch (ServiceException ex) 
							{
							}
						}
						// command
						String command = resolveString(shortcuts[i].getCommand());

						// create the desktop item using GSMacFileUtilsService
						GSMacFileUtilsService mfService;
						mfService = null;
						try {
							// The service is looked up for each shortcut. If it is unavailable,
							// mfService stays null and the shortcut is skipped without being
							// recorded.
							mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME,this );
						}
						catch( GSServiceException gssex )
						{
						}
						if( mfService != null )
						{
							// first delete the shortcut if needed
							try {
								// Removes any existing item with the display name. Every Throwable
								// is caught so a failed removal does not stop creation.
								mfService.removeDesktopItem(shortcuts[i].getDisplayName());
							} catch (IOException ioex) {
							} catch (Throwable th) {
							}
							// create the shortcut
							try {
								// Makes the desktop item with the display name pointing at the
								// resolved command. The id is recorded only if this call does not
								// throw.
								mfService.createDesktopItem(shortcuts[i].getDisplayName(),command);
								if (gsLogAll != null)
									gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): desktop:" +
										" command: " + command + " displayname: " + shortcuts[i].getDisplayName());
								addToCreatedShortcuts(shortcuts[i].getId());
							} catch  (IOException ioex) {
								logEvent( this, "err", ioex );
							} catch (Throwable th) {
							}
						}
					}
					// dock icon
					else if (shortcuts[i].getPropertyType() == 2) 
					{
						String gsDockIconInstallationId = shortcuts[i].getId();
						// Builds the dock bean id from the shortcut id. For example,
						// "shortcuticondesktop_app_1" loses its first 19 characters to give
						// "_app_1", then becomes "gsdockiconinstallation_app_1".
						gsDockIconInstallationId = gsDockIconInstallationId.substring(19);	// strip the "shortcuticondesktop" prefix
						gsDockIconInstallationId = "gsdockiconinstallation"+gsDockIconInstallationId;

						mywizard = getWizardTree().findWizardBean(gsDockIconInstallationId);

						if( mywizard != null )
						{
							GSDockIconInstallation gsDockIconInstallation;
							gsDockIconInstallation = (GSDockIconInstallation)mywizard;
							// Marks the matching dock icon bean active. Dock icon entries create
							// nothing here themselves.
							gsDockIconInstallation.setActive(true);

							// unregister the dock icon of the previous installation
							if(originalInstallationLocation.length()>0)	// upgrade
							{
								// On an upgrade, the old dock entry at "<original
								// location>/<target>" is unregistered and the Dock is restarted.
								// Errors are logged or ignored.
								GSMacFileUtilsService mfService;
								mfService = null;
								try {
									mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME,this );
								}
								catch( GSServiceException gssex )
								{
								}
								if( mfService != null )
								{
									try {
										mfService.unregisterFileAsDockIcon( originalInstallationLocation+"/"+gsDockIconInstallation.getTarget());
										restartDock();
										if( gsLogAll != null ) gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): predelete dock: " + originalInstallationLocation + "/" + gsDockIconInstallation.getTarget() );
									} catch  (IOException ioex) {
										logEvent( this, "err", ioex );
									} catch (Throwable th) {
									}
								}
							}
						}
						// Recorded whether or not the dock bean was found.
						addToCreatedShortcuts(shortcuts[i].getId());
					}

				}
				else if ((!shortcuts[i].isVisible() && shortcuts[i].isSelected() && !shortcuts[i].getCondition().equals("CUSTOM")) )
				{
					boolean ToCreate = false;
					// Uses the same condition check as the other platform branch: any selected
					// entry whose id equals this entry's condition enables creation.
					for (int j=0;j<length;j++)
					{
						if (shortcuts[j].getId().equals(shortcuts[i].getCondition()))
						{
							if (shortcuts[j].isSelected()) ToCreate=true;
						}
					}

					if ( ToCreate && (shortcuts[i].getPropertyType() == 1) )
					{
						// use the component's install location if it has one
						String commandOriginal = shortcuts[i].getCommand();
							
						if (commandOriginal.startsWith("$P(absoluteInstallLocation)"))
						{
							try 
							{
								String componentID = shortcuts[i].getId();
								componentID = componentID.replaceAll("shortcuticondesktop", "component");
								int pos = componentID.lastIndexOf("_");
								componentID = componentID.substring(0,pos);
								ProductService ps = (ProductService) getService("productService");
								String componentInstallLocation = (String)ps.getProductBeanProperty("/product.xml",componentID,"installLocation");
								if (componentInstallLocation.length()>0)
								{
									String commandModified = componentInstallLocation + 
										commandOriginal.substring(27);	// "$P(absoluteInstallLocation)"
									shortcuts[i].setCommand(commandModified);
								}
							}
							catch (ServiceException ex) 
							{
							}
						}
						// command
						String command = resolveString(shortcuts[i].getCommand());

						// create the desktop item using GSMacFileUtilsService
						GSMacFileUtilsService mfService;
						mfService = null;
						try {
							mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME,this );
						}
						catch( GSServiceException gssex )
						{
						}
						if( mfService != null )
						{
							// first delete the shortcut if needed
							try {
								mfService.removeDesktopItem(shortcuts[i].getDisplayName());
							} catch (IOException ioex) {
							} catch (Throwable th) {
							}

							try {
								// Waits two seconds between removal and creation in this path
								// only; the visible-and-selected path above has no pause. An
								// interrupt just ends the wait early.
								Thread.sleep(2000);
							}
							catch(InterruptedException ie)
							{
							}

							// create the shortcut
							try {
								mfService.createDesktopItem(shortcuts[i].getDisplayName(),command);
								if( gsLogAll != null )
									gsLogAll.log( "CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): desktop:" +
										" command: " + command + " displayname: " + shortcuts[i].getDisplayName());
								addToCreatedShortcuts(shortcuts[i].getId());
							} catch  (IOException ioex) {
								logEvent( this, "err", ioex );
							} catch (Throwable th) {
							}
						}
					}

				}
				// automatic update option
				else if (((shortcuts[i].isVisible() && !shortcuts[i].isSelected()) || disabledAutomaticUpdate()) && (shortcuts[i].getPropertyType() == 3)) 
				{
					DisableAutomaticUpdate();
					if (gsLogAll != null)
						gsLogAll.log("CreateDesktopShortcutsWizardAction (" + this.getBeanId() + "): automatic update");
				}
			}

		}


		//write back list of created shortcuts
		try 
		{
			// Overwrites Shortcut.dat with the whole list in bracketed form, for example "<a><b>".
			// Write errors, such as a missing folder, are ignored.
			Path = resolveString("$P(absoluteInstallLocation)");			
			Path += resolveString("/"+getUninstallerFolderName()+"/Shortcut.dat");
			File dest = new File(Path);
			FileOutputStream out = new FileOutputStream(dest);
			int length = createdShortcuts.length();
			out.write(createdShortcuts.getBytes(), 0, length);
			out.close();
		}
		catch (IOException ex) 
		{
		}
	}

	/**
	 * Returns true when a 32-bit product is installed on 64-bit Windows. With neither the 64-key
	 * bean nor the for3264 bean present, a non-empty CurrentVersion under HKLM Wow6432Node (64-bit
	 * view) means a 64-bit OS. With the for3264 bean present, that probe runs only if
	 * ProductVersion.xml says the platform is "WIN32". If only the 64-key bean exists, the result
	 * is false.
	 */
	private boolean product32OnPlatform64(GSWinRegistryUtilsService gswrs)
	{
		//if it's 32 version installed to 64 Windows
		if (getWizardTree().findWizardBean("wow64mode64keywizardaction") == null &&
			getWizardTree().findWizardBean("for3264wizardaction") == null)
		{
			// We do not care about 'Wow' here. Some of the shortcuts should be different when the installer runs on a 64 bit OS.
			String value = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, GSWinRegistryUtilsService.WOW64MODE_64KEY, 
				"SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion", true);
			if (value != null && value.length() > 0)
				// has 'Wow6432Node' subkey, so the OS is 64 bit, so it IS an 'x86' app
				return true;
		}

		if (getWizardTree().findWizardBean("for3264wizardaction") != null)
		{
			String productVersionXmlPath = resolveString("$P(absoluteInstallLocation)") + "/ProductVersion.xml";
			String platform = getProductVersionXmlValue(productVersionXmlPath, "platform");
			if (platform.equals("WIN32"))
			{
				// We do not care about 'Wow' here. Some of the shortcuts should be different when the installer runs on a 64 bit OS.
				String value = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, GSWinRegistryUtilsService.WOW64MODE_64KEY, 
					"SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion", true);
				if (value != null && value.length() > 0)
					// has 'Wow6432Node' subkey, so the OS is 64 bit, so it IS an 'x86' app
					return true;
			}
		}
		return false;
	}

	private String getProductVersionXmlValue(String path, String valueName)
	{
		String xmlBody = getXmlBody(path);
		// Plain text search with no XML parsing; only the first occurrence counts. The offset 2 +
		// name length skips "<name>". For example, "platform" skips 10 characters, so
		// "<platform>WIN32</platform>" yields "WIN32". A missing opening or closing tag yields "".
		int pos = xmlBody.indexOf("<" + valueName + ">");
		if (pos != -1)
		{
			pos += 2 + valueName.length();
			int pos2 = xmlBody.indexOf("</" + valueName + ">", pos);
			if (pos2 != -1)
			{
				String value = xmlBody.substring(pos, pos2);
				return value;
			}
		}
		return "";
	}
	
	/**
	 * Reads the whole file into a string; any IOException, including a missing file, gives "".
	 */
	private String getXmlBody(String path) {
		String temp = "";
		try 
		{
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close(); 
			temp = buffer.toString();
		}
		catch (IOException ex) 
		{
			temp = "";
		}
		return temp;
	}

	/**
	 * Only whether the marker file exists matters; its contents are never read.
	 */
	private boolean disabledAutomaticUpdate()
	{
		String Path = resolveString("$P(absoluteInstallLocation)");
		Path += resolveString("/"+getUninstallerFolderName()+"/AutomaticUpdate.dat");
		File automaticUpdateDatFile = new File(Path);
		if (automaticUpdateDatFile.exists()) return true;
		return false;
	}
	
	/**
	 * Writes an AppleScript that quits the Dock to a temp file, runs it with osascript, waits for
	 * it to finish, then deletes the file. If the script cannot be written, it logs and returns
	 * before running anything.
	 */
	protected void restartDock()
	{
		File f = null;
		PrintWriter writer = null;
		
		try
		{
			// f is assigned inside the constructor call so the exec and delete steps below can use
			// the temp file; the buffer holds 8192 characters.
			writer = new PrintWriter(new BufferedWriter(new FileWriter(f = File.createTempFile( "DockRestart", "as" ) ), 0x2000));
			writer.println("tell application \"Dock\"");
			writer.println("quit");
			writer.println("end tell");
			writer.flush();
			
		}
		catch (IOException ioex) 
		{
			logEvent( this, "err", ioex );
			return;
		}
		finally 
		{
			if ( writer != null )
			    writer.close();
		}
		
		Process p = null;
		try 
		{
			// If exec fails, the error is logged and p stays null, so the wait is skipped but the
			// temp file is still deleted.
			p = Runtime.getRuntime().exec( new String[] { "/usr/bin/osascript", f.getAbsolutePath() } );
	    } catch  (IOException ioex) {
	    	logEvent( this, "err", ioex );
		}
		
		if( p != null )
		{
			try {
				p.waitFor();
			} catch  (InterruptedException ioex) {
			}
		}
		
		if( f != null )
		    f.delete();
	}
	
	/*
	 * Check the list of already created shortcuts
	 */
	private boolean isAlreadyCreated(String id) {
		// Wrapping the id in angle brackets avoids partial matches: "<a>" is not found inside
		// "<ab>".
		return (createdShortcuts.indexOf("<"+id+">") != -1);
	}
	/*
	 * Adds the created shortcut to the list
	 */
	private void addToCreatedShortcuts(String id) {
		String toAdd = "<"+id+">"; 
		// Adds each id once, even if several code paths record the same shortcut.
		if (createdShortcuts.indexOf(toAdd) == -1) createdShortcuts += toAdd;
	}
	
	/**
	 * Reads the uninstaller archive's install location from the product tree. On a
	 * ServiceException it returns "", so callers' paths fall back to the install root.
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService service = (ProductService)getService("productService");
			UninstallerArchive ua;
			ua = (UninstallerArchive)service.getProductTreeProperty("/product.xml","uninstallerArchive");
			return ua.getInstallLocation();
		}
		catch (ServiceException serviceException)
		{
			return "";
		}				
	}
	
	/**
	 * Adds the AutomaticUpdateDisabledAtInstall tag to ProductVersion.xml and writes the
	 * AutomaticUpdate.dat marker. An empty or unreadable XML file, or one that already has the
	 * tag, returns before either write. If the closing tag is missing, only the marker file is
	 * written.
	 */
	private void DisableAutomaticUpdate()
	{
		String xmlBody = getXmlBody();
		
		if (xmlBody.length() == 0) return;
		
		// The inserted line ends with CR on Mac OS X and CRLF elsewhere.
		String enter = "\r\n";
		if (OS.isMacOSX())
			enter = "\r";
		
		if (xmlBody.indexOf("<AutomaticUpdateDisabledAtInstall>")!= -1) return;
		
		int pos = xmlBody.indexOf("</productversion>");
		if (pos != -1)
		{
			// The tag is inserted just before the first "</productversion>", so it becomes the
			// last child element.
			xmlBody = xmlBody.substring(0,pos) +
				"  <AutomaticUpdateDisabledAtInstall>yes</AutomaticUpdateDisabledAtInstall>"+enter+
				xmlBody.substring(pos);
			writeXml(xmlBody);
		}
		try
		{			
			String Path = resolveString("$P(absoluteInstallLocation)");			
			Path += resolveString("/"+getUninstallerFolderName()+"/AutomaticUpdate.dat");
			File dest = new File(Path);
			FileOutputStream out = new FileOutputStream(dest);
			String automaticUpdate = "automaticUpdate";
            // The text "automaticUpdate" is only content; disabledAutomaticUpdate checks that the
            // file exists and nothing more.
            out.write(automaticUpdate.getBytes(), 0, automaticUpdate.length());
            out.close();
		}
		catch (IOException ex) 
		{
		}
		
	}
	
	/**
	 * Same as the path-taking overload, but always reads ProductVersion.xml at the root of the
	 * install location.
	 */
	private String getXmlBody() {
		String temp = "";
		try 
		{
			StringBuffer buffer = new StringBuffer();
			
			String Path = resolveString("$P(absoluteInstallLocation)");
			Path += "/ProductVersion.xml";
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close(); 
			temp = buffer.toString();
		}
		catch (IOException ex) 
		{
			temp = "";
		}
		return temp;
	}
	
	/**
	 * Replaces the whole file using the default charset; write failures are ignored.
	 */
	private void writeXml(String body) {
		try
		{			
			String Path = resolveString("$P(absoluteInstallLocation)");			
			Path += "/ProductVersion.xml";
			File dest = new File(Path);
			FileOutputStream out = new FileOutputStream(dest);
			byte[] bytes = body.getBytes();
            out.write(bytes, 0, bytes.length);
            out.close();
		}
		catch (IOException ex) 
		{
		}
		
	}
	
	/*
	 * Registers the services, resource bundles and classes this action needs at runtime.
	 */	
	public void build(WizardBuilderSupport support) {
		// Declares the two InstallShield services that execute looks up by name through
		// getService.
		support.putRequiredService("productService");
		support.putRequiredService("desktopService");
		
		try {
			// GR_Strings must be bundled for the $L lookup of the shortcut comment in execute.
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
			GSServiceManager.putClasses( support );
			support.putClass( OS.class.getName() );
			
			// put the GSWinRegistryUtilsService into the WizardBeanService properly
			if (!OS.isMacOSX()) {
				// The OS check runs where build runs. Only the registry service or the Mac file
				// service is added, and execute then uses the one for its own platform branch.
				try {
					GSServiceManager.getServiceManager().putService( GSWinRegistryUtilsService.NAME, support );
				} catch (GSServiceException ex) {
					logEvent( this, "err", ex );
				}
			}
			
			// put the GSMacFileUtilsService into the WizardBeanService properly
			if (OS.isMacOSX()) {
				try {
					GSServiceManager.getServiceManager().putService( GSMacFileUtilsService.class.getName(), support );
				} catch (GSServiceException ex) {
					logEvent( this, "err", ex );
				}
			}

		} 
		catch (IOException ioex) 
		{
			logEvent( this, "err", ioex );
		}
	}

}
