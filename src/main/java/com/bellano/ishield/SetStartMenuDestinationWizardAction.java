/*
 * Passes its configured startMenuDestination string, with placeholders resolved at run time, to
 * the "startmenudestinationgraphisoft" panel; the default empty string sets an empty destination.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
* WizardAction class to set the startMenuDestination variable of the StartMenuDestinationBellano class
*/
public class SetStartMenuDestinationWizardAction extends WizardAction
{
	/**
	 * Raw text set through setStartMenuDestination; resolveString is applied only in execute.
	 */
	private String startMenuDestination = "";

    public void execute(WizardBeanEvent event)
	{

			WizardBean mywizard = getWizardTree().findWizardBean("startmenudestinationgraphisoft");
			StartMenuDestinationBellano startMenuDestinationBellano = (StartMenuDestinationBellano)(Object)mywizard;
		
			startMenuDestinationBellano.setStartMenuDestination(resolveString(startMenuDestination));

	}

	/**
	 * No services are declared as required.
	 */
	public void build(WizardBuilderSupport support)
	{
	}
	
	public void setStartMenuDestination(String startMenuDestination)
	{
		this.startMenuDestination = startMenuDestination;
	}

	public String getStartMenuDestination()
	{
		return this.startMenuDestination;
	}
}
