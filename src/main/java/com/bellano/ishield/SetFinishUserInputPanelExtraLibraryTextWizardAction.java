/*
 * Rewrites the finish panel text to include an extra-library paragraph unless the educational
 * setup type was chosen. The panel text is built from localisation and property macros joined by
 * "<p>" breaks.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.WelcomePanel;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class SetFinishUserInputPanelExtraLibraryTextWizardAction extends WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gslogall = null;
		WizardBean tempbean = getWizardTree().findWizardBean( "gslogall" );
		if ( tempbean != null )
			gslogall = (GSLogAll)tempbean;
			
		if (gslogall != null)
			gslogall.log("SetFinishUserInputPanelExtraLibraryTextWizardAction (" + getBeanId() + ")");	

		// Educational version does not need an extra content.
		WizardBean mywizard = getWizardTree().findWizardBean("licensesetuptypepanelgraphisoft");
		// The license setup-type panel is optional; when it is absent, the extra-library text is
		// always set.
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			// Only the exact id "educational" skips the change and leaves the finish panel text as
			// it was.
			if (SelectedOption.compareTo("educational") == 0) {
				return;
			}
		}

		mywizard = getWizardTree().findWizardBean("finishuserinputpanel");
		WelcomePanel welcomePanel = (WelcomePanel)mywizard;

		// The macros are stored as text here; this action resolves none of them.
		String text = "$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))";
		text += "<p>";

		text += "$L(GR_Strings, FinishUserInputPanel.extraLibraryRequired.text)";
		text += "<p>";
		
		text += "$L(GR_Strings, FinishUserInputPanel.click.text)";
		
		welcomePanel.setText(text);
	}

	public void build(WizardBuilderSupport support)
	{
	}

}
