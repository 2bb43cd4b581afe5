package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;

public class SetRepairWarningUserInputPanelWizardAction 
	extends WizardAction
{
	/**
	 * Entries of the form "componentId;folderPath", split at the first ';', so each entry needs
	 * one. The empty default skips the whole check loop.
	 */
	private String[] componentIdFolderPaths = new String[0];

	/**
	* Activates the repair warning panel if preference caches or a recorded updater are found
	*/
	public void execute(WizardBeanEvent event)
	{

		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null) {
			gsLogAll.log("SetRepairWarningUserInputPanelWizardAction");
		}

		boolean preferencesCachesFound = false;
		String text = "";

		WizardBean mywizard = getWizardTree().findWizardBean("repairwarninguserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) mywizard;

		// Get selected option
		String SelectedOption = "";
		// The setup-type suffix is derived from the first entry only but then applied to every
		// entry.
		int componentIdFolderPathsNum = componentIdFolderPaths.length;
		if (componentIdFolderPathsNum > 0) {
			SelectedOption = getSelectedOption(componentIdFolderPaths[0]);
		}
			
		for (int i = 0; i < componentIdFolderPathsNum; i++) {
			// Get componentId and folderpath
			int pos = componentIdFolderPaths[i].indexOf(';');
			String componentId = componentIdFolderPaths[i].substring(0, pos);
			String folderPath = componentIdFolderPaths[i].substring(pos + 1);

			// Add selected option
			if (SelectedOption.length() > 0)
			{
				// Replaces the trailing space-separated option list with the chosen setup type.
				// For example, with selected option " B", "Prefs A/B" is cut at its last space to
				// "Prefs" and becomes "Prefs B". Every path must contain a space whenever an
				// option is chosen.
				int index = folderPath.lastIndexOf(' ');
				folderPath = folderPath.substring(0, index);
				folderPath = folderPath + SelectedOption;
			}

			// Check whether the component is installed
			if (isComponentInstalled(componentId)) {
				// check the directory
				pos = folderPath.indexOf("/*/");
				// Without a wildcard the path is taken literally relative to the home directory
				// that resolveString expands.
				if (pos == -1) {
					folderPath = resolveString("$D(home)/" + folderPath);
					File folder = new File(folderPath);
					if (folder.exists()) {
						preferencesCachesFound = true;
						break;
					}
				} else {
					String bellanoFolderPath = resolveString("$D(home)/" + folderPath.substring(0, pos));
					String versionFolderName = folderPath.substring(pos + 3);
					String localizedCacheFolderName = getLocalizedCacheFolderName(bellanoFolderPath, versionFolderName);
					// An empty name means no subfolder holds the version folder, so this entry is
					// skipped.
					if (localizedCacheFolderName.length() > 0) {
						// The existence check repeats the directory test the search already did on
						// the matched subfolder, and succeeds for it.
						File folder = new File(bellanoFolderPath + "/" + localizedCacheFolderName + "/" + versionFolderName);
						if (folder.exists()) {
							preferencesCachesFound = true;
							break;
						}
					}
				}
			}
		}

		if (preferencesCachesFound)
		{
			// The description comes first, followed by a blank line and the cache-deletion text.
			text = resolveString("$L(GR_Strings, RepairWarningUserInputPanel.description)");

			text = text + "\n\n";

			text = text + resolveString("$L(GR_Strings, RepairWarningUserInputPanel.delete.text)");
		}

		String installLocation = resolveString("$P(absoluteInstallLocation)");
		String updaterDatFilePath = installLocation + resolveString("/" + getUninstallerFolderName() + "/Updater.dat");
		File updaterDatFile = new File(updaterDatFilePath);
		if (updaterDatFile.exists()) {
			String lastUpdaterName = getLastUpdaterName(updaterDatFilePath);
			if (lastUpdaterName.length() > 0) {
				// The description is added here only when the cache check produced no text, so it
				// appears once at the top.
				if (text.length() == 0) {
					text = resolveString("$L(GR_Strings, RepairWarningUserInputPanel.description)");
				}
				text = text + "\n\n";

				// The updater name is passed twice as arguments to the localized update message.
				text = text + resolveString("$L(GR_Strings, RepairWarningUserInputPanel.update.text, " + lastUpdaterName + ", " + lastUpdaterName + ")");

				// activate the wizard action deleting the Updater.dat file
				mywizard = getWizardTree().findWizardBean("deleteupdaterdatfilewizardaction");
				DeleteFileWizardAction deleteFileWizardAction = (DeleteFileWizardAction) mywizard;
				// Tying activation to a non-empty updater name means Updater.dat is deleted only
				// when a recorded updater was found.
				deleteFileWizardAction.setActive(true);
			}
		}

		// set the text of the UserInputPanelBellano
		if (text.length() > 0)
		{
			// When no text was built, the panel's active state is left untouched. The panel must
			// have at least one field, because field 0 receives the message.
			userInputPanelBellano.setActive(true);

			UserInputField[] userInputField = userInputPanelBellano.getFields();

			userInputField[0].setValue(text);
		}
	}

	// gets the selected option
	private String getSelectedOption(String FolderPath)
	{
		// Get the selectedSetupTypeId for the SetupTypePanelBellano
        WizardBean mywizard = getWizardTree().findWizardBean("options");
        SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;

		// With zero or one setup type there is no option list to match, so no suffix is returned.
		if (SetupPanelBellano.getSetupTypes().length <= 1) return "";

		String options = "";
		SetupTypeBellano[] setupTypeBellano = SetupPanelBellano.getSetupTypes();
		for (int i = 0; i < setupTypeBellano.length; i++)
		{
			// Builds " id1/id2/..." in setup-type order. For example, ids A and B give " A/B".
			if (i == 0)
				options = options + " " + setupTypeBellano[i].getId();
			else
				options = options + "/" + setupTypeBellano[i].getId();
		}

		String SelectedOption = "";
		// A suffix such as " B" is returned only if the path ends exactly with the full list.
		// Otherwise the result is empty and the paths are used unchanged.
		if (FolderPath.endsWith(options))
			SelectedOption = " " + SetupPanelBellano.getSelectedSetupTypeId();

		return SelectedOption;
	}

	// checks whether the component is installed
	private boolean isComponentInstalled(String componentId)
	{
		try
		{
			// get the active status
			ProductService ps = (ProductService)getService("productService");
			// Both the "active" and "installed" properties from /product.xml must be true. A
			// service failure counts as not installed.
			Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "active");
			if (!Active)
				return false;
			
			// get the installed status
			Boolean Installed = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "installed");
			if (!Installed)
				return false;
			
			return true;
		} catch (com.installshield.wizard.service.ServiceException e) {
			// do nothing
		}
		return false;
	}

	// returns the localized folder name inside the Bellano folder
	private String getLocalizedCacheFolderName(String bellanoFolderPath, String versionFolderName)
	{
		// Returns the name of the first subdirectory, in listFiles order, that contains a
		// directory named versionFolderName, compared case-insensitively. Returns "" if the folder
		// can't be listed or nothing matches.
		File folder = new File(bellanoFolderPath);
		File[] files = folder.listFiles();
		if (files == null)
			return "";
		int filesNum = files.length;
		if (filesNum > 0)
		{
			for (int i = 0; i < filesNum; i++)
			{
				if (files[i].isDirectory())
				{
					File subFolder = new File(bellanoFolderPath + "/" + files[i].getName());
					int subFilesNum = subFolder.listFiles().length;
					if (subFilesNum > 0)
					{
						File[] subFiles = subFolder.listFiles();
						for (int j = 0; j < subFilesNum; j++)
						{
							if ((subFiles[j].isDirectory()) && (subFiles[j].getName().compareToIgnoreCase(versionFolderName) == 0))
								return files[i].getName();
						}
					}
				}
			}
		}

		return "";
	}

	private String getUninstallerFolderName()
	{
		try {
			ProductService service = (ProductService)getService("productService");
			UninstallerArchive ua =(UninstallerArchive)service.getProductTreeProperty("/product.xml", "uninstallerArchive");
			// The uninstaller folder is taken from the product tree's uninstaller archive. On a
			// service failure "" is returned.
			return ua.getInstallLocation();
		} catch (com.installshield.wizard.service.ServiceException e) {
			// do nothing
	}

		return "";
	}

	private java.lang.String getLastUpdaterName(java.lang.String updaterDatFilePath)
	{
		String lastUpdaterName = "";

		try {
			StringBuffer buffer = new StringBuffer();

			// Reads the whole file with the platform default charset.
			java.io.FileInputStream fis = new java.io.FileInputStream(updaterDatFilePath);
			java.io.InputStreamReader isr = new java.io.InputStreamReader(fis);
			java.io.Reader in = new java.io.BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
			 buffer.append((char)ch);
			}
			in.close();

			lastUpdaterName = buffer.toString();
		} catch (java.io.IOException ex) {
			return "";
		}

		if (lastUpdaterName.length() > 0)
		{
			// Keeps the text from the last '<' and strips the angle brackets. For example,
			// "<U1><U2>" yields "U2".
			int index = lastUpdaterName.lastIndexOf('<');
			lastUpdaterName = lastUpdaterName.substring(index);
			if (lastUpdaterName.startsWith("<"))
				lastUpdaterName = lastUpdaterName.substring(1);
			if (lastUpdaterName.endsWith(">"))
				lastUpdaterName = lastUpdaterName.substring(0, lastUpdaterName.length() - 1);

			return lastUpdaterName;
		}
		return "";
	}

	public void build(WizardBuilderSupport support) {
		// Declaring productService lets the getService calls in this class obtain it at runtime.
		support.putRequiredService("productService");
	}

	public String[] getComponentIdFolderPaths() {
		return this.componentIdFolderPaths;
	}
	
	public void setComponentIdFolderPaths(String[] componentIdFolderPaths) {
		// Stores the caller's array reference as given.
		this.componentIdFolderPaths = componentIdFolderPaths;
	}
}
