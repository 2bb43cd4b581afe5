/*
 * Prepares removal of Updater.dat by activating the "deleteupdaterdatfilewizardaction" bean.
 * execute builds the file's path from the resolved absolute install location and the uninstaller
 * archive's folder, which is read from the product tree through productService. build registers
 * productService so that this lookup can succeed.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class SetDeleteUpdaterDatWizardAction extends WizardAction
{
	public SetDeleteUpdaterDatWizardAction()
	{
	}

	/**
	 * Activates the wizard action that deletes Updater.dat.
	 */
	public void execute(WizardBeanEvent event)
	{
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		// The relative part is also resolved. With an empty folder name, it becomes
		// "//Updater.dat" appended to the install location.
		String updaterDatFilePath = installLocation + resolveString("/" + getUninstallerFolderName() + "/Updater.dat");
		File updaterDatFile = new File(updaterDatFilePath);
		if (updaterDatFile.exists())
		{
		}

   		WizardBean mywizard = this.getWizardTree().findWizardBean("deleteupdaterdatfilewizardaction");
		DeleteFileWizardAction deleteFileWizardAction = (DeleteFileWizardAction)mywizard;
		deleteFileWizardAction.setActive(true);
	}

	/**
	 * Returns the install location of the product tree's uninstallerArchive property, or "" on a
	 * ServiceException.
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService service = (ProductService) getService( "productService" );
			UninstallerArchive ua = (UninstallerArchive) service.getProductTreeProperty("/product.xml", "uninstallerArchive");
			return ua.getInstallLocation();
		}
		catch (ServiceException exception)
		{
		}
		return "";
	}

	/**
	 * Registers required services.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}
}
