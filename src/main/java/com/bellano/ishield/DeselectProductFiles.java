/*
 * Makes a library feature and a list of file beans follow the user's uninstall answer. execute
 * reads the checkLibrary field of the wibuuninstallquestionuserinputpanel panel and turns it into
 * the string True or False. It writes that value to the feature's visible property and to each
 * configured file's active property through the product service. Both ids are bean properties that
 * must be set before the action runs.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class DeselectProductFiles extends WizardAction {
	 
	/**
	 * This is empty by default, so unless setFilesIDs is called the loop writes nothing.
	 */
	private String[]		filesIDs = new String[0];
	private String 			featureLibraryID = "";

	public void execute(WizardBeanEvent event) {

		GSLogAll logObj = null;
		WizardBean bean =  getWizardTree().findWizardBean("gslogall");
	
		if (bean != null)
		{
			logObj = (GSLogAll)bean;
		}
			
		if (logObj != null) logObj.log("DeselectProductFiles (" + getBeanId() + ")");

		// A service failure stops the writes where it happens, so files already written keep the
		// new value and later ones keep their old one.
		try
		{
			ProductService ps = (ProductService) getService("productService");

			String sDesiredMode = this.resolveString("$W(wibuuninstallquestionuserinputpanel.checkLibrary)");
			String sFeatureActive = "False";
			// The match is exact and case-sensitive: uninstall gives True, while any other answer,
			// such as Uninstall, gives False.
			if (sDesiredMode.compareTo ("uninstall")==0)
			{
				sFeatureActive = "True";
			}

			if (logObj != null) logObj.log("DeselectProductFiles ("+ getBeanId() + "): property value: " + sFeatureActive);

			ps.setProductBeanProperty("/product.xml", featureLibraryID, "visible", sFeatureActive);

			int iFilesIDsNum = filesIDs.length;

			for ( int i = 0; i < iFilesIDsNum; i++)
			{
				ps.setProductBeanProperty("/product.xml", filesIDs[i], "active", sFeatureActive);
			}

		} catch (ServiceException e) { }
	}

	
	public void build (WizardBuilderSupport support) {
		support.putRequiredService ("productService");
	}
	

	public String[] getFilesIDs()
	{
		return filesIDs;
	}

	public void setFilesIDs(String[] ids)
	{
		filesIDs = ids;
	}


	public String getFeatureLibraryID()
	{
		return featureLibraryID;
	}

	public void setFeatureLibraryID(String id)
	{
		featureLibraryID = id;
	}
}
