/*
 * Turns install actions on or off from the first field of the translators panel. When that field
 * equals "factory", the copy product action is activated and the files action is deactivated. Any
 * other value does the reverse, and also activates a check-installed-component-files bean whose id
 * is built from copyIFCTranslatorsProductActionId. Nothing changes while the panel is inactive,
 * and product service failures are ignored.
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
 * This action sets the Copy IFC Translators Product Action & Files Actions Active state, depending on the IFC Translators User Input Panel state.
 **/
public class SetIFCTranslatorsActions extends WizardAction {

	//input
	private String filesActionId = "";
	/**
	 * Id of the copy product action; the check action id below is also built from it.
	 */
	private String copyIFCTranslatorsProductActionId = "";

	public void execute( WizardBeanEvent event ) {
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall" );
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;

		if(gsLogAll != null)
			gsLogAll.log( "SetIFCTranslatorsActions ("+getBeanId()+")");

		wizardBean = getWizardTree().findWizardBean( "ifctranslatorsuserinputpanel" );
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
		// An inactive panel leaves every action in its current state.
		if(!userInputPanelBellano.isActive()) return;

		UserInputField[] userInputField = userInputPanelBellano.getFields();


		String selectedIFCTranslators = userInputField[0].getValue();
		try {
			ProductService ps = (ProductService) getService( "productService" );
			// The files action is optional and an empty id skips it, while the copy action is
			// always updated.
			if(filesActionId.length() > 0){
				// The files action is active exactly when the copy action is not; the value is
				// passed as the string "True" or "False".
				ps.setProductBeanProperty("/product.xml", filesActionId, "active",(selectedIFCTranslators.compareTo("factory")==0 ? "False" : "True"));
			}
			ps.setProductBeanProperty("/product.xml", copyIFCTranslatorsProductActionId, "active", (selectedIFCTranslators.compareTo("factory")==0 ? "True" : "False"));

			String checkInstalledComponentFilesActionID = copyIFCTranslatorsProductActionId;
			// Example: "copyifctranslatorsproductaction_x_2" loses the prefix to give "_x_2", is
			// cut at its last underscore to give "_x", and becomes
			// "checkinstalledcomponentfiles_x". With no underscore the whole remainder is kept.
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copyifctranslatorsproductaction","");
			int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
			if(pos != -1){
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring(0,pos);
			}
			checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles"+checkInstalledComponentFilesActionID;
			if(gsLogAll != null)
				gsLogAll.log( "SetWorkEnvironmentActions ("+getBeanId()+"): generated checkInstalledComponentFiles action id: "+checkInstalledComponentFilesActionID);

			wizardBean = getWizardTree().findWizardBean( checkInstalledComponentFilesActionID );
			// If no bean has the built id, it is skipped silently; otherwise it follows the files
			// action, active unless "factory" is selected.
			if(wizardBean != null){
				CheckInstalledComponentFiles checkInstalledComponentFiles = (CheckInstalledComponentFiles)wizardBean;
				checkInstalledComponentFiles.setActive(selectedIFCTranslators.compareTo("factory") != 0);
				if(gsLogAll != null)
					gsLogAll.log( "SetWorkEnvironmentActions ("+getBeanId()+"): generated checkInstalledComponentFiles action id status changed to: " + (selectedIFCTranslators.compareTo("factory") == 0 ? "False" : "True"));
			}
		} catch (ServiceException e) {
		}
	}

/**
   Requires that the ProductService be available in the environment.
  **/
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "productService" );
	}

	public void setFilesActionId( String filesActionId ) {
		this.filesActionId = filesActionId;
	}

	public String getFilesActionId() {
		return filesActionId;
	}

	public void setCopyIFCTranslatorsProductActionId( String copyIFCTranslatorsProductActionId ) {
		this.copyIFCTranslatorsProductActionId = copyIFCTranslatorsProductActionId;
	}

	public String getCopyIFCTranslatorsProductActionId() {
		return copyIFCTranslatorsProductActionId;
	}


}
