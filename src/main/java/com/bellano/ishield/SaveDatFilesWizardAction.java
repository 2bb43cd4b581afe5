/*
 * Collects the contents of the .dat files in the uninstaller folder under the install location and
 * hands each one to the action bean with id recreatedatfileswizardaction. Afterwards it deletes
 * every entry in that folder and then the folder itself. execute finds the optional gslogall
 * logger, builds the folder path, reads the matching files through add, and only then deletes
 * them. build declares the product and file services the wizard must provide.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SaveDatFilesWizardAction extends WizardAction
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
			gsLogAll.log("SaveDatFilesWizardAction (" + this.getBeanId() + ")");
		}	 

		WizardBean mywizard = getWizardTree().findWizardBean("recreatedatfileswizardaction");
		RecreateDatFilesWizardAction recreateDatFilesWizardAction = (RecreateDatFilesWizardAction)mywizard;


		String uninstallFolderPath = this.resolveString("$P(absoluteInstallLocation)");
		// Example: an install location /opt/app and an uninstaller folder name _uninst give
		// /opt/app/_uninst.
		uninstallFolderPath = uninstallFolderPath + "/" + this.getUninstallerFolderName();

		File uninstallFolder = new File(uninstallFolderPath);
		// The count and the array come from one listFiles call, which gives null when the
		// folder does not exist; both loops then do nothing.
		File[] files = uninstallFolder.listFiles();
		int fileNum = (files == null) ? 0 : files.length;

		for (int i = 0; i < fileNum; i++) {
			String name = files[i].getName();
			// Files named uninstall.dat, and any name that ends in it, are left out. Matching is
			// case-sensitive, so a file named A.DAT is not passed on.
			if (name.endsWith(".dat") && !name.endsWith("uninstall.dat")) {
				add(recreateDatFilesWizardAction, uninstallFolderPath + "/" + name);
			}
		}
		
		// Deletion starts only after every matching file has been read, so no content is lost
		// before it is handed over.
		for (int i = 0; i < fileNum; i++) {
			files[i].delete();
		}
		// File.delete removes a directory only when it is empty, which is why its files are
		// deleted first.
		uninstallFolder.delete();
	}


	/**
	 * Reads the whole file as characters in the platform default charset and passes "name|body" to
	 * the recreate action, where name is the text after the last '/'. Example:
	 * /opt/app/_uninst/a.dat holding x gives a.dat|x.
	 */
	private void add(RecreateDatFilesWizardAction recreateDatFilesWizardAction, String path)
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			FileInputStream FIS = new FileInputStream(path);
			InputStreamReader ISR = new InputStreamReader(FIS); 
			Reader in = new BufferedReader(ISR);
			int ch;
			while ((ch = in.read()) > -1) 
			{
				buffer.append((char)ch);
			}
			in.close();
			
			String name = path.substring(path.lastIndexOf('/')+1);
			String fileBody = buffer.toString();
			recreateDatFilesWizardAction.addDatFileContent(name + "|" + fileBody);

		} catch (IOException ex)
		{
			// unreadable files are skipped
		}
	}


	/**
	 * Returns the install location of the product tree's uninstallerArchive property, which
	 * execute appends to the install location. A ServiceException yields an empty string.
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService ps = (ProductService) getService( "productService" );
			UninstallerArchive ua = (UninstallerArchive)ps.getProductTreeProperty("/product.xml", "uninstallerArchive" );

			return ua.getInstallLocation();

		} catch( ServiceException e ) {
			return "";
		}
	}


	public void build( WizardBuilderSupport builder )
	{
		builder.putRequiredService( "productService" );
		builder.putRequiredService( "fileService" );
	}


}
