package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * This class simulates pressing a button on the SetupTypePanelBellano panel.
 */
public class SelectSetupTypeWizardAction extends WizardAction
{
	/**
	 * This property defines which SetupTypePanelBellano will be modified.
	 */
	private String setupTypePanelBellanoID = "";
	
	/**
	 * This property defines the selected setup type.
	 */
	private String setupTypeID = "";
	
	/**
	 * Sets the new setupTypePanelBellanoID property value.
	 * @param setupTypePanelBellanoID the new setupTypePanelBellanoID property value
	 */
	public void setSetupTypePanelBellanoID(String setupTypePanelBellanoID)
	{
		this.setupTypePanelBellanoID = setupTypePanelBellanoID;
	}
	
	/**
	 * Gets the setupTypePanelBellanoID property value.
	 * @return the setupTypePanelBellanoID property value
	 */
	public String getSetupTypePanelBellanoID()
	{
		return this.setupTypePanelBellanoID;
	}
	
	/**
	 * Sets the new setupTypeID property value.
	 * @param setupTypeID the new setupTypeID property value
	 */
	public void setSetupTypeID(String setupTypeID)
	{
		this.setupTypeID = setupTypeID;
	}
	
	/**
	 * Gets the setupTypeID property value.
	 * @return the setupTypeID property value.
	 */
	public String getSetupTypeID()
	{
		return this.setupTypeID;
	}
	
	/**
	 * Default constructor 
	 */
	public SelectSetupTypeWizardAction()
	{
	}

	/**
	 * Executes the wizard Action.
	 */
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SelectSetupTypeWizardAction (" + this.getBeanId() + "): " + this.setupTypePanelBellanoID + " " + this.setupTypeID);
		
		// Both properties must be set before execute runs; with the default empty id the lookup
		// finds no panel and the cast call throws.
		WizardBean mywizard = this.getWizardTree().findWizardBean(this.setupTypePanelBellanoID);
		SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano)mywizard;
		// Setting the panel's selection here takes the place of the user pressing the setup type
		// button.
		setupTypePanelBellano.setSelectedSetupTypeId(this.setupTypeID);
	}

	/**
	 * Called at build time. No services are required.
	 */
	public void build(WizardBuilderSupport support)
	{
	}
}
