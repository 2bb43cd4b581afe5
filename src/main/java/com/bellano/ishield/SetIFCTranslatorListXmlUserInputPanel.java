/*
 * Sets up the translator-list input panel from an XML list file. The panel is turned off first and
 * is turned back on only when the configured component is about to be installed, company standard
 * defaults exist, and the list file is found. execute builds the file path under the company
 * standard defaults folder and reads the file through getTranslatorListXml. It scans for each
 * `<Translator value="` attribute and turns every value into a display path, which becomes a
 * choice of the panel's third field. isComponentSelectedToInstall asks the product service, which
 * build declares as required.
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

/**
 * This action sets the IFCTranslatorListXml User Input panel, depending on whether the component is selected to install and the default IFC Translator List Xml exists.
 **/
public class SetIFCTranslatorListXmlUserInputPanel extends WizardAction {

	/**
	 * Path of the list file, relative to the company standard defaults folder; when there is no
	 * defaults panel it is used as given.
	 */
	private String ifcTranslatorListXmlPath = "";
	/**
	 * Bean id of the product component whose install state decides whether the panel is shown.
	 */
	private String componentId="";

	public void execute( WizardBeanEvent event ) {
		GSLogAll gsLogAll = null;
		WizardBean	wizardBean = getWizardTree().findWizardBean( "gslogall" );
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;

		if(gsLogAll != null)
			gsLogAll.log( "SetIFCTranslatorListXmlUserInputPanel ("+getBeanId()+")");

		//get the path separator based on the Platform
		Platform platform = Platform.currentPlatform;
		// Any platform name other than "Mac OS X" gets backslash separators and the
		// colon-stripping branch used for "://" values below.
		boolean platformWindows = (platform.getName().compareTo("Mac OS X") != 0);
		char folderSeparator = (platformWindows ? '\\' : ':');

		wizardBean = getWizardTree().findWizardBean( "ifctranslatorlistxmluserinputpanel" );
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
		// Turned off before any check, so every early return leaves the panel inactive.
		userInputPanelBellano.setActive(false);

		if( !isComponentSelectedToInstall() ) return;

		String companyStandardDefaultsLocation = "";
		wizardBean = getWizardTree().findWizardBean( "gscompanystandarddefaultsuserinputpanel" );
		if(wizardBean!=null){
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel)wizardBean;
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false);
			// The location is read before this check; with no company standard defaults the panel
			// stays inactive.
			if(!gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults()) return;
			if(companyStandardDefaultsLocation.length() != 0){
				// The separator is added only for a non-empty location, so an empty location
				// leaves ifcTranslatorListXmlPath as a bare relative path.
				companyStandardDefaultsLocation = companyStandardDefaultsLocation + File.separator;
			}
		}
		String fullTranslatorListXmlPath = companyStandardDefaultsLocation + ifcTranslatorListXmlPath;
		File translatorListXml = new File(fullTranslatorListXmlPath);
		if(translatorListXml.exists()){
			UserInputField[] userInputField = userInputPanelBellano.getFields();


			String translatorListXmlXml = getTranslatorListXml(fullTranslatorListXmlPath);


			// count the translator entries in the list
			int pathNum = 0;
			String token = "<Translator value=\"";
			int index=0;
			// First pass only counts matches; moving index past the token keeps one entry from
			// being counted twice, e.g. two `<Translator value="` entries give a two-element
			// choice array.
			while ((index = translatorListXmlXml.indexOf(token,index)) != -1){
				pathNum++;
				index += token.length();
			}
			UserInputFieldChoice[] userInputFieldChoiceArray = new UserInputFieldChoice[pathNum];

			int indexEnd=0;
			index = 0;
			for(int i=0;i < pathNum; i++){
				userInputFieldChoiceArray[i]=new UserInputFieldChoice();

				// Second pass repeats the same search, so choice i matches occurrence i; the value
				// runs from after the token up to the next `"/>`.
				index = translatorListXmlXml.indexOf(token,index);
				index += token.length();
				indexEnd = translatorListXmlXml.indexOf("\"/>",index);
				String path = translatorListXmlXml.substring(index,indexEnd);

				if(path.indexOf(":///") != -1 || path.indexOf("://") != -1){
					int pos = path.indexOf(":///");
					if(pos == -1){
						if(platformWindows){
							pos = path.indexOf(":");
							path = path.substring(pos+1);
						}else{
							pos = path.indexOf("://");
							path = path.substring(pos + 3);
							pos = path.indexOf("/");
							path = path.substring(pos+1);
						}
					}else{
							path = path.substring(pos+4);
					}
				}
				// Slashes become the separator chosen above, and each "&" is doubled, so "A&B" is
				// shown as "A&&B".
				path = path.replace('/',folderSeparator);
				path = replaceString(path,"&","&&");

				userInputFieldChoiceArray[i].setDisplayName(path);
			}

			// Choices go into the panel's third field (index 2); this is the only path that turns
			// the panel on.
			userInputField[2].setChoices( userInputFieldChoiceArray );
			userInputPanelBellano.setActive(true);
		}

	}

	/**
	 * Replaces every match from left to right; start moves past the inserted text so a replacement
	 * that contains the search string, like "&&" for "&", is not scanned again. "a&b&c" becomes
	 * "a&&b&&c".
	 */
	private String replaceString(String theString, String searchString, String replaceString) {
		String ret = theString;
		int i;
		String temp;
		int start = 0;
		while( (i = ret.indexOf(searchString, start)) != -1 ) {
			temp = ret.substring(0, i);
			temp += replaceString;
			start = temp.length();
			temp += ret.substring(i + searchString.length() );
			ret = temp;
		}
		return ret;
	}

	/**
	 * Reads the whole file as UTF-8, one char at a time, then trims it to begin at
	 * `<TranslatorList Elements=` and end just after "/TranslatorList" (15 characters). Without
	 * the start marker the full text is returned; an IOException returns "", which execute counts
	 * as zero entries, leaving an empty choice list on an active panel.
	 */
	private String getTranslatorListXml(String filePath){
		String bufferXml = "";
		try {
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
				buffer.append((char)ch);
			in.close();
			bufferXml = buffer.toString();
			int pos = bufferXml.indexOf("<TranslatorList Elements=");
			if(pos != -1){
				bufferXml = bufferXml.substring(pos);
				pos = bufferXml.indexOf("/TranslatorList");
				if(pos != -1)
					bufferXml = bufferXml.substring(0,pos + 15);
			}
			return bufferXml;
		}catch (IOException ex) {
			return "";
		}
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
		   // The parent comes from the product tree; a component that is not directly under a
		   // feature counts as not selected.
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

	public void setIfcTranslatorListXmlPath( String ifcTranslatorListXmlPath ) {
		this.ifcTranslatorListXmlPath = ifcTranslatorListXmlPath;
	}

	public String getIfcTranslatorListXmlPath() {
		return ifcTranslatorListXmlPath;
	}
	public void setComponentId( String componentId ) {
		this.componentId = componentId;
	}

	public String getComponentId() {
		return componentId;
	}


}
