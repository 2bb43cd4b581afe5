package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Sets Custom mode as the selected setup type.
 */
public class SetCustomSetupTypeWizardAction extends WizardAction {

	public void execute( WizardBeanEvent event ) {

		GSLogAll gsLogAll = null;
		// Logging happens only when a gslogall bean is in the wizard tree.
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall" );      
		if( wizardBean != null ) {
		   gsLogAll = (GSLogAll)wizardBean;
		}
		if ( gsLogAll != null )
			gsLogAll.log( "SetCustomSetupTypeWizardAction" );

		WizardBean mywizard = this.getWizardTree().findWizardBean("setupTypes");
		// The setupTypes bean must be a SetupTypePanelBellano; the cast would fail with any
		// other bean type.
		SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano) mywizard;
		setupTypePanelBellano.setSelectedSetupTypeId("custom");	
	}

	@Override
	public void build(WizardBuilderSupport support) {
		// nothing to do
	}

}
