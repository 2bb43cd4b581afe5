/*
 * Records which install panels were left on their "factory" setting by writing one tag per such
 * panel into CompanyDefaults.dat. execute looks up eight named panels in the wizard tree in a
 * fixed order. For each panel that exists and is active, and whose checked field equals "factory",
 * it appends that panel's tag to one string. If no tag was collected it returns without touching
 * the disk. Otherwise the string is written to the uninstaller folder under the install location,
 * whose name getUninstallerFolderName reads through the product service that build declares as
 * required.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//====================
//CreateCompanyDefaultsFile
//====================

public class CreateCompanyDefaultsFile extends WizardAction
{

	public void execute (WizardBeanEvent e)
	{
		//GSLog
		GSLogAll gsLogAll = null;
		// Logging is optional: it only happens when a bean with id gslogall is present, and that
		// bean is then assumed to be a GSLogAll.
		WizardBean myWizardBean0 = getWizardTree().findWizardBean("gslogall");
		if (myWizardBean0!=null) gsLogAll= (GSLogAll) myWizardBean0;
		if (gsLogAll!=null) gsLogAll.log("CreateCompanyDefaultsFile ("+getBeanId()+")");
		
		// Tags build up in the order the panels are checked below. For example, if only the
		// ArchiCAD work-environment panel and the templates panel chose factory, the result is
		// "<setworkenvironmentarchicadactions><settemplatesactions>". castTheCompanyDefaults only
		// receives a copy of this string just before it is written.
		String theCompanyDefaults = "";
		String castTheCompanyDefaults = "";
		WizardBean myWizardBean = getWizardTree().findWizardBean("workenvironmentarchicaduserinputpanel");
		if (myWizardBean!=null)
		{
			WorkEnvironmentUserInputPanel userInputPanel = (WorkEnvironmentUserInputPanel)myWizardBean;
			// An inactive panel contributes nothing, whatever its fields hold.
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				// Work-environment panels are judged by their second field (index 1).
				// compareTo(...)==0 is an exact, case-sensitive match, and the panel must have at
				// least two fields.
				if (fields[1].getValue().compareTo("factory")==0)
		   	theCompanyDefaults= theCompanyDefaults+"<setworkenvironmentarchicadactions>";
			}
		}

		myWizardBean = getWizardTree().findWizardBean("workenvironmentplotmakeruserinputpanel");
		if (myWizardBean!=null)
		{
			WorkEnvironmentUserInputPanel userInputPanel = (WorkEnvironmentUserInputPanel)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[1].getValue().compareTo("factory")==0)
		   	theCompanyDefaults= theCompanyDefaults+"<setworkenvironmentplotmakeractions>";
			}
		}

		// From here on the panels are UserInputPanelBellano instances and are judged by their
		// first field (index 0).
		myWizardBean = getWizardTree().findWizardBean("defaultlibraryuserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<setdefaultlibraryactions>";
			}
		}	

		myWizardBean = getWizardTree().findWizardBean("translatorlistxmluserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<settranslatorlistxmlactions>";
			}
		}	

		myWizardBean = getWizardTree().findWizardBean("translatorsuserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<settranslatorsactions>";
			}
		}	

		myWizardBean = getWizardTree().findWizardBean("ifctranslatorlistxmluserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<setifctranslatorlistxmlactions>";
			}
		}	

		myWizardBean = getWizardTree().findWizardBean("ifctranslatorsuserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<setifctranslatorsactions>";
			}
		}	

		myWizardBean = getWizardTree().findWizardBean("templatesuserinputpanel");
		if (myWizardBean!=null)
		{
			UserInputPanelBellano userInputPanel = (UserInputPanelBellano)myWizardBean;
			if(userInputPanel.isActive())
			{
				UserInputField[] fields;
				fields = userInputPanel.getFields();
				if (fields[0].getValue().compareTo("factory")==0)
		    theCompanyDefaults= theCompanyDefaults+"<settemplatesactions>";
			}
		}	

		// An empty string means no panel is on factory, so no file is created or overwritten.
		if (theCompanyDefaults.length()==0)
		return;
		
		// Any IOException while building the path or writing is swallowed, so the action finishes
		// either way.
		try {
			String Path = new String();
			Path = resolveString("$P(absoluteInstallLocation)");
			// The path is the install location, then "/", the uninstaller folder name, and
			// "/CompanyDefaults.dat". If the folder name comes back empty, the path becomes the
			// install location plus "//CompanyDefaults.dat".
			Path = Path + resolveString("/" + getUninstallerFolderName() + "/CompanyDefaults.dat");
		 
		  File destinationFile = new File(Path);
		  // Opening without append replaces any earlier file content.
		  FileOutputStream outFile = new FileOutputStream (destinationFile);
		  int i=0;
		  castTheCompanyDefaults=theCompanyDefaults;
		  // The char count is used as the byte count for getBytes(). Every tag is plain ASCII, so
		  // the two counts agree.
		  i=theCompanyDefaults.length();
		  outFile.write(castTheCompanyDefaults.getBytes(),0,i);
		  outFile.close();
		}
		catch(IOException ioex){ 
    }
		return;
	}
	
	/**
	 * Reads the uninstallerArchive property of /product.xml through the product service and
	 * returns that archive's install location, or "" when the service throws ServiceException.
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
   * Declaring productService here is what lets getService("productService") succeed when execute
   * runs.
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
