/*
 * Sets the finish panel text to the description, a platform-specific training-guide paragraph and
 * the closing click text, separated by "<p>" breaks. The Windows string is used on every platform
 * that OS.isMacOSX does not report as macOS.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.product.wizardbeans.WelcomePanel;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class SetFinishUserInputPanelTextWizardActionForTrainingGuide extends  WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gslogall = null;
		WizardBean tempbean = getWizardTree().findWizardBean( "gslogall" );
		if ( tempbean != null )
			gslogall = (GSLogAll)tempbean;
			
		if (gslogall != null)
			gslogall.log("SetFinishUserInputPanelTextWizardActionForTrainingGuide (" + getBeanId() + ")");	

		WizardBean mywizard = getWizardTree().findWizardBean("finishuserinputpanel");
		// The cast expects "finishuserinputpanel" to exist and to be a WelcomePanel.
		WelcomePanel welcomePanel = (WelcomePanel)mywizard;

		String text = "$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))";
		text += "<p>";
		
		if (!OS.isMacOSX()) {
			// Both platform strings take the display name twice.
			text += "$L(GR_Strings, FinishUserInputPanel.requiredTrainingGuideWin.text, $P(displayName), $P(displayName))";
		} else {
			text += "$L(GR_Strings, FinishUserInputPanel.requiredTrainingGuideMac.text, $P(displayName), $P(displayName))";
		}
		
		text += "<p>";
		
		text += "$L(GR_Strings, FinishUserInputPanel.click.text)";
		
		welcomePanel.setText(text);
	}

	public void build(WizardBuilderSupport support)
	{
	}

}
