/*
 * Toggles product and wizard actions from the choice in the first field of the
 * "defaultlibraryuserinputpanel" bean. A value of exactly "factory" activates the copy action
 * named by copyDefaultLibraryProductActionId. It also deactivates the optional files action and a
 * check-installed-files wizard bean whose id is derived from the copy action id. Any other value
 * reverses all three. Both ids are bean properties that must be set before execute runs, and build
 * registers the productService that execute uses.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetDefaultLibraryActions extends WizardAction
{
	/**
	 * An empty id means no files action is toggled.
	 */
	private String                          filesActionId = "";
	private String                          copyDefaultLibraryProductActionId = "";

	public void execute(WizardBeanEvent event)
	{
GSLogAll        gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null )
		gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null) gsLogAll.log("SetDefaultLibraryActions (" + getBeanId() +")");

		wizardBean = getWizardTree().findWizardBean("defaultlibraryuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;

  		// When the panel is inactive, every product and wizard bean is left as it is.
  		if (!userInputPanelBellano.isActive()) return;

		UserInputField[] userInputField = userInputPanelBellano.getFields();
		String selectedDefaultLibrary = userInputField[0].getValue();

		try
		{
   			ProductService ps = (ProductService) getService("productService");
   			if (filesActionId.length() > 0) {
   				// Product bean "active" properties are written as the strings "True" or "False".
   				// The files action always gets the opposite of the copy action.
   				ps.setProductBeanProperty("/product.xml", filesActionId, "active", (selectedDefaultLibrary.compareTo("factory") == 0)? "False": "True");
   			}
			ps.setProductBeanProperty("/product.xml", copyDefaultLibraryProductActionId, "active", (selectedDefaultLibrary.compareTo("factory") == 0)? "True": "False");
			String checkInstalledComponentFilesActionID = copyDefaultLibraryProductActionId;
			// Derives the wizard bean id from the copy action id. For example,
			// "copydefaultlibraryproductaction_lib_1" becomes "_lib_1". Cutting at the last
			// underscore gives "_lib", and the prefix gives "checkinstalledcomponentfiles_lib".
			// The literal passed to replaceAll is a regex but holds no metacharacters, so it
			// matches as plain text.
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copydefaultlibraryproductaction", "");
			int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
			if (pos != -1) {
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring(0, pos);
			}
			 checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles" + checkInstalledComponentFilesActionID;
			 if (gsLogAll != null) gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id: " + checkInstalledComponentFilesActionID);
			 wizardBean = getWizardTree().findWizardBean(checkInstalledComponentFilesActionID);
			 // If no bean has the derived id, only the product properties are changed.
			 if (wizardBean != null)
			 {
			 	CheckInstalledComponentFiles checkInstalledComponentFiles = (CheckInstalledComponentFiles)wizardBean;
			 	checkInstalledComponentFiles.setActive((selectedDefaultLibrary.compareTo("factory") != 0));
				if (gsLogAll != null) gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id status changed to: " + ((selectedDefaultLibrary.compareTo("factory") == 0)? "False": "True"));
			 }
		}
		catch (ServiceException se)
		{
		}
	}

	/**
	* Registers required services.
	*/
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}

	public void setFilesActionId(String filesActionId)
	{
		this.filesActionId = filesActionId;
	}

	public String getFilesActionId()
	{
		return this.filesActionId;
	}

	/**
	 * This id also determines which check-installed-files bean execute toggles.
	 */
	public void setCopyDefaultLibraryProductActionId(String copyDefaultLibraryProductActionId)
	{
		this.copyDefaultLibraryProductActionId = copyDefaultLibraryProductActionId;
	}

	public String getCopyDefaultLibraryProductActionId()
	{
		return this.copyDefaultLibraryProductActionId;
	}
}
