/*
 * Reads CompanyDefaults.dat from the uninstaller folder under the install location and takes each
 * bean id written between '<' and '>'. For every id that names a bean in the wizard tree, it sets
 * the "active" property of that bean's files action to False in /product.xml. execute drives the
 * whole pass, and getUninstallerFolderName supplies the folder name through the product service.
 * build registers that service as required, and the getService calls in both methods rely on that.
 * A missing or unreadable file ends the action with nothing changed, while a failing service call
 * only skips the bean it was made for.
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class TurnOffCompanyDefaultsFilesActions extends WizardAction {
	public TurnOffCompanyDefaultsFilesActions(){
	}

	public void execute(WizardBeanEvent event){
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = null;		
		// Logging goes through the optional "gslogall" bean and is skipped when no such bean is in
		// the tree.
		wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("TurnOffCompanyDefaultsFilesActions (" + this.getBeanId() + ")");		
		
		String companyDefaults = "";
		// Any IOException, including a missing file, returns before parsing, so no files action is
		// touched.
		try {

			StringBuffer buffer = new StringBuffer();
			String Path;

			Path = resolveString("$P(absoluteInstallLocation)");
			// If the uninstaller folder name can't be read it is empty, and the path ends in
			// "//CompanyDefaults.dat".
			Path = Path + resolveString("/" + getUninstallerFolderName() + "/CompanyDefaults.dat");		

			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader( fis );
			Reader in = new BufferedReader( isr );
			int ch;

			// Reads one character at a time through the platform default charset until read
			// returns -1.
			while((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close();
			companyDefaults = buffer.toString();

		} catch (IOException ex) {
			//Ignore
			return;
		}	
		String beanId = "";
		int pos, i, length =companyDefaults.length();		
		// Each entry is a bean id enclosed in '<' and '>'
		for (i=pos=0;i<length;i++) {
			// Each '>' closes an entry that starts right after the previous '>' (held in pos), so
			// entries must follow each other with no characters between them: for "<a><b>", i=2
			// gives substring(0,3)="<a>" and then "a", and then pos=3 and i=5 give "<b>" and "b".
			if (companyDefaults.charAt(i)=='>') {
				beanId = companyDefaults.substring(pos,i+1);
				beanId = beanId.substring(1,beanId.length()-1);	
				// Ids with no matching bean in the wizard tree are skipped silently.
				WizardBean mywizard = getWizardTree().findWizardBean(beanId);
				if (mywizard != null) {
					// These six ids are cast to their own action classes, and each branch
					// deactivates its files action only when that action's id is non-empty.
					if (
						(beanId.compareTo("setdefaultlibraryactions") == 0) ||
						(beanId.compareTo("settranslatorlistxmlactions") == 0) ||
						(beanId.compareTo("settranslatorsactions") == 0) ||
						(beanId.compareTo("setifctranslatorlistxmlactions") == 0) ||
						(beanId.compareTo("setifctranslatorsactions") == 0) ||
						(beanId.compareTo("settemplatesactions") == 0)
						) {
						if (beanId.compareTo("setdefaultlibraryactions") == 0) {
							SetDefaultLibraryActions  setDefaultLibraryActions = (SetDefaultLibraryActions)mywizard;
							String filesActionId = setDefaultLibraryActions.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									// Setting "active" to False on the files action in the product
									// tree turns that action off; a ServiceException leaves it on
									// and parsing goes on with the next entry.
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}						
						}
						if (beanId.compareTo("settranslatorlistxmlactions") == 0) {
							SetTranslatorListXmlActions  setTranslatorListXml = (SetTranslatorListXmlActions)mywizard;
							String filesActionId = setTranslatorListXml.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}
						}
						if (beanId.compareTo("settranslatorsactions") == 0) {
							SetTranslatorsActions  setTranslators = (SetTranslatorsActions)mywizard;
							String filesActionId = setTranslators.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}
						}
						if (beanId.compareTo("setifctranslatorlistxmlactions") == 0) {
							SetIFCTranslatorListXmlActions  setIFCTranslatorListXml = (SetIFCTranslatorListXmlActions)mywizard;
							String filesActionId = setIFCTranslatorListXml.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}
						}
						if (beanId.compareTo("setifctranslatorsactions") == 0) {
							SetIFCTranslatorsActions  setIFCTranslators = (SetIFCTranslatorsActions)mywizard;
							String filesActionId = setIFCTranslators.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}
						}
						if (beanId.compareTo("settemplatesactions") == 0) {
							SetTemplatesActions  setTemplates = (SetTemplatesActions)mywizard;
							String filesActionId = setTemplates.getFilesActionId();
							if(filesActionId.length()>0) {
								try { 
									ProductService ps = (ProductService)getService("productService");
									ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
								}
								catch(ServiceException e) 	{};	
							}
						}							
					} else {
						// Any other bean found by id is handled as a SetWorkEnvironmentActions,
						// and its files action is deactivated the same way.
						SetWorkEnvironmentActions setWorkEnvironmentActions = (SetWorkEnvironmentActions)mywizard;
						String filesActionId = setWorkEnvironmentActions.getFilesActionId();
						try { 
							ProductService ps = (ProductService)getService("productService");
							ps.setProductBeanProperty("/product.xml", filesActionId, "active", "False"); 
						}
						catch(ServiceException e) 	{};		
					}
				}
				beanId = "";
				// The next entry begins just after this '>'.
				pos = i+1;
			}
		}
	}

	/**
	 * Returns the install location of the uninstaller archive recorded in the product tree, or an
	 * empty string when the product service call fails.
	 */
	private String getUninstallerFolderName() {
		try {
			ProductService service = (ProductService)getService("productService");	
			UninstallerArchive ua = (UninstallerArchive)service.getProductTreeProperty("/product.xml", "uninstallerArchive");
			return ua.getInstallLocation();
		}
		catch(ServiceException e) 	{}		
		return "";
	}

	/**
	 * Declaring productService as required makes it available to getService when execute runs.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
	}
}
