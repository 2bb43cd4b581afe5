/*
 * Writes a set of text files into the product's uninstaller folder. Each entry added through
 * addDatFileContent is a "name|body" string. execute splits it at the first '|' and writes the
 * body to a file of that name, under the install location joined with the uninstaller archive's
 * install location read from productService.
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
import java.util.Vector;

public class RecreateDatFilesWizardAction extends WizardAction {
	private Vector
		files;
	public RecreateDatFilesWizardAction() {
		files = new Vector();
	}
	public void execute(WizardBeanEvent evt) {
        GSLogAll
			gsLogAll;
		WizardBean
			wizardBean;
	
		gsLogAll = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null) {
			gsLogAll = (GSLogAll) wizardBean;
		}
		if(gsLogAll != null) {
			gsLogAll.log("RecreateDatFilesWizardAction ("+ getBeanId() + ")");
		}
		
		String
			uninstallFolderPath;

		uninstallFolderPath = resolveString("$P(absoluteInstallLocation)");
		// Example: location "C:/App" and archive location "Uninstall" give "C:/App/Uninstall"; if
		// the service fails the folder name is "" and the path ends in a bare "/".
		uninstallFolderPath += "/" + getUninstallerFolderName();
	
		int
			length;
		length = files.size();
		for (int i = 0; i < length ; i++) {
			String
				file,
				name,
				fileBody;
			int
				index;
			// each entry has the form "name|body"
			file = (String)files.elementAt(i);
			// Only the first '|' splits the entry, so the body may contain more '|' characters,
			// e.g. "a.dat|x|y" writes "x|y" to a.dat.
			index = file.indexOf('|');
			name = file.substring(0, index);
			fileBody = file.substring(index + 1);
			createFile(uninstallFolderPath + "/" +name, fileBody);
		}
	
		return;
	}
	private void createFile(String path, String fileBody) {
		try {
			File
				dest;
			dest = new File(path);
			FileOutputStream
				out;
			out = new FileOutputStream(dest);
		
			byte[]
				bytes;
			// getBytes encodes with the platform default charset; an IOException is swallowed, so
			// a file that cannot be written is skipped without notice.
			bytes = fileBody.getBytes();
			out.write(bytes,0,bytes.length);
			out.close();
		}
		catch (IOException ex) {}
		return;
	}
	public void addDatFileContent(String datFileContent) {
		files.add(datFileContent);
	}
	private String getUninstallerFolderName() {
        try {
            ProductService
				service;
            service = (ProductService)getService("productService");
            UninstallerArchive
				ua;
            ua = (UninstallerArchive)service.getProductTreeProperty("/product.xml", "uninstallerArchive");
            return ua.getInstallLocation();
        } catch (ServiceException se) {
            return "";
        }
    }
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "productService" );
	}
}
