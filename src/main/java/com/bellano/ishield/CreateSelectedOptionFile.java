/*
 * Saves the option chosen in the wizard to Option.dat in the uninstaller folder. execute takes the
 * selected option from the optiondatwizardaction bean and writes it to the file, replacing any
 * earlier content. The folder name comes from getUninstallerFolderName, through the product
 * service that build declares as required.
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
import java.io.FileOutputStream;
import java.io.IOException;

//====================
//CreateSelectedOptionFile
//====================

public class CreateSelectedOptionFile extends WizardAction
{

	public void execute (WizardBeanEvent e)
	{
		//GSLog
		GSLogAll gsLogAll = null;
		WizardBean myWizardBean0 = getWizardTree().findWizardBean("gslogall");
		if (myWizardBean0!=null) gsLogAll= (GSLogAll) myWizardBean0;
		if (gsLogAll!=null) gsLogAll.log("CreateSelectedOptionFile ("+getBeanId()+")");

		String SelectedOption = "";
		// The bean must be present and be an OptionDatWizardAction; otherwise the cast or the
		// getSelectedOption call fails.
		WizardBean myWizardBean = getWizardTree().findWizardBean("optiondatwizardaction");
		OptionDatWizardAction optionDatWizardAction = (OptionDatWizardAction)myWizardBean;
		SelectedOption = optionDatWizardAction.getSelectedOption();
		
		// The path is the install location plus "/" + uninstaller folder + "/Option.dat".
		// IOException is swallowed.
		try {
			String Path = new String();
			Path = resolveString("$P(absoluteInstallLocation)");
			Path = Path + resolveString("/" + getUninstallerFolderName() + "/Option.dat");
		 
		  File destinationFile = new File(Path);
		  FileOutputStream outFile = new FileOutputStream (destinationFile);
		  // An empty option still creates the file, leaving it with zero bytes.
		  int i=SelectedOption.length();
		  outFile.write(SelectedOption.getBytes(),0,i);
		  outFile.close();
		}
		catch(IOException ioex){
	  }
		return;
	}

	/**
	 * Reads the uninstallerArchive property of /product.xml and returns its install location.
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
			// On ServiceException the folder part of the path becomes empty.
			return "";
		}
	}


  /**
   * Declaring productService lets getService find it during execute.
   */
  public void build( WizardBuilderSupport support )
  {
		/*
		 * Make sure the product service is available
		 * when this wizard action runs.
		 */
		support.putRequiredService("productService");

  }
}
