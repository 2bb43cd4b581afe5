/*
 * Removes the shortcuts named in shortcuts from the root of the install location, with a Windows
 * or a Mac path chosen by the runtime platform name. On Windows, each name's .lnk file is moved
 * onto the common desktop under a fixed temporary name, and then deleted through the desktop
 * service as an all-users desktop item. On Mac, each name and the install location are passed to
 * the Mac file service. build packages the services both paths look up.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;

public class DeleteRootShortcutsWizardAction extends WizardAction {
	private String[]	shortcuts	= new String[] {};

	public void execute(WizardBeanEvent event) {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		if (null != gsLogAll)
			gsLogAll.log("DeleteRootShortcutsWizardAction (" + getBeanId() + ")");

		Platform currentPlatform = Platform.currentPlatform;
		boolean bCurrentPlatformWindows = (0 != currentPlatform.getName().compareTo("Mac OS X"));
	
		if (bCurrentPlatformWindows)
			executeImpl();
		else
			executeImplMac();
	}

	/**
	 * Always returns 0, and execute ignores it. A ServiceException or GSServiceException ends the
	 * loop at the failing name. When the log bean exists, the entry message is logged twice, once
	 * here and once in execute.
	 */
	private int executeImpl() {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		if (null != gsLogAll)
			gsLogAll.log("DeleteRootShortcutsWizardAction (" + getBeanId() + ")");

		int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
		WizardBean wow64mode64keywizardaction;
		wow64mode64keywizardaction = getWizardTree().findWizardBean("wow64mode64keywizardaction");
		if (wow64mode64keywizardaction != null)
			wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;

		try {
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			String allUserDesktopFolder = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Desktop", true);
			DesktopService dservice = (DesktopService) getService("desktopService");

			for (int i = 0; i < shortcuts.length; i++) {
				// Every shortcut reuses the name todelete.lnk, so each one must be moved and
				// removed before the next is moved onto the same target.
				File file = new File(allUserDesktopFolder + "\\todelete.lnk");
				File rootshortcutfile = new File(resolveString("$P(absoluteInstallLocation)") + "\\" + shortcuts[i] + ".lnk");
				
				// The rename result is not checked; the removal of "todelete" runs either way.
				rootshortcutfile.renameTo(file);
				dservice.removeDesktopItem("$AllUsersDesktop$", "", "todelete");

				if (gsLogAll != null)
					gsLogAll.log("DeleteRootShortcutsWizardAction (" + getBeanId() + "): file: " + rootshortcutfile.getAbsolutePath());
			}
		}
		catch (ServiceException ex) {
		}
		catch (GSServiceException gssex) {
		}
		return 0;
	}
	
	/**
	 * Lookup failures leave mfService null, and then every shortcut is skipped. Each call catches
	 * every Throwable, so one failure does not stop the remaining names.
	 */
	private void executeImplMac() {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		
		GSMacFileUtilsService mfService = null;
		try {		
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getRuntimeService(GSMacFileUtilsService.class.getName(), getServices());
		} catch (GSServiceException gssex) {
		}	
		
		for (int i = 0; i < shortcuts.length; i++)
		{
			 if (mfService != null) {
			 try {
			 // Prints to standard output before each removal, as well as to the log bean.
			 System.out.println("before removeshortcutitem " + shortcuts[i] + resolveString("$P(absoluteInstallLocation)"));
			 mfService.removeShortcutItem(shortcuts[i], resolveString("$P(absoluteInstallLocation)"));
			 if (gsLogAll != null)
			 	gsLogAll.log("DeleteRootShortcutsWizardAction ("+ getBeanId() +"): shortcut: " + shortcuts[i] + " path: " + resolveString("$P(absoluteInstallLocation)"));
			 } catch (IOException ioex) {
			 } catch (Throwable th) {
			 }
			}
		}
	}	

	/**
	 * Registration matches the desktop shortcuts action: the desktop service is always required.
	 * The Windows registry service or the Mac file service is added according to the build host's
	 * OS. An IOException from the resource bundles skips the rest.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("desktopService");
		
		try {
		support.putResourceBundles("GR_Strings");
		support.putResourceBundles("com.installshield.product.i18n.ProductResources");

		GSServiceManager.putClasses(support);
		
		support.putClass(OS.class.getName());
		
		if (!OS.isMacOSX())
		{
		try {	
		GSServiceManager.getServiceManager().putService( GSWinRegistryUtilsService.NAME, support);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
		}
		
		if (OS.isMacOSX())
		{
		try {	
		GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), support);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
		}			

		} catch (IOException e) {
			logEvent(this, "err", e);
		}
	}

	public String[] getShortcuts() {
		return shortcuts;
	}

	/**
	 * Stores the caller's array reference; a null array makes execute fail when it reads the
	 * length.
	 */
	public void setShortcuts(String[] icons) {
		shortcuts = icons;
	}
}
