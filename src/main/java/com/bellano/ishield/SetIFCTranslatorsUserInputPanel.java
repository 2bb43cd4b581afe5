/*
 * Sets up the translators input panel from a folder of translator XML files. The panel is turned
 * off first and is turned back on only when the component is selected to install, company standard
 * defaults exist, and the folder holds at least one file somewhere in its tree. A counting walk
 * sizes the choice array, and a second recursive walk fills it through the shared index and
 * userInputFieldChoiceArray fields. Each file whose name ends in .xml, in any letter case, is
 * added with its relative path, platform separators and doubled ampersands as a choice of the
 * panel's third field.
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

/**
 * This action sets the IFCTranslators User Input panel, depending on whether the component is selected to install and the default IFCTranslators exist.
 **/
public class SetIFCTranslatorsUserInputPanel extends WizardAction {

	/**
	 * Folder relative to the company standard defaults location, or used as given when there is no
	 * defaults panel.
	 */
	private String ifcTranslatorsPath = "";
	private String componentId="";
	/**
	 * Write position in userInputFieldChoiceArray for getIFCTranslators; execute resets it to 0
	 * before each fill.
	 */
	private int index = 0;
	private UserInputFieldChoice[] userInputFieldChoiceArray;
	/**
	 * Set at the start of execute and read by getIFCTranslators, so it must be set before the fill
	 * walk.
	 */
	private char folderSeparator;

	public void execute( WizardBeanEvent event ) {
		GSLogAll gsLogAll = null;
		WizardBean	wizardBean = getWizardTree().findWizardBean( "gslogall" );
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;

		if(gsLogAll != null)
			gsLogAll.log( "SetIFCTranslatorsUserInputPanel ("+getBeanId()+")");

		//get the path separator based on the Platform
		Platform platform = Platform.currentPlatform;
		boolean platformWindows = (platform.getName().compareTo("Mac OS X") != 0);
		folderSeparator = (platformWindows ? '\\' : ':');

		wizardBean = getWizardTree().findWizardBean( "ifctranslatorsuserinputpanel" );
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
		userInputPanelBellano.setActive(false);

		if( !isComponentSelectedToInstall() ) return;

		String companyStandardDefaultsLocation = "";
		wizardBean = getWizardTree().findWizardBean( "gscompanystandarddefaultsuserinputpanel" );
		if(wizardBean!=null){
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel)wizardBean;
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			if(!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults()) return;
			if(companyStandardDefaultsLocation.length() != 0){
				companyStandardDefaultsLocation = companyStandardDefaultsLocation + File.separator;
			}
		}

