/*
 * Looks for the folder of a previously started copy of the program, starting from the
 * programVersionFolder property. The result goes into installationLocation and, in display form,
 * into visibleInstallationLocation. When not on Mac OS X, it reads a value from a per-user
 * registry key named after the folder, in either the 32-bit or the 64-bit view. On Mac OS X it
 * reads the Last Started Path entry of a property list in the user's Library/Preferences. In both
 * cases the value names a file, and its folder is kept only when that file still exists. build
 * packs the service manager classes, OS, resource bundles and the platform services that execute
 * looks up.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

public class SearchInstallationWizardAction extends WizardAction
{
	/**
	 * Starts empty. execute sets it to the folder it finds, or clears it when the last started
	 * file is missing.
	 */
	private String installationLocation = "";
	/**
	 * The same folder in display form: unchanged when not on Mac OS X, and converted by
	 * toHfsStylePath on Mac OS X, which gives null when the service is unavailable. execute never
	 * clears it, so it keeps any earlier value when nothing is found.
	 */
	private String visibleInstallationLocation = "";
	/**
	 * If this is empty, execute does nothing beyond logging.
	 */
	private String programVersionFolder = "";

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}

		if (gsLogAll != null)
		{
			gsLogAll.log("SearchInstallationWizardAction");
		}

		if (programVersionFolder.length() == 0)
		{
			return;
		}

		String programVersionFolderOption = programVersionFolder;
		// Only folder names containing '/' are adjusted for the chosen setup type. In that case
		// the options bean is cast to SetupTypePanelBellano.
		if (programVersionFolder.lastIndexOf('/') != -1)
		{
			WizardBean mywizard = getWizardTree().findWizardBean("options");

			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano) mywizard;

			if(SetupPanelBellano.getSetupTypes().length>1)
			{
				// If multi option panel is available
				String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
				// If the folder name contains the selected id after a space or a '/', everything
				// from the last space onward is replaced by a space plus that id. The registry key
				// or property list name then follows the chosen setup type.
				if((programVersionFolder.lastIndexOf(" " + SelectedOption) != -1)||(programVersionFolder.lastIndexOf("/" + SelectedOption) != -1))
				{
					// Change folder name if it contains option identifier
					int i = programVersionFolder.lastIndexOf(' ');

					programVersionFolderOption = programVersionFolder.substring(0, i);
					programVersionFolderOption = programVersionFolderOption + " " +SelectedOption ;
				}
			}

		}		

		if (!OS.isMacOSX())
		{
			// registry view: 1 = 32-bit, 2 = 64-bit
			int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
			// A bean with this id only has to exist to switch the lookup to the 64-bit view.
			if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
			{
				wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
			}
			try
			{
				GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService)GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);

				String key =  "SOFTWARE\\Bellano\\ArchiCAD\\" + programVersionFolderOption; 

				// Folder names with the 64-bit prefix are looked up under the matching 64-bit
				// parent key instead of the default one.
				if (programVersionFolderOption.startsWith("ArchiCAD-64"))
				{
					key = "SOFTWARE\\Bellano\\ArchiCAD-64\\" + programVersionFolderOption; 
				}

				// Reads the value from HKEY_CURRENT_USER in the chosen view. The value is expected
				// to be the path of the last started file.
				installationLocation = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key, "", false);

				File lastStartedFile = new File(installationLocation);
				if( lastStartedFile.exists() )
				{
					// The registry value is a file path, so cutting at the last separator ('\' on
					// Windows) keeps its folder.
					installationLocation = installationLocation.substring(0, installationLocation.lastIndexOf(File.separatorChar));

					visibleInstallationLocation = installationLocation;

					if (gsLogAll != null)
					{
						gsLogAll.log("SearchInstallationWizardAction: registry last started file exists:" + installationLocation);
					}
				}
				else
				{
					// If the file is missing, the location is cleared, so getInstallationLocation
					// returns an empty string.
					installationLocation = "";                              

					if (gsLogAll != null)
					{
						gsLogAll.log("SearchInstallationWizardAction: registry last started file does not exist:" + installationLocation);
					}
				}
			}
			catch (GSServiceException gssex)
			{
				// Without the registry service, execute ends and leaves installationLocation as it
				// was.
				return;
			}


		}
		else
		{
			GSMacPropertyListService mplService = null;

			// The property list name is built from the folder name as adjusted for the setup type.
			File propertyListFile = new File(this.resolveString("$D(home)")+ "/Library/Preferences/com.bellano." + programVersionFolderOption + ".plist");
			if (propertyListFile.exists() && propertyListFile.isFile())
			{
				if (gsLogAll != null)
				{
					gsLogAll.log("SearchInstallationWizardAction: property list file exists:" + propertyListFile.getAbsolutePath());
				}

				try
				{
					mplService = (GSMacPropertyListService)GSServiceManager.getServiceManager().getService(GSMacPropertyListService.NAME, this);
				}
				catch (GSServiceException gssex)
				{
					logEvent(this, "err", gssex);
				}

				if (mplService != null)
				{
					GSMacPropertyList propertyList = null;
					try
					{
						propertyList = mplService.openPropertyList(propertyListFile.getAbsolutePath());
					}
					catch (IOException ioex)
					{
						logEvent(this, "err", ioex);
					}
					if (propertyList != null)
					{
						// If no property list is found or it cannot be opened,
						// installationLocation keeps its earlier value, and that value goes
						// through the checks below.
						installationLocation = propertyList.getProperty("/Last Started Path");
					}	 	
				}

			}

			if (installationLocation.length() == 0)
			{
				if (gsLogAll != null)
				{
					gsLogAll.log("SearchInstallationWizardAction: property list install location does not exist:" + installationLocation);
				}

				return;
			}

			File lastStartedFile = new File(installationLocation);
			if(!lastStartedFile.exists())
			{
				installationLocation = "";

				if (gsLogAll != null)
				{
					gsLogAll.log("SearchInstallationWizardAction: property list last started file does not exist:" + installationLocation);
				}

				return;
			}

			// Mac paths use '/', so cutting at the last one keeps the folder. Example:
			// /Applications/P/P.app gives /Applications/P.
			installationLocation = installationLocation.substring(0, installationLocation.lastIndexOf('/'));

			visibleInstallationLocation = toHfsStylePath(installationLocation);

			if (gsLogAll != null)
			{
				gsLogAll.log("SearchInstallationWizardAction: property list last started file exists:" + installationLocation);
			}
		}

	}

	public void setInstallationLocation(String installationLocation)
	{
		this.installationLocation = installationLocation;
	}

	public String getInstallationLocation()
	{
		return this.installationLocation;
	}

	public void setVisibleInstallationLocation(String visibleInstallationLocation)
	{
		this.visibleInstallationLocation = visibleInstallationLocation;
	}

	public String getVisibleInstallationLocation()
	{
		return this.visibleInstallationLocation;
	}

	public void setProgramVersionFolder(String programVersionFolder)
	{
		this.programVersionFolder = programVersionFolder;
	}

	public String getProgramVersionFolder()
	{
		return this.programVersionFolder;
	}

	/**
	 * Converts a '/'-separated path through the Mac file utilities service. Returns null when the
	 * service cannot be obtained.
	 */
	private String toHfsStylePath(String path)
	{
		GSMacFileUtilsService mfService = null;

		try
		{
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.class.getName(), this);
		}
		catch (GSServiceException gssex)
		{
			logEvent(this, "err", gssex);
		}


		if (mfService != null)
		{
			return mfService.toHfsStylePath(path);
		}	

		return null;
	}

	/**
	 * The registry service is packed on every platform. The two Mac services are packed only when
	 * the build itself runs on Mac OS X, because that is when OS.isMacOSX is evaluated. If the
	 * first putClasses throws an IOException, the registry service is skipped.
	 */
	public void build( WizardBuilderSupport builder )
	{
		try
		{
			GSServiceManager.putClasses( builder);

			try
			{
				GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, builder);
			}
			catch (GSServiceException gssex)
			{
				logEvent(this, "err", gssex);
			}
		}
		catch (IOException ioex)
		{
			logEvent(this, "err", ioex);
		}

		builder.putRequiredService( "productService" );
		builder.putRequiredService( "fileService" );
		

		try
		{
			builder.putResourceBundles("GR_Strings");
			builder.putResourceBundles("com.installshield.product.i18n.ProductResources");

			GSServiceManager.putClasses( builder);
			builder.putClass(OS.class.getName());


			if (OS.isMacOSX())
			{
				try
				{
					GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.NAME, builder);
					GSServiceManager.getServiceManager().putService(GSMacPropertyListService.NAME, builder);
				}
				catch (GSServiceException gssex)
				{
				logEvent(this, "err", gssex);
				}

			}		
		}
		catch (IOException ioex)
		{
			logEvent(this, "err", ioex);
		}		
	}	
}
