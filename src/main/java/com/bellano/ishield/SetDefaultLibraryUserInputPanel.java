/*
 * Decides whether the "defaultlibraryuserinputpanel" bean is shown and fills its choice list.
 * execute first deactivates the panel. It turns it back on only when componentId is selected for
 * install, the company-standard-defaults panel (if present) reports defaults, and the file at
 * defaultLibrariesPath exists. The file is read as UTF-8 text, and the URL-like text of each
 * <LibraryLocations> element becomes a platform path. Each path is offered as a choice in the
 * panel's third field. The panel's active flag is what SetDefaultLibraryActions checks before
 * acting.
 */
package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputFieldChoice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetDefaultLibraryUserInputPanel extends WizardAction
{
	private String                          defaultLibrariesPath = "";
	private String													componentId = "";

	public void execute(WizardBeanEvent event)
	{
GSLogAll        gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null )
		gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null) gsLogAll.log("SetDefaultLibraryUserInputPanel (" + getBeanId() + ")");

		Platform  platform = Platform.currentPlatform;
		// Any platform name other than "Mac OS X" is treated as Windows. Path parts are joined
		// with '\\' on Windows and ':' on Mac.
		boolean platformWindows = (platform.getName().compareTo("Mac OS X") != 0);
		char folderSeparator = platformWindows ? '\\': ':';

    wizardBean = getWizardTree().findWizardBean("defaultlibraryuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
		// Deactivating first means every early return below leaves the panel hidden.
		userInputPanelBellano.setActive(false);

  	if (!isComponentSelectedToInstall()) return;

  	String companyStandardDefaultsLocation = "";
  	wizardBean = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
  	if (wizardBean != null) {
  		GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel)wizardBean;
  		companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			if (!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults()) return;
			// A non-empty location gets a trailing separator so that defaultLibrariesPath is
			// joined beneath it. An empty location leaves defaultLibrariesPath to be used as
			// given.
			if (companyStandardDefaultsLocation.length() != 0)
				companyStandardDefaultsLocation += File.separator;
  	}

  	String fullDefaultLibrariesPath = companyStandardDefaultsLocation + defaultLibrariesPath;
  	File defaultLibraries = new File(fullDefaultLibrariesPath);
	if (defaultLibraries.exists())
	{
		UserInputField[] userInputField = userInputPanelBellano.getFields();

		// An unreadable file yields an empty string, which produces zero choices while still
		// activating the panel.
		String defaultLibrariesXml = getDefaultLibrariesXml(fullDefaultLibrariesPath);
		int pathNum = 0;
		int index = 0;
		int pos = 0;
		// A first pass counts the opening tags to size the array. 18 is the length of
		// "<LibraryLocations>", so each search resumes just after the tag it found.
		while ((pos = defaultLibrariesXml.indexOf("<LibraryLocations>", index)) != -1)
		{
			pathNum++;
			index = pos + 18;
		}
		UserInputFieldChoice[] userInputFieldChoiceArray = new UserInputFieldChoice[pathNum];

		index = 0;
		pos = 0;
		for (int i = 0; i < pathNum; i++)
		{
			userInputFieldChoiceArray[i] = new UserInputFieldChoice();
			index = defaultLibrariesXml.indexOf("<LibraryLocations>", index);
			index += 18;
			int indexEnd = defaultLibrariesXml.indexOf("</LibraryLocations>", index);
			String path = defaultLibrariesXml.substring(index, indexEnd);
			pos = path.indexOf( ":///" );
			if (pos == -1)
			{
				if (platformWindows)
				{
					//Windows Style
					pos = path.indexOf( ":" );
					path = path.substring( pos + 1);
				}
				else
				{
					//Mac style: skip the host part up to the first /
					pos = path.indexOf( "://" );
					path = path.substring(pos+3);
					pos = path.indexOf( "/" );
					path = path.substring( pos + 1);
				}
			}
			else
			{
				path = path.substring( pos + 4 );
			}
			path = path.replace('/', folderSeparator);
			// Each "&" is doubled in the display name, so "A&B" is shown from "A&&B".
			path = replaceString(path, "&", "&&");
			userInputFieldChoiceArray[i].setDisplayName(path);
		}

		userInputField[2].setChoices(userInputFieldChoiceArray);

		userInputPanelBellano.setActive(true);
	}
  }

	/**
	 * Replaces every occurrence, resuming the search after the inserted text so that replacements
	 * are never rescanned. For example, with "&" to "&&", "a&b&" becomes "a&&b&" and then
	 * "a&&b&&".
	 */
	private String replaceString(String theString, String searchString, String replaceString)
	{
		String ret = theString;
		String temp;
		int start = 0;
		int i;
		while ((i = ret.indexOf(searchString, start)) != -1)
		{
			temp = ret.substring(0, i);
			temp += replaceString;
			start = temp.length();
			temp += ret.substring(i + searchString.length());
			ret = temp;
		}
		return ret;
	}

	/**
	 * Reads the whole file one character at a time as UTF-8. Any IOException returns "".
	 */
	private String getDefaultLibrariesXml(String filePath)
	{
		try
		{
			String bufferXml = "";
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
			buffer.append((char)ch);
			in.close();
			bufferXml = buffer.toString();
			return bufferXml;
		}
		catch (IOException ex)
		{
			return "";
		}
	}

	/**
	 * Returns true only when the component is active and not yet installed, and its parent in the
	 * product tree is a ProductFeature that is both visible and active. A ServiceException gives
	 * false.
	 */
	private boolean isComponentSelectedToInstall()
	{
	  try
	  {
			ProductService ps = (ProductService) getService("productService");

			// The service returns these flags as Boolean objects.
			Boolean Active = (Boolean) ps.getProductBeanProperty("/product.xml", componentId, "active");
			if (!Active.booleanValue()) return false;

			Boolean Installed = (Boolean) ps.getProductBeanProperty("/product.xml", componentId, "installed");
			if (Installed.booleanValue()) return false;

			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean b = t.getBean(componentId);
			ProductBean parent = t.getParent(b);
			if ( !( parent instanceof ProductFeature ) ) return false;

			String parentFeatureID = parent.getBeanId();

			Boolean featureVisible = (Boolean) ps.getProductBeanProperty("/product.xml", parentFeatureID, "visible");
			if (!featureVisible.booleanValue()) return false;

			Boolean featureActive = (Boolean) ps.getProductBeanProperty("/product.xml", parentFeatureID, "active");
			if (!featureActive.booleanValue()) return false;

			return true;
		}
		catch (ServiceException e)
		{
		}
		return false;
	}

	/**
	* Registers required services.
	*/
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}

	public void setDefaultLibrariesPath(String defaultLibrariesPath)
	{
		this.defaultLibrariesPath = defaultLibrariesPath;
	}

	public String getDefaultLibrariesPath()
	{
		return defaultLibrariesPath;
	}

	public void setComponentId(String componentId)
	{
		this.componentId = componentId;
	}

	public String getComponentId()
	{
		return componentId;
	}
}
