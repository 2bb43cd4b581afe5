/*
 * Switches three actions according to the first field of the "templatesuserinputpanel" panel. When
 * that value is "factory", the files action named by filesActionId is turned off, the product
 * action named by copyTemplatesProductActionId is turned on, and the matching
 * CheckInstalledComponentFiles bean is turned off; any other value gives the opposite. The check
 * bean's ID is derived from copyTemplatesProductActionId, so that ID must follow the pattern the
 * derivation expects. Nothing changes while the panel is inactive.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

/**
* Enable the source of files of this component and activate/deactivate the special ProductAction which copies just the library files
*/

public class SetTemplatesActions extends WizardAction
{
	/**
	 * Optional: when it is left empty, the files action step is skipped.
	 */
	private String filesActionId = "";
	private String copyTemplatesProductActionId = "";

	public void execute(WizardBeanEvent event)
	{
        // Get handle to GSLogAll services
        GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll) wizardBean;
        if (gsLogAll!=null) gsLogAll.log("SetTemplatesActions (" + getBeanId() + ")");

		wizardBean = getWizardTree().findWizardBean("templatesuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;

		if (!userInputPanelBellano.isActive())
			return;

		UserInputField[] userInputField = userInputPanelBellano.getFields();
		// Only the first field is read, and its value is compared exactly with "factory", case
		// included.
		String selectedTemplates = userInputField[0].getValue();

		try
        {
            // A service failure silently skips every step not yet reached.
            ProductService ps = (ProductService)getService("productService");
				
			// The following code enables/disables the files action of this component
            if ( filesActionId.length() > 0 )
				ps.setProductBeanProperty("/product.xml", filesActionId, "active", selectedTemplates.compareTo("factory") == 0 ? "False" : "True" );
                
			// The following code enables/disables the special ProductAction which copies the templates
			ps.setProductBeanProperty("/product.xml", copyTemplatesProductActionId, "active", selectedTemplates.compareTo("factory") == 0 ? "True" : "False" );
                
			// The following code enables/disables the special CheckInstalledComponentFiles WizardAction of component build         	
			String checkInstalledComponentFilesActionID = copyTemplatesProductActionId;
			// Example: "copytemplatesproductactionlib_3" loses the prefix to give "lib_3", is cut
			// at the last underscore to "lib", and becomes "checkinstalledcomponentfileslib". An
			// ID without an underscore is not cut.
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copytemplatesproductaction", "");
			int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
			if (pos != -1)
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring( 0, pos );
			checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles" + checkInstalledComponentFilesActionID;
			if (gsLogAll!=null) gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id: " + checkInstalledComponentFilesActionID);
			wizardBean = getWizardTree().findWizardBean(checkInstalledComponentFilesActionID);
			// If no bean has the derived ID, only the two product actions are changed.
			if (wizardBean!=null) {
				CheckInstalledComponentFiles checkInstalledComponentFiles = ( CheckInstalledComponentFiles ) wizardBean;
				checkInstalledComponentFiles.setActive( selectedTemplates.compareTo("factory") != 0 );
				if (gsLogAll!=null) gsLogAll.log("SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id status changed to: " + ( selectedTemplates.compareTo("factory") == 0 ? "False" : "True" ));
			}
        }
        catch(ServiceException e)
        {
        }
	}
	
	/**
	 * The product service must be declared here because execute sets product bean properties
	 * through it.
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

	public void setCopyTemplatesProductActionId(String copyTemplatesProductActionId)
	{
		this.copyTemplatesProductActionId = copyTemplatesProductActionId;
	}

	public String getCopyTemplatesProductActionId()
	{
		return this.copyTemplatesProductActionId;
	}
}
