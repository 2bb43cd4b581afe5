/*
 * Switches between two product actions according to the work environment chosen on a user input
 * panel. When the panel's second field holds "factory", the files action is deactivated and the
 * copy action activated; any other value does the reverse. execute then derives the id of a
 * matching CheckInstalledComponentFiles wizard action from the copy action's id and activates it
 * except in the factory case. All three bean ids come from the setters and must be set before
 * execute runs.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetWorkEnvironmentActions extends WizardAction
{
	private String workEnvironmentUserInputPanelId ="";
	private String filesActionId ="";
	private String copyWorkEnvironmentProductActionId ="";

	public void execute( WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall");
		if( wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if( gsLogAll != null)
		{
			gsLogAll.log( "SetWorkEnvironmentActions (" + getBeanId() + ")");
		}

		wizardBean = getWizardTree().findWizardBean( workEnvironmentUserInputPanelId);

		// The bean is cast without a null check, so this id must name an existing
		// WorkEnvironmentUserInputPanel; if the panel is inactive, every action is left as it was.
		WorkEnvironmentUserInputPanel workEnvironmentUserInputPanel = (WorkEnvironmentUserInputPanel) wizardBean;

		if(!workEnvironmentUserInputPanel.isActive())
			return;


		UserInputField[] userInputField = workEnvironmentUserInputPanel.getFields();


		// The choice is read from index 1, so the panel needs at least two fields; only an exact
		// "factory" selects the factory path.
		String selectedWorkEnvironment = userInputField[1].getValue();

		try
		{
			// A failure here or in either property update skips the check-action step entirely and
			// is not logged.
			ProductService ps = (ProductService)getService( "productService");

			// Active is passed as the strings "True" or "False", and the two product actions are
			// always set opposite to each other.
			ps.setProductBeanProperty( "/product.xml", filesActionId, "active", ( selectedWorkEnvironment.compareTo( "factory") == 0) ? "False" : "True");

			ps.setProductBeanProperty( "/product.xml", copyWorkEnvironmentProductActionId, "active", ( selectedWorkEnvironment.compareTo( "factory") == 0) ? "True" : "False");

			// Example: "copyworkenvironmentproductactionabc_1" loses the prefix to give "abc_1",
			// is cut at the last underscore to "abc", and becomes
			// "checkinstalledcomponentfilesabc". An id with no underscore keeps everything left
			// after the removal. replaceAll takes a regular expression, but this pattern has no
			// special characters, so it removes every literal occurrence.
			String checkInstalledComponentFilesActionID = copyWorkEnvironmentProductActionId;
			checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.replaceAll( "copyworkenvironmentproductaction", "");
			int pos = checkInstalledComponentFilesActionID.lastIndexOf( "_");
			if( pos != -1)
				checkInstalledComponentFilesActionID = checkInstalledComponentFilesActionID.substring( 0, pos);
			checkInstalledComponentFilesActionID = "checkinstalledcomponentfiles"+ checkInstalledComponentFilesActionID;
					
			if( gsLogAll != null)
			{
				gsLogAll.log( "SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id: " + checkInstalledComponentFilesActionID);
			}

			wizardBean = getWizardTree().findWizardBean( checkInstalledComponentFilesActionID);
			// If no such action exists, this step is skipped. The check action is toggled on the
			// wizard bean itself rather than through the product service: false for factory, true
			// otherwise.
			if( wizardBean != null)
			{
	    		   CheckInstalledComponentFiles checkInstalledComponentFiles = (CheckInstalledComponentFiles) wizardBean;
					checkInstalledComponentFiles.setActive( ( selectedWorkEnvironment.compareTo( "factory") == 0) ? false : true);

					if( gsLogAll != null)
					{
					   gsLogAll.log( "SetWorkEnvironmentActions (" + getBeanId() + "): generated checkInstalledComponentFiles action id status changed to: " + (( selectedWorkEnvironment.compareTo( "factory") == 0) ? "False" : "True"));
					}
			}
		}
		catch( ServiceException e)
		{
		}
	}

	public void build( WizardBuilderSupport support)
	{
		support.putRequiredService( "productService");
	}
	
	public void setWorkEnvironmentUserInputPanelId( String workEnvironmentUserInputPanelId)
	{
		this.workEnvironmentUserInputPanelId = workEnvironmentUserInputPanelId;
	}

	public String getWorkEnvironmentUserInputPanelId()
	{
		return workEnvironmentUserInputPanelId;
	}

	public void setFilesActionId( String filesActionId)
	{
		this.filesActionId = filesActionId;
	}

	public String getFilesActionId()
	{
		return filesActionId;
	}

	public void setCopyWorkEnvironmentProductActionId( String copyWorkEnvironmentProductActionId)
	{
		this.copyWorkEnvironmentProductActionId = copyWorkEnvironmentProductActionId;
	}

	public String getCopyWorkEnvironmentProductActionId()
	{
		return copyWorkEnvironmentProductActionId;
	}
}
