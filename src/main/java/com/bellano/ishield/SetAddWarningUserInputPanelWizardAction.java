/*
 * Builds a warning for the bean "addwarninguserinputpanel" from the Updater.dat file in the
 * uninstaller folder under the install location. execute gets the folder from
 * getUninstallerFolderName and the name from getLastUpdaterName. If a name is found, it composes
 * localized text and activates the "deleteupdaterdatfilewizardaction" bean. It then activates the
 * panel and writes the text into the panel's first field. build declares productService, which the
 * folder lookup needs.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Sets the AddWarningUserInputPanel's field's value
 */
public class SetAddWarningUserInputPanelWizardAction extends WizardAction
{
    public SetAddWarningUserInputPanelWizardAction()
    {
    }
    
    public void execute(WizardBeanEvent event)
    {
    	GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SetAddWarningUserInputPanelWizardAction");
		
        String text = "";
        WizardBean mywizard = this.getWizardTree().findWizardBean("addwarninguserinputpanel");
        // A bean of another type makes this cast throw; a missing bean gives null, which only
        // fails later at setActive when text is non-empty.
        UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)mywizard;
        
        //Read the last updater name from Updater.dat in the uninstaller folder
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		String updaterDatFilePath = installLocation + resolveString("/" + getUninstallerFolderName() + "/Updater.dat");
		File updaterDatFile = new File(updaterDatFilePath);
		if (updaterDatFile.exists())
		{
			String lastUpdaterName = getLastUpdaterName(updaterDatFilePath);
			if (lastUpdaterName.length() > 0)
			{
				// text is still empty at this point, so the description always heads the text,
				// followed by a blank line and the update line.
				if (text.length() == 0)
					text = this.resolveString("$L(GR_Strings, RepairWarningUserInputPanel.description)");
				text += "\n\n";
				text += this.resolveString("$L(GR_Strings, AddWarningUserInputPanel.update.text, " + lastUpdaterName + ", " + lastUpdaterName + ")");
				
				//Activate the DeleteFileWizardAction if a last updater name was found
				mywizard = this.getWizardTree().findWizardBean("deleteupdaterdatfilewizardaction");
				DeleteFileWizardAction deleteFileWizardAction = (DeleteFileWizardAction)mywizard;
				// Activation depends on finding a non-empty name, not merely on the file existing.
				deleteFileWizardAction.setActive(true);
			}
		}
		
		// text stays empty unless Updater.dat exists and yields a non-empty name, so otherwise the
		// panel is left as it was.
		if (text.length() > 0)
        {
	        userInputPanelBellano.setActive(true);
			UserInputField[] userInputField = userInputPanelBellano.getFields();
			// Only the first field receives the text, so the panel must define at least one field.
			userInputField[0].setValue(text);
        }
    }

	/**
	 * Gets the install location of the uninstaller archive
	 * @return uninstaller folder name
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService service = (ProductService) getService("productService");
			UninstallerArchive ua = (UninstallerArchive) service.getProductTreeProperty("/product.xml", "uninstallerArchive");
			return ua.getInstallLocation();
		}
		catch (ServiceException e)
		{
			// On service failure the folder part of the path becomes empty.
			return "";
		}
	}
    
	/**
	 * Gets the last updater name from the file
	 * @param updaterDatFilePath
	 * @return the text after the last '<' of the file without the enclosing brackets, or empty string
	 */
	private String getLastUpdaterName(String updaterDatFilePath)
	{
		String lastUpdaterName = "";
		try
		{
		    StringBuffer buffer = new StringBuffer();
		    
		    FileInputStream fis = new FileInputStream(updaterDatFilePath);
		    InputStreamReader isr = new InputStreamReader(fis);
		    Reader in = new BufferedReader(isr);
		    int ch;
		    // read returns -1 at end of stream, so every character up to that point is appended.
		    while ((ch = in.read()) > -1) 
		    {
		        buffer.append((char)ch);
		    }
		    in.close();
			lastUpdaterName = buffer.toString();
		}
		catch (IOException ex)
		{
			// A read failure returns "", the same as an empty file, so execute then adds no text.
			return "";
		}
		
		if (lastUpdaterName.length() > 0)
		{
			// Example: "<a><b>" gives index 3, then "<b>", then "b"; with no '<', the whole
			// content is kept and only a trailing '>' is stripped.
			int index = lastUpdaterName.lastIndexOf('<');
			if (index >= 0)
				lastUpdaterName = lastUpdaterName.substring(index);
			if (lastUpdaterName.startsWith("<"))
				lastUpdaterName = lastUpdaterName.substring(1);
			if (lastUpdaterName.endsWith(">"))
				lastUpdaterName = lastUpdaterName.substring(0, lastUpdaterName.length() - 1);
			return lastUpdaterName;
		}

		return "";
	}
	
    /**
     * Called at build time. Used to put required services.
     */
    public void build(WizardBuilderSupport support)
    {
        support.putRequiredService("productService");
	}
}
