/*
 * Applies the choice made on the translator list panel to the product install actions. When that
 * panel is active, execute reads its first field. The value "factory" activates the copy action
 * named by copyTranslatorListXmlProductActionId and deactivates the optional files action, and any
 * other value does the reverse. It then derives the id of a matching component file check bean
 * from the copy action id and, if that bean exists, activates it for any choice except "factory".
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetTranslatorListXmlActions extends WizardAction
{
	/**
	 * Optional; when empty, only the copy action's state is changed.
	 */
	private String filesActionId = "";
	private String copyTranslatorListXmlProductActionId = "";
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
	
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		
		if (gsLogAll != null)
			gsLogAll.log("SetTranslatorListXmlActions (" + getBeanId() + ")");

		wizardBean = getWizardTree().findWizardBean("translatorlistxmluserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) wizardBean;
		if (!userInputPanelBellano.isActive()) return ;

		int fieldNum;
		fieldNum = userInputPanelBellano.getFields().length;
		UserInputField[] userInputField = new UserInputField [fieldNum];
		userInputField = userInputPanelBellano.getFields();		
		
		String selectedTranslatorListXml = userInputField[0].getValue();
		
		ProductService ps;
		try
		{
			// A ServiceException from any step ends execute silently, leaving the later properties
			// and the check bean unchanged.
			ps = (ProductService) getService("productService");			
			// The active property is passed as the string "True" or "False"; the comparison is
			// case sensitive, so only exactly "factory" selects the copy action.
			if (filesActionId.length() > 0) ps.setProductBeanProperty("/product.xml", filesActionId, "active", (selectedTranslatorListXml.compareTo("factory") == 0) ? "False" : "True");
			ps.setProductBeanProperty("/product.xml", copyTranslatorListXmlProductActionId, "active", (selectedTranslatorListXml.compareTo("factory") == 0) ? "True" : "False");
		
			// derive the matching checkinstalledcomponentfiles bean id from the copy action id
			String checkInstalledComponentFilesActionID = copyTranslatorListXmlProductActionId;
			// Example: "copytranslatorlistxmlproductactionabc_1" becomes "abc_1", then "abc" once
			// the text from the last underscore is cut, and finally
			// "checkinstalledcomponentfilesabc"; with no underscore the remainder is kept whole.
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copytranslatorlistxmlproductaction", "");
			
			int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
			if (pos != -1) 
			{
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring(0, pos);
			}
			
			checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles" + checkInstalledComponentFilesActionID;
			if (gsLogAll != null)
				gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): "
				 + "generated checkInstalledComponentFiles action id: " + checkInstalledComponentFilesActionID);
			
			wizardBean = getWizardTree().findWizardBean(checkInstalledComponentFilesActionID);
			if (wizardBean != null)
			{
				CheckInstalledComponentFiles checkInstalledComponentFiles = (CheckInstalledComponentFiles) wizardBean;
				
				checkInstalledComponentFiles.setActive((selectedTranslatorListXml.compareTo("factory") == 0) ? false : true);
				if (gsLogAll != null)
					gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): "
					 + "generated checkInstalledComponentFiles action id status changed to: " + ((selectedTranslatorListXml.compareTo("factory") == 0) ? "False" : "True"));
			}
		}
		catch (ServiceException e) { }
	}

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
	
	public void setCopyTranslatorListXmlProductActionId(String copyTranslatorListXmlProductActionId)
	{
		this.copyTranslatorListXmlProductActionId = copyTranslatorListXmlProductActionId;
	}
	
	public String getCopyTranslatorListXmlProductActionId()
	{
		return this.copyTranslatorListXmlProductActionId;
	}
}
