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
 * This action sets the "uninstall before install" ExecWizardAction
 * objects active, if their ids are listed in the UnRun.dat script
 * of the uninstaller folder.
 */
public class CustomExecUninstallBeforeInstallAction extends WizardAction {

	/**
	 * For each "<beanId>" entry of the UnRun.dat script in the uninstaller folder,
	 * sets the matching "execwizardactionuninstallbeforeinstall" ExecWizardAction active.
	 */
	public void execute( WizardBeanEvent event ) {

		//logging
		GSLogAll gslogall = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");
		if(mywizard!=null){
			gslogall =(GSLogAll)mywizard; 
		}	


		if (gslogall != null){
				gslogall.log("CustomExecUninstallBeforeInstallAction ("+ getBeanId() +")");
		}
	
		String ExecUninstallBeforeInstall ="";
		try {
			StringBuffer buf = new StringBuffer();
			
			//get the script path in the uninstaller folder
			String Path = resolveString("$P(absoluteInstallLocation)");
			// Uses the same UnRun.dat as the uninstall action, reading it again here.
			Path = Path + resolveString("/"+getUninstallerFolderName()+"/UnRun.dat");
						
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buf.append((char)ch);
			}
			in.close();
			ExecUninstallBeforeInstall = buf.toString();
			
		} catch (IOException e) {
			// Without the script no "uninstall before install" bean is activated.
			return;
		}
		
		String beanIdUninstallBeforeInstall = "";
		int i;
		int length = ExecUninstallBeforeInstall.length();
		int pos = 0;
		for(i=0; i<length; i++) {
			if(ExecUninstallBeforeInstall.charAt(i)=='>')
			{	
				beanIdUninstallBeforeInstall = ExecUninstallBeforeInstall.substring(pos,i+1);
				// Removes the surrounding '<' and '>' from the entry.
				beanIdUninstallBeforeInstall = beanIdUninstallBeforeInstall.substring(1,beanIdUninstallBeforeInstall.length()-1);
				
				// Replaces the 25-character uninstall prefix with
				// "execwizardactionuninstallbeforeinstall", keeping the suffix; ids shorter than
				// 25 characters throw.
				beanIdUninstallBeforeInstall =  beanIdUninstallBeforeInstall.substring(25);
				beanIdUninstallBeforeInstall = "execwizardactionuninstallbeforeinstall" + beanIdUninstallBeforeInstall;
				
				mywizard = getWizardTree().findWizardBean(beanIdUninstallBeforeInstall);
				if(mywizard!=null){
					// The cast assumes a bean with this id is an ExecWizardAction.
					ExecWizardAction execWizardAction = (ExecWizardAction)mywizard; 
					execWizardAction.setActive(true); 
				}
			
				beanIdUninstallBeforeInstall = "";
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

        return ua.getInstallLocation();

      } catch (ServiceException e) {
        // An empty name leaves the script path pointing at the install root.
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
