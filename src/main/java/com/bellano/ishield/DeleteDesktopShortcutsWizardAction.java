/*
 * Removes the shortcuts named in desktopIcons when the wizard runs, and picks a Windows or a Mac
 * path from the runtime platform name. On Windows, each entry is removed from the all-users
 * desktop through the desktop service. Quick-launch entries are first moved onto the common
 * desktop folder read from the registry. Names may gain an " (x86)" suffix when
 * product32OnPlatform64 decides a 32-bit product is installed on 64-bit Windows, which can mean
 * reading a platform tag from ProductVersion.xml. On Mac, desktop entries go to the Mac file
 * service and other entries activate a matching dock-icon uninstall bean.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class DeleteDesktopShortcutsWizardAction extends WizardAction {
	/**
	 * Each entry either starts with "desktop:" or is treated as carrying a 12-character prefix;
	 * the array must not be null, since both paths read its length.
	 */
	private String[]	desktopIcons	= new String[] {};

	public void execute(WizardBeanEvent event) {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		if (null != gsLogAll)
			gsLogAll.log("DeleteDesktopShortcutsWizardAction (" + getBeanId() + ")");

		Platform currentPlatform = Platform.currentPlatform;
		// Any platform name other than exactly "Mac OS X" takes the Windows path.
		boolean bCurrentPlatformWindows = (0 != currentPlatform.getName().compareTo("Mac OS X"));
	
		if (bCurrentPlatformWindows)
			executeImpl();
		else	
			executeImplMac();
	}

	/**
	 * Always returns 0, and execute ignores the result. A ServiceException or GSServiceException
	 * ends the loop at the failing entry, and later entries are left untouched.
	 */
	private int executeImpl() {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		
		// The 64-bit registry view is used only when a bean with id wow64mode64keywizardaction
		// exists in the wizard tree.
		int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
		WizardBean wow64mode64keywizardaction;
		wow64mode64keywizardaction = getWizardTree().findWizardBean("wow64mode64keywizardaction");
		if (wow64mode64keywizardaction != null)
			wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;

		try {
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			String allUserDesktopFolder = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Desktop", true);
			// Quick-launch shortcuts live under the current user's AppData folder, so this read
			// uses HKEY_CURRENT_USER rather than the machine-wide key.
			String quickLaunchFolder = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "AppData", true);
			
			DesktopService dservice = (DesktopService) getService("desktopService");
			
			String platformSign = "";
			
			// For example, an entry "desktop:Foo" is removed as "Foo (x86)" when this returns
			// true.
			if (product32OnPlatform64(gswrs))
				platformSign = " (x86)";
			
			int desktopIconsNum = desktopIcons.length;
			for (int i = 0; i < desktopIconsNum; i++) {
				String desktopIcon = desktopIcons[i];

				if (desktopIcon.startsWith("desktop:")) {
					desktopIcon 	= desktopIcon.substring(8);
					dservice.removeDesktopItem("$AllUsersDesktop$", "", desktopIcon + platformSign);
					if (gsLogAll != null)
						gsLogAll.log("DeleteDesktopShortcutsWizardAction ("+ getBeanId() +"): desktop: " + desktopIcon + platformSign);		
				} else  {
					// Entries must be at least 12 characters long; the remainder after that prefix
					// is the shortcut name.
					desktopIcon = desktopIcon.substring(12);
					
					File file = new File(allUserDesktopFolder + "\\" + desktopIcon + platformSign + ".lnk");
					File quicklaunchfile = new File(quickLaunchFolder + "\\Microsoft\\Internet Explorer\\Quick Launch\\" + desktopIcon + platformSign + ".lnk");
					
					// Moves the quick-launch .lnk into the common desktop folder so the following
					// removeDesktopItem on $AllUsersDesktop$ deletes it there; the rename result
					// is not checked.
					quicklaunchfile.renameTo(file);
					dservice.removeDesktopItem("$AllUsersDesktop$", "", desktopIcon + platformSign);
					if (gsLogAll != null)
						gsLogAll.log("DeleteDesktopShortcutsWizardAction ("+ getBeanId() +"): quicklaunch: " + desktopIcon + platformSign);		
				}
			}
		} catch (ServiceException ex) {
		} catch (GSServiceException gssex) {
		}
		return 0;
	}
	
	/**
	 * Returns true in two cases, and both also require a non-empty CurrentVersion value under the
	 * Wow6432Node key. The first case is that neither wow64mode64keywizardaction nor
	 * for3264wizardaction exists. The second is that for3264wizardaction exists and
	 * ProductVersion.xml reports platform WIN32. If only wow64mode64keywizardaction exists, the
	 * result is false.
	 */
	private boolean product32OnPlatform64(GSWinRegistryUtilsService gswrs) {
		if (getWizardTree().findWizardBean("wow64mode64keywizardaction") == null && getWizardTree().findWizardBean("for3264wizardaction") == null) {
			String value = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, GSWinRegistryUtilsService.WOW64MODE_64KEY,
					"SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion", true);
			if (value != null && value.length() > 0 )
				return true;
		}
		
		if (getWizardTree().findWizardBean("for3264wizardaction") != null)
		{
			String xmlPath = resolveString("$P(absoluteInstallLocation)") + "/ProductVersion.xml";
			String platform = getProductVersionXmlValue(xmlPath, "platform");
			// A missing or unreadable ProductVersion.xml gives "", which does not equal "WIN32",
			// so the check falls through to false.
			if (platform.equals("WIN32")) {
				String value = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, GSWinRegistryUtilsService.WOW64MODE_64KEY,
						"SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion", true);
				if (value != null && value.length() > 0 )
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Plain text search, not XML parsing: it returns the text between the first opening tag and
	 * the next closing tag, or "" if either tag is missing.
	 */
	private String getProductVersionXmlValue(String path, String valueName) {
		String xmlBody = getXmlBody(path);
		
		int pos = xmlBody.indexOf("<" + valueName + ">");
		if (pos != -1) {
			// Skips past the opening tag. For "platform" that is 2 + 8 = 10 characters, so in
			// "<platform>WIN32</platform>" pos becomes 10, pos2 is 15, and the result is "WIN32".
			pos += 2 + valueName.length();
			int pos2 = xmlBody.indexOf("</" + valueName + ">", pos);
			if (pos2 != -1) {
				String value = xmlBody.substring(pos, pos2);
				return value;
			}
		}
		
		return "";
	}
	
	/**
	 * Reads the whole file one character at a time in the platform default charset. Any
	 * IOException discards what was read and returns "".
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
			while ((ch = in.read()) > -1)
			{
				buffer.append((char) ch);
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
	 * Lookup failures leave mfService null, so desktop entries are then skipped silently. Each
	 * removal catches every Throwable, so one failing entry does not stop the loop.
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
		
		int desktopIconsNum = desktopIcons.length;
		for (int i = 0; i < desktopIconsNum; i++)
		{
			String desktopIcon = desktopIcons[i];

			if (desktopIcon.startsWith("desktop:")) {
				desktopIcon 	= desktopIcon.substring(8);
				
				if (mfService != null)
				try {
					mfService.removeDesktopItem(desktopIcon);
					if (gsLogAll != null)
						gsLogAll.log("DeleteDesktopShortcutsWizardAction ("+ getBeanId() +"): desktop: " + desktopIcon);		
				} catch (IOException ioex) {
				} catch (Throwable th) {
				}
			}
			else
			{
			desktopIcon = desktopIcon.substring(12);
			
			// The dock bean id is the fixed prefix plus the stripped name; if no such bean exists,
			// the entry is ignored.
			String gsDockIconUninstallationId = "gsdockiconuninstallation"+ desktopIcon;
			WizardBean mywizard;
			mywizard = getWizardTree().findWizardBean(gsDockIconUninstallationId);
			if (mywizard!=null) {
				GSDockIconUninstallation gsDockIconUninstallation;
				gsDockIconUninstallation = (GSDockIconUninstallation)mywizard;
				gsDockIconUninstallation.setActive(true);			
				if (gsLogAll != null)
					gsLogAll.log("DeleteDesktopShortcutsWizardAction ("+ getBeanId() +"): dock: dock uninstall set to active");
			}
			}
		}
	}
	
	/**
	 * Packages the services that execute looks up at install time. Which registry or Mac file
	 * service is added depends on the OS of the build host, while execute chooses its path by the
	 * runtime platform. IOException from adding resource bundles skips the remaining registration
	 * steps.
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

	public String[] getDesktopIcons() {
		return desktopIcons;
	}
	
	public void setDesktopIcons(String[] icons) {
		// Stores the caller's array reference; a null array makes execute fail when it reads the
		// length.
		desktopIcons = icons;
	}
}
