/*
 * Activates installer actions whose ids are listed in a Run.dat script in the uninstaller folder,
 * then deletes that script. execute reads the whole file, splits it at each '>' and uses each
 * entry both as a bean id and as a source for related ids: everything from index 16 on is given
 * fixed prefixes for the restart, registry, authenticated-exec, delete-after-exec and reboot
 * beans. Numbered delete-after-exec beans (_1, _2, ...) are also activated.
 * getUninstallerFolderName supplies the folder through the productService that build registers, so
 * build must run before execute. Progress is logged when a bean with id "gslogall" exists.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.actions.ExecWizardAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This action sets the ExecWizardAction objects and ExecAfterRestartWizardAction objects
 * and WriteRegistryWizardAction objects active, if their ids are listed in the
 * Run.dat script of the uninstaller folder.
 */
public class CustomExecInstallAction extends WizardAction {

	/**
	 * Sets the ExecWizardAction, ExecAfterRestartWizardAction, WriteRegistryWizardAction,
	 * GSMacAuthenticatedExecWizardAction, DeleteAfterExecWizardAction and SetRebootRequired
	 * beans active for each "<beanId>" entry of the Run.dat script in the uninstaller folder,
	 * then deletes the script.
	 */
	public void execute( WizardBeanEvent event ) {
	
		//logging
		GSLogAll gslogall = null;
		// Logging is optional; every later log call checks gslogall for null, so the action runs
		// the same without the logging bean.
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");
		if(mywizard!=null){
			gslogall =(GSLogAll)mywizard; 
		}
		
		if (gslogall != null){
				gslogall.log("CustomExecInstallAction ("+ getBeanId() +")");
		}
	
		String ExecInstall ="";
		// Path is declared outside the try so the delete at the end can reuse it; a failed read
		// returns before that point, so Path is always the full script path there.
		String Path = "";
		try {
			StringBuffer buf = new StringBuffer();
			
			//get the script path in the uninstaller folder
			Path = resolveString("$P(absoluteInstallLocation)");
			// If the product service fails, the folder name is empty and the path becomes the
			// install location followed by "//Run.dat".
			Path = Path + resolveString("/"+getUninstallerFolderName()+"/Run.dat");
						
			// Any IOException, including a missing Run.dat, ends the action with no bean activated
			// and the file left in place.
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			// Reads one character at a time with the platform default charset until read returns
			// -1 at end of stream.
			while ((ch = in.read()) > -1) {
				buf.append((char)ch);
			}
			in.close();
			ExecInstall = buf.toString();
		} catch (IOException e) {
			return;
		}
		
		String beanId = "";
		int i;
		int length = ExecInstall.length();
		int pos = 0;
		for(i=0; i<length; i++) {
			// Each '>' ends one entry, which runs from pos to this character inclusive.
			if(ExecInstall.charAt(i)=='>')
			{	
				beanId = ExecInstall.substring(pos,i+1);
				// Drops the first and last characters of the entry; for "<execwizardaction42>" at
				// pos 0 this gives "execwizardaction42".
				beanId = beanId.substring(1,beanId.length()-1);

				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): beanId: " + beanId);
				}	
					
				mywizard = getWizardTree().findWizardBean(beanId);
				if(mywizard!=null){
					// Any bean found under this id must be an ExecWizardAction, or the cast
					// throws; the same holds for every typed cast below.
					ExecWizardAction execWizardAction = (ExecWizardAction)mywizard; 
					execWizardAction.setActive(true); 
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): beanId: " + beanId + " set active to true");
					}	
				}
				
				// The id must have at least 16 characters, or substring throws and ends execute
				// before the script is deleted. For "execwizardaction42" the suffix is "42",
				// giving "execafterrestartwizardaction42".
				String ExecAfterRestartWizardActionId = beanId.substring(16);
				ExecAfterRestartWizardActionId = "execafterrestartwizardaction" + ExecAfterRestartWizardActionId;
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): execAfterRestartWizardActionId: " + ExecAfterRestartWizardActionId);
				}
				
				mywizard = getWizardTree().findWizardBean(ExecAfterRestartWizardActionId);
				if(mywizard!=null){
					ExecAfterRestartWizardAction execAfterRestartWizardAction = (ExecAfterRestartWizardAction)mywizard; 
					execAfterRestartWizardAction.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): execAfterRestartWizardActionId: " + ExecAfterRestartWizardActionId + " set active to true");
					}
				}
				
				
				// Reuses the same suffix after index 16 with the registry prefix, for example
				// "writeregistrywizardaction42".
				String WriteRegistryWizardActionId = beanId.substring(16);
				WriteRegistryWizardActionId = "writeregistrywizardaction" + WriteRegistryWizardActionId;
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): WriteRegistryWizardActionId: " + WriteRegistryWizardActionId);
				}	
				
				mywizard = getWizardTree().findWizardBean(WriteRegistryWizardActionId);
				if(mywizard!=null){
					WriteRegistryWizardAction writeRegistryWizardAction = (WriteRegistryWizardAction)mywizard; 
					writeRegistryWizardAction.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): WriteRegistryWizardActionId: " + WriteRegistryWizardActionId + " set active to true");
					}
				}
				
				
				
				// Same suffix, authenticated-exec prefix; beans that are absent are skipped.
				String GSMacAuthenticatedExecWizardActionId = beanId.substring(16);
				GSMacAuthenticatedExecWizardActionId = "gsmacauthenticatedexecwizardaction" + GSMacAuthenticatedExecWizardActionId;
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): gsMacAuthenticatedExecWizardActionId: " + GSMacAuthenticatedExecWizardActionId);
				}
				
				mywizard = getWizardTree().findWizardBean(GSMacAuthenticatedExecWizardActionId);
				if(mywizard!=null){
					GSMacAuthenticatedExecWizardAction gsMacAuthenticatedExecWizardAction = (GSMacAuthenticatedExecWizardAction)mywizard; 
					gsMacAuthenticatedExecWizardAction.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): gsMacAuthenticatedExecWizardActionId: " + GSMacAuthenticatedExecWizardActionId + " set active to true");
					}
				}
				
				
				// First activates the unnumbered delete-after-exec bean, then the numbered ones
				// below.
				String DeleteAfterExecWizardActionId = beanId.substring(16);
				DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): deleteAfterExecWizardActionId: " + DeleteAfterExecWizardActionId);
				}
				

				mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);				
				if(mywizard!=null){
					DeleteAfterExecWizardAction deleteAfterExecWizardAction = (DeleteAfterExecWizardAction)mywizard; 
					deleteAfterExecWizardAction.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): deleteAfterExecWizardActionId: " + DeleteAfterExecWizardActionId + " set active to true");
					}
				}
				
				
				//set more deleteafterexec actions
				//prefix:  "deleteafterexecwizardaction"
				//postfix: "_1" and so on...
				
				DeleteAfterExecWizardActionId = beanId.substring(16);
				DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
				// Numbered lookups start at "_1"; for suffix "42" the first id is
				// "deleteafterexecwizardaction42_1".
				DeleteAfterExecWizardActionId = DeleteAfterExecWizardActionId + "_" + "1";

				mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);		
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): deleteAfterExecWizardActionId: " + DeleteAfterExecWizardActionId);
				}
				
				// Counting stops at the first missing number: if _1 and _2 exist but _3 does not,
				// a _4 bean is never looked up or activated.
				int iii = 2;
				while(mywizard!=null){
					DeleteAfterExecWizardAction deleteAfterExecWizardAction = (DeleteAfterExecWizardAction)mywizard; 
					deleteAfterExecWizardAction.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): deleteAfterExecWizardActionId: " + DeleteAfterExecWizardActionId + " set active to true");
					}

					DeleteAfterExecWizardActionId = beanId.substring(16);
					DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
					
					Integer iterator = new Integer(iii++);
					// Builds the id for the next number, then looks it up, so the loop condition
					// tests the bean for that number.
					DeleteAfterExecWizardActionId = DeleteAfterExecWizardActionId + "_" + iterator.toString();
					mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);
				}
				
				
				// Reboot bean uses the same suffix, for example "setrebootrequired42".
				String SetRebootRequiredId = beanId.substring(16);
				SetRebootRequiredId = "setrebootrequired" + SetRebootRequiredId;
				
				if (gslogall != null){
						gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): setRebootRequiredId: " + SetRebootRequiredId);
				}	
		
				mywizard = getWizardTree().findWizardBean(SetRebootRequiredId);
				if(mywizard!=null){
					SetRebootRequired setRebootRequired = (SetRebootRequired)mywizard; 
					setRebootRequired.setActive(true);
					if (gslogall != null){
							gslogall.log("CustomExecInstallAction ("+ getBeanId() +"): setRebootRequiredId: " + SetRebootRequiredId + " set active to true");
					}
				}
				

				beanId = "";
				// Moves the start of the next entry to just past this '>', so characters between
				// entries become part of the next entry's span.
				pos = i+1;
			}
			
		}
		
		//delete the install script 
		
		File f = new File(Path);
		// Runs only after all entries are handled; the boolean result of delete is not checked.
		f.delete();		
	}
	
	
    /**
     * Gets the UninstallArchive folder name.
     */
    private String getUninstallerFolderName() {
      //
      // The product.xml has installed an UninstallerArchive class as a property
      // called "uninstallerArchive". To see if an uninstaller is installed
      // (and to find out which uninstaller that is) use the productService to
      // get the uninstallerArchive property from the product.xml 'tree'.
      //
      try {
        // getService relies on build having declared productService as required.
        ProductService ps =
          (ProductService)getService("productService");
        UninstallerArchive ua =
          (UninstallerArchive)ps.
                      getProductTreeProperty("/product.xml",
                                             "uninstallerArchive");

        // The archive's install location is used as a folder name relative to the absolute install
        // location.
        return ua.getInstallLocation();

      } catch (ServiceException e) {
        return "";
      }
    }


	/**
	 * Connect to a service. The productService is required.
	 */
	public void build(WizardBuilderSupport support) 
	{
		// Declares productService so getService in getUninstallerFolderName can supply it at run
		// time.
		support.putRequiredService("productService");
	}
}
