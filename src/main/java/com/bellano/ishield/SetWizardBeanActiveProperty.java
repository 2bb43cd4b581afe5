/*
 * Sets the active flag of the wizard bean named by stringBeanId to booleanActive, which defaults
 * to true. An id that matches no bean is ignored without logging. The log line is written only
 * when the flag was set and the gslogall bean exists.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class SetWizardBeanActiveProperty extends WizardAction
{
	private String stringBeanId = "";
	private boolean booleanActive = true;

	public void execute( WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall");
		if( wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}

		wizardBean = getWizardTree().findWizardBean( stringBeanId);
		if( wizardBean != null)
		{
			wizardBean.setActive( booleanActive);

			if( gsLogAll != null)
				gsLogAll.log( "SetWizardBeanActiveProperty (id:" + getBeanId() + ", beanID:" + stringBeanId + ") " + ((booleanActive) ? " to true" : "to false" ));
		}
	}
	
	public void setStringBeanId( String stringBeanId)
	{
		this.stringBeanId = stringBeanId;
	}

	public String getStringBeanId()
	{
		return stringBeanId;
	}

	public void setBooleanActive( boolean booleanActive)
	{
		this.booleanActive = booleanActive;
	}	

	public boolean isBooleanActive()
	{
		return booleanActive;
	}
}
