/*
 * Wizard condition that is true when a named setup type panel in the wizard tree currently has the
 * configured setup type selected. evaluateTrueCondition finds the bean by the setupTypePanel id,
 * casts it to SetupTypePanelBellano and compares its selected setup type id with setupType.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;

public class IsSetupTypePanelSetupTypeSelectedWizardBeanCondition extends WizardBeanCondition
{
    private String setupTypePanel = "";
	private String setupType = "";

    public IsSetupTypePanelSetupTypeSelectedWizardBeanCondition()
    {
        // Default Constructor for a Bean
    }

    protected boolean evaluateTrueCondition()
    {
        // The cast fails with ClassCastException if the id names a bean that is not a
        // SetupTypePanelBellano.
        WizardBean mywizard = getWizardBean().getWizardTree().findWizardBean(setupTypePanel);
  	    if (mywizard != null)
   	    {
		    SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
	  	    String selectedSetupType = SetupPanelBellano.getSelectedSetupTypeId();
	  	    // compareTo returns 0 only for identical strings, so the match is exact and
	  	    // case-sensitive.
	  	    if (selectedSetupType.compareTo(setupType) == 0)
	  	    {
                return true;
  	        }
    	    else
    	    {
    		    return false;
    	    }
		      
    	}
        // No bean with the given id exists in the wizard tree, so nothing can be selected.
        return false;
    }

	public String defaultName()
    {
        return "Is Setup Type Panel Setup Type Selected Condition";
	}

	public String describe()
    {
		String msg = "Standard Wizard must ";
		// An evaluate value of 2 inserts "not " into the description.
		if (getEvaluate() == 2)
        {
			msg += "not ";
		}
		msg += "be enabled.";
		return msg;
	}

	public void setSetupTypePanel(String setupTypePanel)
    {
		this.setupTypePanel = setupTypePanel;
	}

	public String getSetupTypePanel()
    {
		return setupTypePanel;
	}

	public void setSetupType(String setupType)
    {
		this.setupType = setupType;
	}

	public String getSetupType()
    {
		return setupType;
	}

}
