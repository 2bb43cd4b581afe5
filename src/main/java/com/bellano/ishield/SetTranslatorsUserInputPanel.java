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

/**
 * Fills the translators panel's third field with every .xml file found under the translators
 * folder. The panel is activated only when at least one file is listed.
 */
public class SetTranslatorsUserInputPanel extends WizardAction
{
	private String translatorsPath="";
	private String componentId="";
	private int index =0;
	private UserInputFieldChoice[] userInputFieldChoiceArray;
	private char FolderSeparatorChar;
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll=null;

		// try to get gslogall wizard bean
		WizardBean wizardBean=getWizardTree().findWizardBean(	"gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll)wizardBean;

		// if we have gslogall wizard bean then start logging
		if (gsLogAll!=null)
			gsLogAll.log("SetTranslatorsUserInputPanel ("+getBeanId()+")");		

		//where the separator is '\' or ':'
		Platform platform = Platform.currentPlatform;
		// Any platform whose name is not exactly "Mac OS X" uses the backslash separator.
		boolean platformWindows = platform.getName().compareTo("Mac OS X")!=0;
		FolderSeparatorChar = platformWindows ? '\\':':';
			
		// try to get translatorsuserinputpanel wizard bean
		wizardBean=getWizardTree().findWizardBean(	"translatorsuserinputpanel");
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)	wizardBean;		
		
		//keep the panel inactive unless it gets populated
		userInputPanelBellano.setActive(false);
		
		//do not populate translators' table when the component is not selected to install
		if(!isComponentSelectedToInstall()){
			return;
		}
		
		//get company standard defaults location
		String	companyStandardDefaultsLocation = "";
		wizardBean	= getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if	(wizardBean!=null)
		{
			GSCompanyStandardDefaultsUserInputPanel	gsCompanyStandardDefaultsUserInputPanel	= (GSCompanyStandardDefaultsUserInputPanel)	wizardBean;
			// This location is either empty or followed by a separator, so concatenating it with
			// the relative translators path gives a valid path.
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			//if we have to install the dxf translators po files then we have to have some company standard defaults ini file
			if(!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults())
				return;
			//use tha default path as part of the path of the stored po files
			if(companyStandardDefaultsLocation.length()!=0)
				companyStandardDefaultsLocation = companyStandardDefaultsLocation + File.separator;
		}
		
		String fullTranslatorsPath = companyStandardDefaultsLocation + translatorsPath;
		
		//we do not install the dxf translators po files when there are no dxf translators po file in the company standard defaults place
		File translatorsFolder = new File(fullTranslatorsPath);
		// The folder must hold at least one file somewhere below it, not only empty subfolders.
		if(!(translatorsFolder.exists() && notEmptyFolder(translatorsFolder)))
			return;
		
		// Counted separately so a folder without any .xml files returns before the choice array is
		// allocated.
		if(getTranslatorsNum(fullTranslatorsPath,"/")<=0)
			return;
		
		
		int	fieldNum = userInputPanelBellano.getFields().length;
		UserInputField	userInputField[] = new UserInputField[fieldNum];
		userInputField = userInputPanelBellano.getFields();
		
			
		//read the user input translators
		int translatorsNum =0;
		translatorsNum += getTranslatorsNum(fullTranslatorsPath,"/");
		//size the array
		userInputFieldChoiceArray = new UserInputFieldChoice[translatorsNum];
		index = 0;
		getTranslators(fullTranslatorsPath,"/");			
		
