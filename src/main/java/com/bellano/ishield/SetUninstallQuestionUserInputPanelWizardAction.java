/*
 * Cuts the uninstall question panel's input fields down to those for the components that are
 * installed. execute asks the product service for the installed state of three components whose
 * bean ids come through the setters. If none is installed, the panel is left alone; otherwise its
 * field array is replaced with a shorter one. The code treats the fields as pairs at indexes 0–1,
 * 2–3 and 4–5, tied to the Wibu, CodeMeter and library flags in that order, so the panel needs at
 * least six fields.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

public class SetUninstallQuestionUserInputPanelWizardAction extends WizardAction
{
	/**
	 * If one of these ids still equals its own property name as a literal, for example
	 * "wibuWinComponentBeanId", that component counts as not installed and the product service is
	 * not asked.
	 */
	private String WibuWinComponentBeanId ="";
	private String libraryComponentBeanId ="";
	private String CodeMeterWinComponentBeanId ="";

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
			gsLogAll.log( "SetUninstallQuestionUserInputPanelWizardAction (" + getBeanId() + ")");
		}

		try
		{
			ProductService ps = (ProductService)getService( "productService");

			Boolean installedWibucomponent;
			if ( WibuWinComponentBeanId.compareTo( "wibuWinComponentBeanId") != 0)
				installedWibucomponent = ( Boolean)ps.getProductBeanProperty( "/product.xml", WibuWinComponentBeanId, "installed");
			else
				installedWibucomponent = false;

			Boolean installedCodeMetercomponent;
			if ( CodeMeterWinComponentBeanId.compareTo( "codemeterWinComponentBeanId") != 0)
				installedCodeMetercomponent = ( Boolean)ps.getProductBeanProperty( "/product.xml", CodeMeterWinComponentBeanId, "installed");
			else
				installedCodeMetercomponent = false;

			Boolean installedLibrarycomponent;
			if ( libraryComponentBeanId.compareTo( "libraryComponentBeanId") != 0)
				installedLibrarycomponent = ( Boolean)ps.getProductBeanProperty( "/product.xml", libraryComponentBeanId, "installed");
			else
				installedLibrarycomponent = false;

			// When no component is installed, the panel keeps its original fields.
			if( !installedWibucomponent && !installedCodeMetercomponent && !installedLibrarycomponent)
				return;

			WizardBean mywizard = getWizardTree().findWizardBean( "wibuuninstallquestionuserinputpanel");

			UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) mywizard;

			// With six fields, fieldNum - 4 leaves room for one pair and fieldNum - 2 for two
			// pairs.
			int fieldNum = userInputPanelBellano.getFields().length;

			UserInputField[] userInputField = userInputPanelBellano.getFields();


			UserInputField[] userInputField2;

			// Only the library is installed here: keep fields 4 and 5, and zero the insets of
			// field 4, which is now first in the array.
			if( !installedWibucomponent && !installedCodeMetercomponent)
			{
				userInputField2 = new UserInputField[fieldNum - 4];

				userInputField2[ 0 ] = userInputField[4]; 

				userInputField2[0].setInsets( "0, 0, 0, 0");

				userInputField2[ 1 ] = userInputField[5];
			}
			else 
				if( installedLibrarycomponent)
				{
					// Library plus at least one other component. When both Wibu and CodeMeter are
					// installed, the Wibu branch is taken and the CodeMeter pair is dropped.
					// Example: CodeMeter and library installed with six fields gives fields [2, 3,
					// 4, 5], with field 2's insets zeroed.
					userInputField2 = new UserInputField[fieldNum - 2];

					if( installedWibucomponent)
					{
						userInputField2[ 0 ] = userInputField[0]; 
	
						userInputField2[ 1 ] = userInputField[1];
						
						userInputField2[ 2 ] = userInputField[4];
	
						userInputField2[ 3 ] = userInputField[5];
					}
					else
					{
						userInputField2[ 0 ] = userInputField[2]; 
	
						userInputField2[0].setInsets( "0, 0, 0, 0");						

						userInputField2[ 1 ] = userInputField[3];
						
						userInputField2[ 2 ] = userInputField[4];
	
						userInputField2[ 3 ] = userInputField[5];
					}
				}
				else
				{
					// Library not installed: keep only the pair of whichever of Wibu or CodeMeter
					// is installed, checking Wibu first, and zero the insets of the kept first
					// field.
					userInputField2 = new UserInputField[fieldNum - 4];

					if( installedWibucomponent)
					{
						userInputField2[ 0 ] = userInputField[0]; 

						userInputField2[0].setInsets( "0, 0, 0, 0");

						userInputField2[ 1 ] = userInputField[1];
					}
					else
					{
						userInputField2[ 0 ] = userInputField[2];

						userInputField2[0].setInsets( "0, 0, 0, 0");

						userInputField2[ 1 ] = userInputField[3];
					}
				}

			// This runs only after all three queries succeed; a ServiceException from any of them
			// leaves the panel unchanged.
			userInputPanelBellano.setFields( userInputField2);
		}
		catch( ServiceException e)
		{
		}
	}

	public void build( WizardBuilderSupport support)
	{
		support.putRequiredService( "productService");
	}
	
	public void setWibuWinComponentBeanId( String WibuWinComponentBeanId)
	{
		this.WibuWinComponentBeanId = WibuWinComponentBeanId;
	}

	public String getWibuWinComponentBeanId()
	{
		return WibuWinComponentBeanId;
	}

	public void setLibraryComponentBeanId( String libraryComponentBeanId)
	{
		this.libraryComponentBeanId = libraryComponentBeanId;
	}

	public String getLibraryComponentBeanId()
	{
		return libraryComponentBeanId;
	}

	public void setCodeMeterWinComponentBeanId( String CodeMeterWinComponentBeanId)
	{
		this.CodeMeterWinComponentBeanId = CodeMeterWinComponentBeanId;
	}

	public String getCodeMeterWinComponentBeanId()
	{
		return CodeMeterWinComponentBeanId;
	}
}
