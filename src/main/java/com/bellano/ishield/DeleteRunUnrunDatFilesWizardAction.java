/*
 * Deletes Run.dat and UnRunTemp.dat from the uninstaller folder under the install location. The
 * folder name comes from the uninstallerArchive property of the product tree, which is read
 * through the product service that build declares as required.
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

public class DeleteRunUnrunDatFilesWizardAction extends WizardAction {
	public void execute(WizardBeanEvent event) {
		GSLogAll gsLogAll = null;
		WizardBean gsLogAll_wiz;
		gsLogAll_wiz = getWizardTree().findWizardBean("gslogall");
		if (gsLogAll_wiz != null)
			gsLogAll = (GSLogAll) gsLogAll_wiz;
		if (null != gsLogAll)
			gsLogAll.log("DeleteRunUnrunDatFilesWizardAction (" + getBeanId() + ")");

			String installLocation = resolveString("$P(absoluteInstallLocation)");
			String RunDatFilePath = installLocation + resolveString("/" + getUninstallerFolderName() + "/Run.dat");
			String UnrunDatFileTempPath = installLocation + resolveString("/" + getUninstallerFolderName() + "/UnRunTemp.dat");
			
			File runfile = new File(RunDatFilePath);
			// File.delete reports failure only through its ignored return value, so a missing file
			// causes no error.
			runfile.delete();
			
			File unruntempfile = new File(UnrunDatFileTempPath);
			unruntempfile.delete();
	}
	
	/**
	 * Returns "" on a ServiceException. The paths then become the install location followed by
	 * "//Run.dat" and "//UnRunTemp.dat".
	 */
	private String getUninstallerFolderName() {
		try {
		ProductService service = (ProductService)getService("productService");
		UninstallerArchive ua = (UninstallerArchive)service.getProductTreeProperty("/product.xml", "uninstallerArchive");
		return ua.getInstallLocation();
		} catch (ServiceException ex) {
			return "";
		}
	}
	
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
	}
  
}