		userInputField[2].setChoices(userInputFieldChoiceArray);
		userInputPanelBellano.setActive(true);
		
	}
	
	/**
	 * Returns true when the folder or any subfolder holds a file. On Mac OS X, names starting with
	 * '.' are not counted.
	 */
	private	boolean	notEmptyFolder(File	folder)	{
		if (!OS.isMacOSX()) //original algorithm
		{
			int	fileNum	= folder.listFiles().length;
			File[] files = folder.listFiles();
			for (int i=0;i<fileNum;i++){
				if(!files[i].isDirectory())
					return true;
				else if(notEmptyFolder(files[i]))
					return true;
			}
		}
		else //new for Mac OS X because Mac OS X has unneeded .DS_Store and its like un-seen files
		{
			int	fileNum	= folder.listFiles().length;
			File[] files = folder.listFiles();
			for (int i=0;i<fileNum;i++)
			{
				if (files[i].isDirectory())
				{
					if (notEmptyFolder(files[i])) return true;
				}
				else
					if (!files[i].getName().startsWith(".")) return true;
			}
		}
		
		return false;
	}
	
	private int getTranslatorsNum(String rootPath, String relativePath){
		int num = 0;
		File folder = new File(rootPath + relativePath);
		int length = folder.listFiles().length;
		File[] files = folder.listFiles();
		for (int i=0;i<length;i++){
			if (files[i].isDirectory())
				num += getTranslatorsNum(rootPath, relativePath + files[i].getName() + "/");
			else {
				String name = files[i].getName();
				// Upper-casing makes the ".XML" test match every case variant, so the ".xml" test
				// never matches by itself.
				if (name.toUpperCase().endsWith(".xml") || name.toUpperCase().endsWith(".XML"))
					num ++;
			}
		}
		

		return num;
	}
	
	/**
	 * Walks the tree in the same order as getTranslatorsNum and stores each .xml path, relative to
	 * the root, as the next choice.
	 */
	private void getTranslators(String rootPath, String relativePath){
		File folder = new File(rootPath + relativePath);
		int length = folder.listFiles().length;
		File[] files = folder.listFiles();
		for (int i=0;i<length;i++){
			if (files[i].isDirectory())
				getTranslators(rootPath, relativePath + files[i].getName() + "/");
			else {
				String name = files[i].getName();
				if (name.toUpperCase().endsWith(".xml") || name.toUpperCase().endsWith(".XML")){
					userInputFieldChoiceArray[index] = new UserInputFieldChoice();
					String addString = relativePath+name;
					// Removes the leading "/" that comes from the root relative path. Example:
					// "/a/b.xml" becomes "a/b.xml".
					addString = addString.substring(1);
					//the company standard defaults listers has separated the path according to their operating system so we have to reflect the selected platform, the parameter file uses '/' everywhere
					addString = addString.replace('/',FolderSeparatorChar);
					// Doubles each '&', presumably because the choice display treats a single '&'
					// specially. Example: "A&B.xml" becomes "A&&B.xml".
					addString = replaceString(addString,"&","&&");
					userInputFieldChoiceArray[index].setDisplayName(addString);
					index ++;
				}
			}
		}
	}

	/**
	 * Replaces every occurrence and resumes the search after the inserted text, so a replacement
	 * that contains the search string does not loop forever.
	 */
	private String replaceString(String theString, String searchString, String replaceString){
		String ret = theString;
		int start = 0;
		int i;
		while ((i = ret.indexOf(searchString, start)) != -1) {
			String temp = ret.substring(0,i);
			temp = temp + replaceString;
			start = temp.length();
			temp = temp + ret.substring(i + searchString.length());
			ret = temp;
		} 
		return ret;
	}
	
	/**
	 * True only when the component is active, not already installed, and sits directly under a
	 * feature that is both visible and active. A service failure counts as not selected.
	 */
	private boolean isComponentSelectedToInstall() {
		try {
			// make sure the component is selected to install
			ProductService	ps = (ProductService)	getService("productService");
			Boolean	Active = (Boolean)	ps.getProductBeanProperty(	"/product.xml",	componentId, "active");
			if	(!Active)	return false;
			Boolean	installed	= (Boolean)	ps.getProductBeanProperty(	"/product.xml",	componentId, "installed");
			if	(installed)	return false;
			// we have to check parent feature for active and visible membership
			ProductTree t =	ps.getSoftwareObjectTree("/product.xml", null);	
			ProductBean	b	= t.getBean(componentId);
			ProductBean	parent = t.getParent(b);
			if	(!(parent	instanceof ProductFeature)) // the component has to be placed under a feature
				return false;
			String parentFeatureID	= parent.getBeanId();
			// check if parent is visible
			Boolean	featureVisible	= (Boolean)	ps.getProductBeanProperty(	"/product.xml",	parentFeatureID,	"visible");
			if	(!featureVisible)	return false;
			// check if parent is active
			Boolean	featureActive	= (Boolean)	ps.getProductBeanProperty(	"/product.xml",	parentFeatureID,	"active");
			if	(!featureActive)	return false;
		}	catch	(ServiceException e)	{
			return false;
		}
		return true;
	}

	public void build(WizardBuilderSupport	support)	{
			support.putRequiredService("productService");
	}
	
	public void setTranslatorsPath(String translatorsPath){
		this.translatorsPath = translatorsPath;
	}
	
	public String getTranslatorsPath(){
		return translatorsPath;
	}

	public void setComponentId(String componentId){
		this.componentId = componentId;
	}
	
	public String getComponentId(){
		return componentId;
	}

}
