/*
 * Replays a recorded choice into the work-environment panel. execute logs through the optional
 * gslogall bean. If the panel bean named by workEnvironmentUserInputPanelId exists, it reads the
 * value recorded under that panel's comboWorkEnvironments key in the play file named by the
 * advancedlogcreatewizardaction bean, and writes it into the panel's second input field. A missing
 * key or an unreadable file writes an empty string.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

// ****************************************************************************
// *                        SetWorkEnvironmentUserInputPanelByLogWizardAction
// ****************************************************************************


public class SetWorkEnvironmentUserInputPanelByLogWizardAction extends WizardAction
{

	private String workEnvironmentUserInputPanelId	= "";	// id of the WorkEnvironmentUserInputPanel bean

    public void execute( WizardBeanEvent event )
    {
    	//-----------------------------
		// Log event
		
		GSLogAll gsLogAll = null;
		
		WizardBean wizard = getWizardTree().findWizardBean( "gslogall" );
		if ( wizard != null )
		{
			gsLogAll = (GSLogAll)wizard;
		}
		
		if ( gsLogAll != null )
		{
			gsLogAll.log("SetWorkEnvironmentUserInputPanelByLogWizardAction (" + getBeanId() + ")");
		}

	    // get workEnvironmentUserInputPanel
		WizardBean mywizard = getWizardTree().findWizardBean( workEnvironmentUserInputPanelId );
	    // Without the panel bean, the action does nothing beyond logging.
	    if ( mywizard != null )
	    {
		    WorkEnvironmentUserInputPanel workEnvironmentUserInputPanel = (WorkEnvironmentUserInputPanel)mywizard;
		
			// get value and set from log
		    String selected = getRecordedValue( "beanId:"+workEnvironmentUserInputPanelId+".comboWorkEnvironments");
			
			// The panel's own array, so setValue changes the panel's field.
			UserInputField[] userInputField = workEnvironmentUserInputPanel.getFields();
			userInputField[1].setValue(selected);
	    }
	}
	
	//******************************************************
	// public
	//******************************************************

	public void setWorkEnvironmentUserInputPanelId( String workEnvironmentUserInputPanelId )
	{
		this.workEnvironmentUserInputPanelId = workEnvironmentUserInputPanelId;
	}
	
	public String getWorkEnvironmentUserInputPanelId()
	{
		return this.workEnvironmentUserInputPanelId;
	} 		
	
	//=============================================
	// getRecordedValue
	//=============================================
    private String getRecordedValue( String Key )
    {
		try
		{		
			StringBuffer buffer = new StringBuffer();
			// The play file path comes from the log-creating action bean, and the whole file is
			// read into memory as UTF-8.
			WizardBean mywizard = getWizardTree().findWizardBean( "advancedlogcreatewizardaction" );
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
			
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) 
			{
				buffer.append((char)ch);
			}
			in.close();

			String logFileBuffer = buffer.toString();
			
			int pos = logFileBuffer.indexOf( Key );
			if ( pos == -1 )
			{
				return "";
			}
			
			// skip the key and the separator after it
			pos += Key.length();
			// For "beanId:wep.comboWorkEnvironments=Office\r\n", pos moves past the key and the
			// "=", and posend stops at the "\r", giving "Office".
			pos++;
			int posend = pos;
			// A value with no line break after it runs to the end of the file.
			while ( posend < logFileBuffer.length() )
			{
				if ( logFileBuffer.charAt(posend) == '\n' || logFileBuffer.charAt(posend) == '\r' )
					break;
				
				posend++;
			}
			
			return logFileBuffer.substring( pos, posend );
		}
		catch ( IOException ex )
		{
		}

		return "";
    }
	
}
