package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Passes the selected setup type to the option.dat wizard action
 */
public class SetOptionDatWizardAction extends WizardAction {

	private String setupTypePanelBellanoId = "";

	public SetOptionDatWizardAction() {

	}

	/**
	 * Both the panel named by setupTypePanelBellanoId and the "optiondatwizardaction" bean must
	 * exist, since neither lookup is null-checked.
	 */
	public void execute(WizardBeanEvent wizardbeanevent) {

		WizardBean mywizard = getWizardTree().findWizardBean(setupTypePanelBellanoId);

		SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano) mywizard;

		String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();

		mywizard = getWizardTree().findWizardBean("optiondatwizardaction");

		OptionDatWizardAction optionDatWizardAction = (OptionDatWizardAction) mywizard;

		optionDatWizardAction.setSelectedOption(SelectedOption);

	}

	public void setSetupTypePanelBellanoId(String value) {
		this.setupTypePanelBellanoId = value;
	}

	public String getSetupTypePanelBellanoId() {
		return setupTypePanelBellanoId;
	}

}
