package com.bellano.ishield;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;

/**
 * This class implements a condition which determines if the
 * standard wizard panel may run or not.
 * The standard wizard panel may not run if:
 * <ol>
 * <li>AC is installed
 * <li>AC is installedolder && UpdateFresh==Update
 * </ol>
 */
public class CanStandardWizardGoWizardBeanCondition extends WizardBeanCondition
   {

    public boolean
    evaluateTrueCondition()
      {
		GSLogAll gsLogAll = null;
	
		WizardBean wizardBean 	= getWizardBean().getWizardTree().findWizardBean("gslogall");

		if(wizardBean != null)
			gsLogAll 			= (GSLogAll)wizardBean;
		
		// Never assigned; the method returns literal values instead.
		boolean result= false;
		
		wizardBean 	= getWizardBean().getWizardTree().findWizardBean("isalreadyinstalled");
		
		// Without the isalreadyinstalled bean, the standard wizard is always allowed.
		if(wizardBean==null)
			return true;

		IsAlreadyInstalled isAlreadyInstalledWizardAction = (IsAlreadyInstalled)wizardBean;

		String InstalledStatus = isAlreadyInstalledWizardAction.getInstalledStatus();

		wizardBean 	= getWizardBean().getWizardTree().findWizardBean("updatefresh");
		
		// return if this panel should disappear or not
		SetupTypePanelBellano SetupPanelBellano  = (SetupTypePanelBellano)wizardBean;
	
		String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
		
		// Allowed unless the status is "installed", or "installedolder" with "update" selected.
		if(InstalledStatus.compareTo("installed")!=0)
			{
				if(!(InstalledStatus.compareTo("installedolder")==0 &&
							SelectedOption.compareTo("update")==0))		
					{
						if(gsLogAll != null)
							gsLogAll.log("CanStandardWizardGoWizardBeanCondition: standard wizard can go");
						return true;
					}
			}

			if(gsLogAll != null)
				gsLogAll.log("CanStandardWizardGoWizardBeanCondition: standard wizard cannot go");
		
		return false;
      
      } // evaluateTrueCondition


    /**
     * @see WizardBeanCondition#defaultName
     */
    public String
    defaultName()
      {
        return "Can Standard Wizard Go Condition";
        
      } // defaultName()


    /**
     * @see WizardBeanCondition#describe
     */
    public String
    describe()
      {
        String msg = "Standard Wizard must ";

        // An evaluate value of 2 inverts the condition, so the description adds "not".
        if(getEvaluate() == 2)
          {
            msg += "not ";
          }

        msg += "be enabled.";

        return msg;
        
      } // describe()

  } // class CanStandardWizardGoWizardBeanCondition
