/*
 * Switches install actions according to the IFC translator list choice. When
 * "ifctranslatorlistxmluserinputpanel" is active, its first field decides the outcome. "factory"
 * turns the files action off, the copy action on and a derived checkinstalledcomponentfiles wizard
 * bean off; any other value does the reverse. Both action ids are bean properties set before
 * execute, and a ServiceException silently stops the remaining steps.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetIFCTranslatorListXmlActions extends WizardAction
{
	/**
	 * Optional: an empty id skips the files-action switch.
	 */
	private String filesActionId = "";
	/**
	 * Expected to contain "copyifctranslatorlistxmlproductaction" plus a trailing "_" part, since
	 * the check bean id is derived from it.
	 */
	private String copyIFCTranslatorListXmlProductActionId = "";
	
	public void execute(WizardBeanEvent event)
	{
		// set logger
		GSLogAll gslogall = null;
		WizardBean tempbean = getWizardTree().findWizardBean( "gslogall" );
		
		if ( tempbean != null )
			gslogall = (GSLogAll)tempbean;
		if (gslogall != null)
			gslogall.log("SetIFCTranslatorListXmlActions (" + getBeanId() + ")");	
		
		WizardBean mywizard = getWizardTree().findWizardBean("ifctranslatorlistxmluserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)mywizard;

		// An inactive panel leaves every action unchanged.
		if (!userInputPanelBellano.isActive()) {
			return;
		}
		
		UserInputField[] userInputField = userInputPanelBellano.getFields();
					
		
		String selectedTranslatorListXml = userInputField[0].getValue();
		
		try {
			ProductService ps = (ProductService) getService( "productService" );
			
			// Copy files or not
			if (filesActionId.length() > 0) {
				ps.setProductBeanProperty("/product.xml", filesActionId, "active", ((selectedTranslatorListXml.compareTo("factory") == 0) ? "False" : "True"));
			}
			
			// Copy IFCTranslatorList.xml or not
			ps.setProductBeanProperty("/product.xml", copyIFCTranslatorListXmlProductActionId, "active", ((selectedTranslatorListXml.compareTo("factory") == 0) ? "True" : "False"));
			
			
			// Derive the id of the check action belonging to copyIFCTranslatorListXmlProductActionId
			String checkInstalledComponentFilesActionID = copyIFCTranslatorListXmlProductActionId;
					
			// For example, "copyifctranslatorlistxmlproductactionfoo_2" becomes "foo_2", then
			// "foo" after the cut below, and finally "checkinstalledcomponentfilesfoo". The
			// pattern is a regex but contains no special characters, and every occurrence is
			// removed.
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copyifctranslatorlistxmlproductaction", "");
		
			// Cut off everything from the last "_"
			int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
			// Without an underscore, the whole remaining text is kept.
			if (pos != -1) {
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring(0, pos);
			} 
		
			checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles" + checkInstalledComponentFilesActionID;
		
			if (gslogall != null) {
				// Log lines in this method are tagged "SetWorkEnvironmentActions" rather than this
				// class name.
				gslogall.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id: " + checkInstalledComponentFilesActionID );
			}
		
			// Turn it off/on
			tempbean = getWizardTree().findWizardBean( checkInstalledComponentFilesActionID );
			// When no bean has the derived id, only the product properties above are changed.
			if (tempbean != null) {
				CheckInstalledComponentFiles checkInstalledComponentFiles = (CheckInstalledComponentFiles)tempbean;
			
				// This is a wizard bean flag, set with a boolean, unlike the "True"/"False"
				// product properties above.
				checkInstalledComponentFiles.setActive((selectedTranslatorListXml.compareTo("factory") == 0) ? false : true);
				if (gslogall != null) {
					gslogall.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id status changed to: " + ((selectedTranslatorListXml.compareTo("factory") == 0) ? "False" : "True" )  );
				}
			}
		} 
		catch (ServiceException e) {
		}
	}

	public void build(WizardBuilderSupport support)
	{
		// Declaring the service is what makes getService("productService") in execute succeed.
		support.putRequiredService( "productService" );
	}

	public void setFilesActionId(String theFilesActionId)
	{
		filesActionId = theFilesActionId;
	}

	public String getFilesActionId()
	{
		return filesActionId;
	}

	public void setCopyIFCTranslatorListXmlProductActionId(String theCopyIFCTranslatorListXmlProductActionId)
	{
		copyIFCTranslatorListXmlProductActionId = theCopyIFCTranslatorListXmlProductActionId;
	}

	public String getCopyIFCTranslatorListXmlProductActionId()
	{
		return copyIFCTranslatorListXmlProductActionId;
	}
}