		String fullIFCTranslatorsPath = companyStandardDefaultsLocation + ifcTranslatorsPath;
		File ifcTranslatorsFolder = new File(fullIFCTranslatorsPath);
		// A folder that holds only non-XML files passes notEmptyFolder but counts zero, so the
		// panel stays inactive.
		if(ifcTranslatorsFolder.exists() && notEmptyFolder(ifcTranslatorsFolder) ){
			if(getIFCTranslatorsNum(fullIFCTranslatorsPath,"/") > 0){
				UserInputField[] userInputField = userInputPanelBellano.getFields();

				int ifcTranslatorsNum = 0;
				ifcTranslatorsNum += getIFCTranslatorsNum(fullIFCTranslatorsPath,"/");

				// The array is sized from the count walk, and the fill walk writes one slot per
				// matched file.
				userInputFieldChoiceArray = new UserInputFieldChoice[ifcTranslatorsNum];
				index = 0;
				getIFCTranslators(fullIFCTranslatorsPath,"/");

				userInputField[2].setChoices( userInputFieldChoiceArray );
				userInputPanelBellano.setActive(true);
			}
		}
	}

	/**
	 * Searches the tree depth-first and returns true at the first regular file found at any depth.
	 * On Mac OS X, file names starting with "." are ignored, so a tree holding only such files
	 * counts as empty; empty subfolders alone give false.
	 */
	private boolean notEmptyFolder(File folder){
		if(!OS.isMacOSX()){
			int fileNum = folder.listFiles().length;
			File[] files = folder.listFiles();
			for( int i = 0; i < fileNum; i++ ){
				if(!files[i].isDirectory()) return true;
				if(notEmptyFolder(files[i])) return true;
			}
		}else{
			int fileNum = folder.listFiles().length;
			File[] files = folder.listFiles();
			for( int i = 0; i < fileNum; i++ ){
				if(files[i].isDirectory()){
					if(notEmptyFolder(files[i])) return true;
				}else{
					if(!files[i].getName().startsWith(".")) return true;
				}
			}
		}
		return false;
	}

	/**
	 * relativePath starts and ends with "/", so each subfolder is reached as root + "/sub/"; every
	 * file ending in .xml in any case adds one to the count.
	 */
	private int getIFCTranslatorsNum(String rootPath,String relativePath){
		int num=0;
		File folder = new File(rootPath + relativePath);
		int length = folder.listFiles().length;
		File[] files = folder.listFiles();
		for( int i = 0; i < length; i++ ){
			if(files[i].isDirectory()){
				num += getIFCTranslatorsNum(rootPath,relativePath + files[i].getName()+"/");
			}else{
				String name = files[i].getName();
				if(name.toUpperCase().endsWith(".xml") || name.toUpperCase().endsWith(".XML")) ++num;
			}
		}
		return num;
	}

	/**
	 * Walks the same way as the count walk and stores each match at index. Root "/t" with file
	 * "/a/b.xml" gives "a/b.xml" once the leading slash is dropped, then "a\b.xml" on non-Mac
	 * platforms.
	 */
	private void getIFCTranslators(String rootPath,String relativePath){
		File folder = new File(rootPath + relativePath);
		int length = folder.listFiles().length;
		File[] files = folder.listFiles();
		for( int i = 0; i < length; i++ ){
			if(files[i].isDirectory()){
				getIFCTranslators(rootPath,relativePath + files[i].getName()+"/");
			}else{
				String name = files[i].getName();
				if(name.toUpperCase().endsWith(".xml") || name.toUpperCase().endsWith(".XML") ){
					userInputFieldChoiceArray[index]=new UserInputFieldChoice();

					String addString = relativePath + name;
					addString = addString.substring(1);
					addString = addString.replace('/',folderSeparator);
					addString = replaceString(addString,"&","&&");

					userInputFieldChoiceArray[index].setDisplayName(addString);
					index++;

				}
			}
		}
	}

	/**
	 * Replaces each match from left to right, moving start past the inserted text, so doubling "&"
	 * does not rescan the new ampersands.
	 */
	private String replaceString(String theString, String searchString, String replaceString)
	{
		String ret = theString;

		int i;
		String temp;
		int start = 0;

		while( (i = ret.indexOf(searchString, start)) != -1 )
		{
			temp = ret.substring(0, i);
			temp += replaceString;
			start = temp.length();
			temp += ret.substring(i + searchString.length() );
			ret = temp;
		}

		return ret;
	}

/**
   Returns true if the component componentId is active and not installed,
   and its parent feature is visible and active.
  **/
	private boolean isComponentSelectedToInstall() {
		try {

		   ProductService ps = (ProductService) getService( "productService" );
		   Boolean Active = (Boolean) ps.getProductBeanProperty("/product.xml",componentId,"active");
		   if(!Active.booleanValue()) return false;
		   Boolean Installed = (Boolean) ps.getProductBeanProperty("/product.xml",componentId,"installed");
		   if(Installed.booleanValue()) return false;
		   ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
		   ProductBean b = t.getBean(componentId);
		   ProductBean parent = t.getParent(b);
		   // The component must sit directly under a feature; otherwise it counts as not selected.
		   if(!(parent instanceof ProductFeature))return false;
		   String parentFeatureID = parent.getBeanId();
		   Boolean featureVisible = (Boolean) ps.getProductBeanProperty("/product.xml",parentFeatureID,"visible");
		   if(!featureVisible.booleanValue())return false;
		   Boolean featureActive = (Boolean) ps.getProductBeanProperty("/product.xml",parentFeatureID,"active");
		   if(!featureActive.booleanValue())return false;
		   return true;
		} catch (ServiceException e) {
		   return false;
		}
	}

	/**
	 * Declares productService so that getService in isComponentSelectedToInstall can resolve it.
	 */
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService( "productService" );
	}

	public void setIfcTranslatorsPath( String ifcTranslatorsPath ) {
		this.ifcTranslatorsPath = ifcTranslatorsPath;
	}

	public String getIfcTranslatorsPath() {
		return ifcTranslatorsPath;
	}
	public void setComponentId( String componentId ) {
		this.componentId = componentId;
	}

	public String getComponentId() {
		return componentId;
	}


}
