/*
 * Wizard condition that is true when a file exists at the configured path. The path is passed
 * through the wizard bean's services to resolve its variables before the existence check, and
 * build declares productService as a service the condition needs.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;

public class IsFileExistsWizardBeanCondition extends WizardBeanCondition
{
	private String filePath = "";

    public IsFileExistsWizardBeanCondition()
    {
        // Default Constructor for a Bean
    }

    public boolean evaluateTrueCondition()
	{
		// The stored filePath is resolved at evaluation time, not when it is set, so it can hold
		// placeholders whose values are only known while the wizard runs.
		File file = new File(getWizardBean().getServices().resolveString(filePath));
        if (file.exists())
        {
			return true;
	    }
		else
        {
			return false;
	    }
	}

	public String defaultName()
    {
		return "Is File Exists Condition";
	}

	public String describe()
    {
		String msg = "Standard Wizard must ";
		// An evaluate value of 2 adds "not " to the description; any other value leaves the
		// sentence affirmative.
		if (getEvaluate() == 2)
        {
			msg += "not ";
		}
		msg += "be enabled.";
		return msg;
	}

    public void build(WizardBuilderSupport support)
    {
        support.putRequiredService("productService");
    }

	public void setFilePath(String filePath)
    {
		this.filePath = filePath;
	}

	public String getFilePath()
    {
		return filePath;
	}

}
