/*
 * Fills the third field of the templates input panel with one choice for each .xml or .tpl file
 * directly inside a templates folder, and turns the panel on only when every check passes. execute
 * first deactivates the panel. It stops early unless the configured component is selected for
 * install, company standard defaults exist where that bean is present, and the folder exists with
 * a counted file somewhere beneath it. getTemplatesNum then sizes the choice array and
 * getTemplates fills it, both relying on the index and folderSeparator fields that execute sets
 * just before.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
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

import java.io.File;

public class SetTemplatesUserInputPanel extends WizardAction
{
	/**
	 * Joined after the company standard defaults location; with no defaults bean it is used alone,
	 * so a relative value resolves against the working directory.
	 */
	private String templatesPath = "";
	private java.lang.String componentId = "";
	/**
	 * Next free slot in userInputFieldChoiceArray; execute resets it to 0 right before
	 * getTemplates writes entries.
	 */
	private int index = 0;
	
	private UserInputFieldChoice[] userInputFieldChoiceArray;
	/**
	 * Set by execute before getTemplates runs: a backslash on any platform not named Mac OS X, and
	 * ':' on Mac OS X.
	 */
	private char folderSeparator;
	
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
			gsLogAll.log("SetTemplatesUserInputPanel (" + getBeanId() + ")");
		
		Platform platform = Platform.currentPlatform;
		boolean platformWindows = (platform.getName().compareTo("Mac OS X") == 0) ? false : true;
		folderSeparator = platformWindows ? '\\' : ':';
		
		wizardBean = getWizardTree().findWizardBean("templatesuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano) wizardBean;
		// Deactivating first means every early return below leaves the panel hidden; only the last
		// line of execute turns it back on.
		userInputPanelBellano.setActive(false);
		
		if (!isComponentSelectedToInstall()) return ;
	
		String companyStandardDefaultsLocation = "";
		wizardBean = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if (wizardBean != null)
		{
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel) wizardBean;
			// When the defaults bean exists but reports no defaults, the action ends with the
			// panel inactive; a non-empty location gets a trailing separator so the join below
			// forms a path.
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			if (!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults()) return ;
			if (companyStandardDefaultsLocation.length() != 0)
				companyStandardDefaultsLocation += File.separator;
		}
		
		String fullTemplatesPath = companyStandardDefaultsLocation + templatesPath;		
		File templatesFolder = new File(fullTemplatesPath);
		
		if (!templatesFolder.exists()) return ;	
		// notEmptyFolder searches subfolders, but getTemplatesNum only counts files directly in
		// the folder, so a folder whose files all sit in subfolders passes here and is stopped by
		// the count check.
		if (!notEmptyFolder(templatesFolder)) return ;
		
		int templatesNum = getTemplatesNum(fullTemplatesPath,"/");
		
		if (templatesNum <= 0) return ;
			
		int fieldNum;
		fieldNum = userInputPanelBellano.getFields().length;
		UserInputField[] userInputField = new UserInputField [fieldNum];
		userInputField = userInputPanelBellano.getFields();
	
		templatesNum = 0;
		templatesNum += getTemplatesNum(fullTemplatesPath,"/");
		
		// Sized with the same top-level .xml/.tpl filter that getTemplates uses, so index stays in
		// bounds as long as the folder contents do not change between the two scans.
		userInputFieldChoiceArray = new UserInputFieldChoice [templatesNum];
		
		index = 0;
		getTemplates(fullTemplatesPath, "/");
		// The panel must have at least three fields; the third one receives the template choices.
		userInputField[2].setChoices(userInputFieldChoiceArray);
	
		userInputPanelBellano.setActive(true);
	}
		
	/**
	 * Returns true as soon as a counted regular file is found at any depth, recursing into
	 * subfolders; an empty folder, or one holding only empty folders, gives false.
	 */
	private boolean notEmptyFolder(File folder)
	{
		if (!OS.isMacOSX())
		{	
			int fileNum = folder.listFiles().length;
			File[] files = folder.listFiles();
			for (int i = 0; i < fileNum; i++)
				if (!files[i].isDirectory())		
					{
						return true;
					}
					else
					{
						if (notEmptyFolder(files[i])) return true;
					}
		}
		else
		{
			// on Mac OS X, hidden files starting with "." do not count
			int fileNum = folder.listFiles().length;
			File[] files = folder.listFiles();
			for (int i = 0; i < fileNum; i++)
				if (files[i].isDirectory())
				{
					if (notEmptyFolder(files[i])) return true;
				}
				else
				if (!files[i].getName().startsWith("."))
					return true;	
		}		
		
		return false;
	}

	/**
	 * Counts regular files directly inside rootPath + relativePath whose names end in .xml or .tpl
	 * in any letter case; subfolders are neither counted nor searched. For example, a.XML, b.tpl
	 * and c.txt give 2.
	 */
	private int getTemplatesNum(String rootPath, String relativePath)
	{
		int num = 0;
		File f = new File(rootPath + relativePath);
		int length = f.listFiles().length;
		File[] files = f.listFiles();
		for (int i = 0; i < length; i++)
			if (!files[i].isDirectory())		
			{
				String name = files[i].getName();
				 if (name.toUpperCase().endsWith(".XML") || name.toUpperCase().endsWith(".TPL"))
				{
					num ++;
				}
			}
		return num;
	}	
	
	/**
	 * Adds one choice per file passing the same filter as getTemplatesNum, writing at
	 * userInputFieldChoiceArray[index] and advancing index, so the array must already be sized by
	 * that count. Example: relativePath "/" and name "a&b.tpl" give "/a&b.tpl", then "a&b.tpl"
	 * once the leading slash is dropped, then the display name "a&&b.tpl".
	 */
	private void getTemplates(String rootPath, String relativePath)
	{
		File f = new File(rootPath + relativePath);
		
		int length = f.listFiles().length;
		File[] files = f.listFiles();
		for (int i = 0; i < length; i++)
			if (!files[i].isDirectory())		
			{				
				String name = files[i].getName();
				 if (name.toUpperCase().endsWith(".XML") || name.toUpperCase().endsWith(".TPL"))
				 {
					userInputFieldChoiceArray[index] = new UserInputFieldChoice();
					String addString = relativePath + name;
					addString = addString.substring(1);
					addString = addString.replace('/', folderSeparator);
					addString = replaceString (addString, "&", "&&");
					userInputFieldChoiceArray[index].setDisplayName(addString);
					index++;
				}
			}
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
			// start moves past the inserted text, so a replacement containing searchString, such
			// as "&&" for "&", is not matched again: "A&B" becomes "A&&B" in one pass.
			start = temp.length();
            temp = temp + ret.substring(i+searchString.length());
			ret = temp;
		}   
		
		return ret;
	}
	
	private boolean isComponentSelectedToInstall()
	{
		ProductService ps;
		try
		{
			// Each property is cast to Boolean, and any ServiceException makes the component count
			// as not selected.
			ps = (ProductService) getService("productService");			
			
			Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "active");
			if (!Active.booleanValue()) return false;
			
			Boolean Installed = (Boolean)ps.getProductBeanProperty("/product.xml", componentId, "installed");
			// The panel is offered only for a component that is active and not yet installed.
			if (Installed.booleanValue()) return false;
				
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean b = t.getBean(componentId);
			
			ProductBean parent = t.getParent(b);
			// The component must sit directly under a product feature, and that feature must be
			// both visible and active.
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
	
	public void build(WizardBuilderSupport support)
	{
		// Registers productService as required, since isComponentSelectedToInstall looks it up
		// through getService.
		support.putRequiredService("productService");
	}
		
	public void setTemplatesPath(String templatesPath)
	{
		this.templatesPath = templatesPath;
	}
	
	public String getTemplatesPath()
	{
		return this.templatesPath;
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
