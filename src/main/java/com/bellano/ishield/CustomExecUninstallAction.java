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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This action sets the ExecWizardAction objects 
 * and GSMacAuthenticatedExecWizardAction objects
 * and DeleteAfterExecWizardAction objects
 * and SetRebootRequired objects active, if their ids are listed in the
 * UnRun.dat script of the uninstaller folder.
 */
public class CustomExecUninstallAction extends WizardAction {

	/**
	 * Sets the ExecWizardAction, GSMacAuthenticatedExecWizardAction,
	 * DeleteAfterExecWizardAction and SetRebootRequired beans active
	 * for each "<beanId>" entry of the UnRun.dat script in the uninstaller folder.
	 */
	public void execute( WizardBeanEvent event ) {
	
		//logging
		GSLogAll gslogall = null;
		// The log bean is optional; when absent nothing is logged.
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");
		if(mywizard!=null){
			gslogall =(GSLogAll)mywizard; 
		}
	
		if (gslogall != null){
				gslogall.log("CustomExecUninstallAction ("+ getBeanId() +")");
		}	

		String ExecUninstall ="";
		try {
			StringBuffer buf = new StringBuffer();
			
			//get the script path in the uninstaller folder
			String Path = resolveString("$P(absoluteInstallLocation)");
			// Reads UnRun.dat from the same uninstaller folder that holds Run.dat.
			Path = Path + resolveString("/"+getUninstallerFolderName()+"/UnRun.dat");
						
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buf.append((char)ch);
			}
			in.close();
			ExecUninstall = buf.toString();
			
		} catch (IOException e) {
			// A missing or unreadable UnRun.dat leaves all beans inactive; this action never
			// deletes the file.
			return;
		}
		
		String beanIdUninstall = "";
		int i;
		int length = ExecUninstall.length();
		int pos = 0;
		for(i=0; i<length; i++) {
			if(ExecUninstall.charAt(i)=='>')
			{	
				beanIdUninstall = ExecUninstall.substring(pos,i+1);
				// Removes the surrounding '<' and '>' from the entry.
				beanIdUninstall = beanIdUninstall.substring(1,beanIdUninstall.length()-1);


				mywizard = getWizardTree().findWizardBean(beanIdUninstall);
				if(mywizard!=null){
					ExecWizardAction execWizardAction = (ExecWizardAction)mywizard; 
					execWizardAction.setActive(true); 
				}
				
				
				// Uninstall ids carry a 25-character prefix before the shared suffix; shorter ids
				// throw StringIndexOutOfBoundsException.
				String GSMacAuthenticatedExecWizardActionId = beanIdUninstall.substring(25);
				GSMacAuthenticatedExecWizardActionId = "gsmacauthenticatedexecwizardaction" + GSMacAuthenticatedExecWizardActionId;
				
				mywizard = getWizardTree().findWizardBean(GSMacAuthenticatedExecWizardActionId);
				if(mywizard!=null){
					GSMacAuthenticatedExecWizardAction gsMacAuthenticatedExecWizardAction = (GSMacAuthenticatedExecWizardAction)mywizard; 
					gsMacAuthenticatedExecWizardAction.setActive(true);
				}
				
				
				String DeleteAfterExecWizardActionId = beanIdUninstall.substring(25);
				DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
				
				mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);
				if(mywizard!=null){
					DeleteAfterExecWizardAction deleteAfterExecWizardAction = (DeleteAfterExecWizardAction)mywizard; 
					deleteAfterExecWizardAction.setActive(true);
				}
				
				
				//set more deleteafterexec actions
				//prefix:  "deleteafterexecwizardaction"
				//postfix: "_1" and so on...
				
				DeleteAfterExecWizardActionId = beanIdUninstall.substring(25);
				DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
				DeleteAfterExecWizardActionId = DeleteAfterExecWizardActionId + "_" + "1";

				mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);
				
				// Numbered variants "_1", "_2", ... are activated until the first missing number.
				int iii = 2;
				while(mywizard!=null){
					DeleteAfterExecWizardAction deleteAfterExecWizardAction = (DeleteAfterExecWizardAction)mywizard; 
					deleteAfterExecWizardAction.setActive(true);
					
					DeleteAfterExecWizardActionId = beanIdUninstall.substring(25);
					DeleteAfterExecWizardActionId = "deleteafterexecwizardaction" + DeleteAfterExecWizardActionId;
					
					Integer iterator = new Integer(iii++);
					DeleteAfterExecWizardActionId = DeleteAfterExecWizardActionId + "_" + iterator.toString();
					mywizard = getWizardTree().findWizardBean(DeleteAfterExecWizardActionId);
				}
				
				
				String SetRebootRequiredId = beanIdUninstall.substring(25);
				SetRebootRequiredId = "setrebootrequired" + SetRebootRequiredId;
				
				mywizard = getWizardTree().findWizardBean(SetRebootRequiredId);
				if(mywizard!=null){
					SetRebootRequired setRebootRequired = (SetRebootRequired)mywizard; 
					setRebootRequired.setActive(true);
				}
				
				
				beanIdUninstall = "";
				// The next entry starts right after this '>'.
				pos = i+1;
			}
			
		}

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
        ProductService ps =
          (ProductService)getService("productService");
        UninstallerArchive ua =
          (UninstallerArchive)ps.
                         getProductTreeProperty("/product.xml",
                                                "uninstallerArchive");

        // The uninstaller location from the product tree, used as a folder under the install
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
		// Declares productService so getService("productService") works at run time.
		support.putRequiredService("productService");
	}
}
