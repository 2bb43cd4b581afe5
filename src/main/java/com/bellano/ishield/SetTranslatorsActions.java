/*
 * Turns the translators choice in the "translatorsuserinputpanel" bean into active flags on
 * installer beans. When the panel is active, its first field is compared exactly with "factory". A
 * factory choice activates the copyTranslatorsProductActionId bean in /product.xml and deactivates
 * the filesActionId bean; any other choice does the opposite. A checkinstalledcomponentfiles
 * wizard bean id is then derived from the copy action id, and that bean is activated only for a
 * non-factory choice.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetTranslatorsActions extends WizardAction
{
	/**
	 * Product bean id whose active flag is the opposite of the factory choice; while empty, it is
	 * never written.
	 */
	private String	filesActionId="";
	/**
	 * Product bean id set active for a factory choice, and also the text the
	 * checkinstalledcomponentfiles bean id is built from.
	 */
	private String	copyTranslatorsProductActionId="";
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll=null;

		// try to get gslogall wizard bean
		WizardBean wizardBean=getWizardTree().findWizardBean(	"gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll)wizardBean;

		// if we have gslogall wizard bean then start logging
		if (gsLogAll!=null)
			gsLogAll.log("SetTranslatorsActions ("+getBeanId()+")");		

		// try to get translatorsuserinputpanel wizard bean
		wizardBean=getWizardTree().findWizardBean(	"translatorsuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)	wizardBean;		
		
		// With the panel inactive, no flag is changed at all.
		if	(!userInputPanelBellano.isActive())
			return;
		//get the selected translators option
		int	fieldNum = userInputPanelBellano.getFields().length;
		UserInputField	userInputField[] = new UserInputField[fieldNum];
		userInputField = userInputPanelBellano.getFields();
		String selectedTranslators = userInputField[0].getValue();
		
		//get product service
		try	{
			ProductService ps = (ProductService) getService("productService");
			
				//when is not custom setup type then action bean id is empty and the property is set correctly
				if(filesActionId.length()>0){
					ps.setProductBeanProperty("/product.xml", filesActionId, "active", selectedTranslators.compareTo("factory")==0?"False":"True");
				}
				ps.setProductBeanProperty("/product.xml", copyTranslatorsProductActionId, "active", selectedTranslators.compareTo("factory")==0?"True":"False");
			
				//if the translators component action active status changed then the active status of the checkInstalledComponentFiles##paramId## action has to be changed too
				String checkInstalledComponentFilesActionID = copyTranslatorsProductActionId;
				// Strips the prefix and then the last "_" suffix:
				// "copytranslatorsproductaction5_1" becomes "5_1", then "5", giving
				// "checkinstalledcomponentfiles5". Without "_", the remainder is kept whole.
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll("copytranslatorsproductaction", "");
				int pos = checkInstalledComponentFilesActionID.lastIndexOf("_");
				if (pos!=-1)
				{
					checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring(0, pos);
				}
				checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles" + checkInstalledComponentFilesActionID; 
				if (gsLogAll!=null)
					gsLogAll.log("SetWorkEnvironmentActions ("+getBeanId()+"): generated checkInstalledComponentFiles action id: "+checkInstalledComponentFilesActionID);
				
				{
					wizardBean=getWizardTree().findWizardBean(	checkInstalledComponentFilesActionID);
					// A missing bean is skipped quietly, so only the product flags change.
					if (wizardBean!=null)
					{
						CheckInstalledComponentFiles checkInstalledComponentFiles=(CheckInstalledComponentFiles)wizardBean;
						checkInstalledComponentFiles.setActive(selectedTranslators.compareTo("factory") != 0);
						if (gsLogAll!=null)
							gsLogAll.log("SetWorkEnvironmentActions ("+getBeanId()+"): generated checkInstalledComponentFiles action id status changed to: "+(selectedTranslators.compareTo("factory")==0?"False":"True"));
					}
				}
		}
		catch	(ServiceException e)	{
		}

	}
	
	/**
	 * Declares productService as required so the getService call in execute can obtain it.
	 */
	public void build(WizardBuilderSupport	support)	{
			support.putRequiredService("productService");
	}

	public void setFilesActionId(String filesActionId){
		this.filesActionId = filesActionId;
	}
	
	public String getFilesActionId(){
		return filesActionId;
	}

	public void setCopyTranslatorsProductActionId(String copyTranslatorsProductActionId){
		this.copyTranslatorsProductActionId = copyTranslatorsProductActionId;
	}
	
	public String getCopyTranslatorsProductActionId(){
		return copyTranslatorsProductActionId;
	}

}
