/*
 * Replaces UnRun.dat in the uninstaller folder with UnRunTemp.dat whenever the temporary file
 * exists. execute builds both paths from the absoluteInstallLocation property and the uninstaller
 * archive's install location. It removes any old UnRun.dat and then renames the temporary file
 * onto it. When there is no temporary file, nothing changes.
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

public class SaveUnrunDatFileWizardAction extends WizardAction
{

	public void execute( WizardBeanEvent event )
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}

		if (gsLogAll != null)
		{
			gsLogAll.log("SaveUnrunDatFileWizardAction (" + this.getBeanId() + ")");
		}	 

		String installLocation = this.resolveString("$P(absoluteInstallLocation)");
		// Only the part relative to the install location goes through resolveString here. Example:
		// /opt/app and _uninst give /opt/app/_uninst/UnRunTemp.dat.
		String UnrunDatFileTempPath = installLocation + this.resolveString("/" + this.getUninstallerFolderName() + "/UnRunTemp.dat");
		String UnrunDatFilePath = installLocation + this.resolveString("/" + this.getUninstallerFolderName() + "/UnRun.dat");
		
		// replace UnRun.dat with the temporary one, if present
		File unrundatfiletemp = new File(UnrunDatFileTempPath);
		File unrundatfile = new File(UnrunDatFilePath);
		if (unrundatfiletemp.exists())
		{
			// The existing target is deleted first because File.renameTo can fail on some
			// platforms when the target already exists.
			if (unrundatfile.exists())
			{
				unrundatfile.delete();
			}
			unrundatfiletemp.renameTo(unrundatfile);
		}
	}

	/**
	 * Returns the install location of the product tree's uninstallerArchive property, or an empty
	 * string on a ServiceException.
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService ps = (ProductService) getService( "productService" );
			UninstallerArchive ua = (UninstallerArchive) ps.getProductTreeProperty("/product.xml", "uninstallerArchive" );

			return ua.getInstallLocation();

		} catch( ServiceException e ) {
			return "";
		}
	}

	/**
	 * Only getUninstallerFolderName needs a service.
	 */
	public void build( WizardBuilderSupport builder )
	{
		builder.putRequiredService( "productService" );
	}
}
