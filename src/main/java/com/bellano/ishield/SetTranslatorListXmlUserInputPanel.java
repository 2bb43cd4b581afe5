/*
 * Builds the choice list of the translator list panel from the paths in an XML file, and turns the
 * panel on only when the checks pass. execute deactivates the panel and stops unless the
 * configured component is selected for install, company standard defaults exist where that bean is
 * present, and the file exists. It then reads the file through getTranslatorListXml. Each Item val
 * attribute becomes one choice in the third panel field, with any URL scheme prefix removed,
 * slashes swapped for the platform separator and ampersands doubled.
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

public class SetTranslatorListXmlUserInputPanel extends WizardAction
{
	private String translatorListXmlPath = "";
	private java.lang.String componentId = "";
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = null;
		wizardBean = getWizardTree().findWizardBean("gslogall");
	
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
	
		if (gsLogAll != null)
			gsLogAll.log("SetTranslatorListXmlUserInputPanel (" + getBeanId() + ")");
		
		Platform platform = Platform.currentPlatform;
		boolean platformWindows = (platform.getName().compareTo("Mac OS X") == 0) ? false : true;
		// Any platform not named Mac OS X is handled as Windows with a backslash; Mac OS X uses
		// ':'.
		char folderSeparator = platformWindows ? '\\' : ':';
		
		wizardBean = getWizardTree().findWizardBean("translatorlistxmluserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) wizardBean;
		// Every early return below leaves the panel inactive; only the last line of execute turns
		// it back on.
		userInputPanelBellano.setActive(false);
		
		if (!isComponentSelectedToInstall()) return ;
	
		String companyStandardDefaultsLocation = "";
		wizardBean = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if (wizardBean != null)
		{
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel) wizardBean;
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			// A defaults bean that reports no defaults ends the action; a non-empty location gets
			// a trailing separator before the join.
			if (!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults()) return ;
			if (companyStandardDefaultsLocation.length() != 0)
				companyStandardDefaultsLocation += File.separator;
		}
		
		String fullTranslatorListXmlPath = companyStandardDefaultsLocation + translatorListXmlPath;		
		File translatorListXml = new File(fullTranslatorListXmlPath);
		
		if (!translatorListXml.exists()) return ;	
			
		int fieldNum;
		fieldNum = userInputPanelBellano.getFields().length;
		UserInputField[] userInputField = new UserInputField [fieldNum];
		userInputField = userInputPanelBellano.getFields();
		
		// An unreadable file gives an empty string, so no choices are built, yet the panel is
		// still activated.
		String translatorListXmlXml = getTranslatorListXml(fullTranslatorListXmlPath);
		
		int pathNum = 0;
		int index = 0;
		// 11 is the length of the searched prefix, so each search resumes just past the previous
		// match; the count sizes the choice array.
		while ((index = translatorListXmlXml.indexOf("<Item val=\"", index)) != -1)
		{
			pathNum++;
			index += 11;
		}
		
		UserInputFieldChoice[] userInputFieldChoiceArray = new UserInputFieldChoice [pathNum];
	
		index = 0;
		for (int i = 0; i < pathNum; i++)
		{
			userInputFieldChoiceArray[i] = new UserInputFieldChoice();
			// Items are taken in file order, each value running from just after the prefix to the
			// next quote followed by "/>".
			index = translatorListXmlXml.indexOf("<Item val=\"", index);
			index += 11;
			int indexEnd = translatorListXmlXml.indexOf("\"/>", index);
			String path = translatorListXmlXml.substring(index, indexEnd);
			
			// strip the URL scheme prefix from the stored path
			if ((path.indexOf(":///") != -1)||(path.indexOf("://") != -1))
			{	
				int pos = path.indexOf(":///");
				if (pos == -1)
				{
					if (platformWindows) //windows
					{
						pos = path.indexOf(":");
						path = path.substring(pos + 1);
					}
					else //mac
					{
						pos = path.indexOf("://");
						path = path.substring(pos + 3);
						pos = path.indexOf("/");
						path = path.substring(pos + 1);
					}
				}
				else
					path = path.substring(pos + 4);
			}
			
			// Example: on Mac OS X "Vol/a.xml" becomes "Vol:a.xml"; on Windows "C:/x/a.xml"
			// becomes "C:\x\a.xml".
			path = path.replace('/', folderSeparator);
			
			path = replaceString (path, "&", "&&");			
			
			userInputFieldChoiceArray[i].setDisplayName(path);
		}
		
		// The panel must have at least three fields; the third one receives the choices.
		userInputField[2].setChoices(userInputFieldChoiceArray);
	
		userInputPanelBellano.setActive(true);
	}
			
	// replaces every occurrence of searchString, continuing after each inserted replacement
	private String replaceString (String theString, String searchString, String replaceString)	
	{   
		String ret	= theString;
		String temp;
		int start = 0;
		int i;
		while ((i = ret.indexOf(searchString, start)) != -1) 
		{
			temp = ret.substring(0, i);
			temp = temp + replaceString;
			// start points past the inserted replacement, so "&" doubled to "&&" is not matched
			// again: "a&b" becomes "a&&b".
			start = temp.length();
            temp = temp + ret.substring(i+searchString.length());
			ret = temp;
		}   
		
		return ret;
	}
	
	/**
	 * Reads the whole file as UTF-8 and trims it to the part from "<Configs items=" through
	 * "</Configs>", whose 10 characters explain pos + 10. Without the opening marker the whole
	 * text is returned; without the closing one, everything from the opening marker on. Any
	 * IOException gives an empty string.
	 */
	private String getTranslatorListXml(String filePath)
	{
		String bufferXml = "";
		try
		{
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
			{
				buffer.append((char)ch);
			}
			in.close();
			
			bufferXml = buffer.toString();
			int pos = bufferXml.indexOf("<Configs items=");
			if (pos != -1)
			{
				bufferXml = bufferXml.substring(pos);
				pos = bufferXml.indexOf("</Configs>");
				if (pos != -1)
					bufferXml = bufferXml.substring(0, pos + 10);
			}
		}
		catch (IOException ex)
		{
			return "";
		}
		
		return bufferXml;
	}
	
	/**
	 * True only when the component is active and not installed, its direct parent is a product
	 * feature, and that feature is visible and active; a ServiceException gives false.
	 */
	private boolean isComponentSelectedToInstall()
	{
		ProductService ps;
		try
		{
			ps = (ProductService) getService("productService");			
			
			Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "active");
			if (!Active.booleanValue()) return false;
			
			Boolean Installed = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "installed");
			if (Installed.booleanValue()) return false;
				
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean b = t.getBean(componentId);
			
			ProductBean parent = t.getParent(b);
			if (!(parent instanceof ProductFeature)) return false;
				
			String parentFeatureID = parent.getBeanId();
			Boolean featureVisible =  (Boolean)ps.getProductBeanProperty("/product.xml", parentFeatureID, "visible");
			if (!featureVisible.booleanValue()) return false;
			
			Boolean featureActive =  (Boolean)ps.getProductBeanProperty("/product.xml", parentFeatureID, "active");
			if (!featureActive.booleanValue()) return false;
			
			return true;
		}
		catch (ServiceException e)
		{
			return false;
		}
	}
	
	/**
	 * Registers productService as required, since isComponentSelectedToInstall looks it up through
	 * getService.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}
		
	public void setTranslatorListXmlPath(String translatorListXmlPath)
	{
		this.translatorListXmlPath = translatorListXmlPath;
	}
	
	public String getTranslatorListXmlPath()
	{
		return this.translatorListXmlPath;
	}	
	
	public void setComponentId(String componentId)
	{
		this.componentId = componentId;
	}
	
	public String getComponentId()
	{
		return this.componentId;
	}
}
