/*
 * Extends the inherited user input panel with two bean properties: a visible row count that
 * defaults to 6 and a list-enabled flag that defaults to true.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.IOException;

// same as the standard one with added features

public class FinishUserInputPanelBellano extends UserInputPanel
{
	private int visibleRowCount;
	private boolean enableList;
	
	public FinishUserInputPanelBellano()
	{
		setVisibleRowCount(6);
		setEnableList(true);
	}
	
	public void build(WizardBuilderSupport bs)
	{
		super.build(bs);
		try
		{
			// Registers the base panel class and its Swing implementation with the build by name;
			// an IOException is only logged.
			bs.putClass("com.installshield.wizardx.panels.UserInputPanel");
			bs.putClass("com.installshield.wizardx.panels.UserInputPanelSwingImpl");
		}
		catch(IOException ioexception)
		{
			logEvent(this, "err", ioexception);
		}
	}

	public int getVisibleRowCount() 
	{ 
		return visibleRowCount; 
	}
	
	public void setVisibleRowCount(int i)
	{
		visibleRowCount = i;
	}
	
	public boolean getEnableList() 
	{ 
		return enableList; 
	}
	
	public void setEnableList(boolean flag)
	{
		enableList = flag;
	}
}
