/*
 * Finds which setup type of the installed product was chosen, and routes the wizard on that
 * result. It takes the installed release that matches this product's update string, or else the
 * highest installed release. It walks that release's registered descendants and maps each UID to a
 * bean id through a flat "UID|beanId|" string built from /product.xml. On a match, the setup type
 * id goes to the "optiondatwizardaction" bean. Otherwise the missing-option panel and action are
 * activated and "missinguninstalldatuserinputpanelgraphisoft" is deactivated.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Finds the setup option of the installed product; if none is found, the
 * panels for the missing option.dat are activated.
 */
@SuppressWarnings("serial")
public class CheckOptionDatWizardAction extends WizardAction {

	private String stringIdsUids = "";
	private String selectedOption = "";
	private SetupTypeBellano setuptypes[];

    /**
     * Executes the action.
     */
    public void execute(WizardBeanEvent event) {
        GSLogAll gsLogAll = null;
        // The log bean is optional, and every later log call checks for null, so a missing
        // "gslogall" bean only disables logging.
        WizardBean logBean = getWizardTree().findWizardBean("gslogall");
        if (logBean != null) {
            gsLogAll = (GSLogAll) logBean;
        }
        if (gsLogAll != null) {
            gsLogAll.log("CheckOptionDatWizardAction");
        }

        WizardBean           mywizard;
        SetupTypePanelBellano setupTypePanelBellano;
        
        mywizard = getWizardTree().findWizardBean("options");
        setupTypePanelBellano = (SetupTypePanelBellano)mywizard;
        
        // The setup types of the "options" panel are the candidates matched against installed bean
        // ids; with none, no bean is changed.
        setuptypes = setupTypePanelBellano.getSetupTypes();
        if(setuptypes.length == 0){
        	if (gsLogAll != null) {
        		gsLogAll.log("CheckOptionDatWizardAction: no setup types");
        	}
        	return;
        }

        SoftwareObject  softwareObject;
        // Null when no instance with the product UID is registered or the registry service fails;
        // then execute ends without changing any bean.
        softwareObject = getInstalledSoftwareObject();
        if(softwareObject == null){
            return;
        }
        
        try {
			ProductService ps = (ProductService) getService( "productService" );
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();

			// Appends to stringIdsUids without clearing it, but getBeanId takes the first match,
			// so entries repeated by a later run give the same result.
			ReadIdsUids(ps, t, root);
			
		} catch (ServiceException se) {
			return;
		}
		
		// The recursive search below stops as soon as this becomes non-empty, so it must start
		// empty.
		selectedOption = "";
		
        try {
			RegistryService regService = (RegistryService) getService( "registryService" );

	        SoftwareObjectKey softobjkey = softwareObject.getKey();

			// Registry failures inside the search are caught there, so only a failure to get the
			// service ends execute here.
			ReadInstalledChildren(softobjkey, regService);
        } catch (ServiceException se) {
        	return;
		}

        if(selectedOption.length() > 0){

            mywizard = getWizardTree().findWizardBean("optiondatwizardaction");
            OptionDatWizardAction optionDatWizardAction = (OptionDatWizardAction)mywizard;
            
            optionDatWizardAction.setSelectedOption(selectedOption);

        } else {

          mywizard = getWizardTree().findWizardBean("optionsmissingoptiondat");
            setupTypePanelBellano = (SetupTypePanelBellano)mywizard;
            setupTypePanelBellano.setActive(true);

            mywizard = getWizardTree().findWizardBean("setoptiondatwizardactionmissingoptiondat");
            SetOptionDatWizardAction setOptionDatWizardAction = (SetOptionDatWizardAction)mywizard;
            setOptionDatWizardAction.setActive(true);

            mywizard = getWizardTree().findWizardBean("missinguninstalldatuserinputpanelgraphisoft");
            UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)mywizard;
            userInputPanelBellano.setActive(false);
        }
    }
    
	// entries are "UID|beanId|"; the bean id starts 33 characters (32-character UID plus separator) after the UID
	private String getBeanId(String uid) {

		// Example: with the 32-character UID U, "U|featTypical|" gives pos 0 and the id is read
		// from offset 33 to the next "|", giving "featTypical". A UID not present gives "".
		int pos = stringIdsUids.indexOf(uid + "|");
		if (pos != -1) {
			int pos2 = stringIdsUids.indexOf("|", pos+33);
			return stringIdsUids.substring(pos+33, pos2);
		}
		else return "";
	}

	/**
	 * Depth-first search below softobjkey that stops at the first child whose bean id ends with a
	 * setup type id, leaving that id in selectedOption.
	 */
	private void ReadInstalledChildren(SoftwareObjectKey softobjkey, RegistryService regService)
	{
        try {
	        SoftwareObjectKey[] softObjKeys = regService.getSoftwareObjectKeysWithParent(softobjkey);
			

	        // The loop condition also stops the search after a recursive call has set
	        // selectedOption.
	        for (int i = 0; i < softObjKeys.length && selectedOption.length() == 0; i++) {
	        	// A returned key with the parent's own UID is skipped, so the recursion does not
	        	// descend into the same key again.
	        	if( softObjKeys[i].getUID().compareTo(softobjkey.getUID()) != 0){
	        		
	        		String beanId = getBeanId(softObjKeys[i].getUID());
	        		
	        		for (int j = 0; j < setuptypes.length; j++) {
	        			// The match uses endsWith, so bean id "featTypical" matches setup type
	        			// "Typical"; the first matching type in array order wins.
	        			if (beanId.endsWith(setuptypes[j].getId())) {
	        				selectedOption = setuptypes[j].getId();
	        				break;
	        			}
	        		}

	        		if(selectedOption.length() > 0){
	        			return;
	        		}

	        		// Only a child that matched nothing is searched further down.
	        		ReadInstalledChildren(softObjKeys[i], regService);
	        	}
	        }
        } catch (ServiceException se) {
        	// A failure ends only this level; the caller goes on with its remaining siblings.
        	return;
		}
    }

    
	/**
	 * Visits every bean in the tree, depth first, and records only features and components; beans
	 * of other types are still descended into.
	 */
	private void ReadIdsUids(ProductService ps, ProductTree t, ProductBean parentBean) {

		int c = t.getChildCount(parentBean);
		for (int i = 0; i < c; i++) {
			ProductBean b = t.getChild(parentBean, i);

			if (b instanceof ProductFeature || b instanceof ProductComponent) {
				String beanId = b.getBeanId();
				String beanUID = resolveString("$P(" + beanId + ".key.UID)");

				stringIdsUids = stringIdsUids + beanUID + "|";
				stringIdsUids = stringIdsUids + beanId + "|";
			}

			ReadIdsUids(ps, t, b);
		}
	}
    

    private SoftwareObject getInstalledSoftwareObject() {

    	try {

    		String productID = GetProductID();
    		String productUID = resolveString("$P(" + productID + ".key.UID)");
    		
			RegistryService regService = (RegistryService) getService( "registryService" );
			// Every registered instance with this product UID, one for each installed release.
			SoftwareObject softObj[] = regService.getSoftwareObjects(productUID );

			
			if(softObj.length > 0){
				
				String releaseNumber = resolveString("$P(" + productID + ".key.version.update)");
				getReleaseNumberPartNumber(releaseNumber);
				getReleaseNumberPartLetter(releaseNumber);

				// Set on the first pass, so it is a valid index at the final return because
				// softObj is non-empty.
				int indexhighest = -1;
				String highestinstalledReleaseNumber = "";
				int highestinstalledReleaseNumberPartNumber = 0;
				String highestinstalledReleaseNumberPartLetter = " ";
	        	
				// returns the installed release matching this one, otherwise the highest installed release
				for (int i = 0; i < softObj.length; i++) {

					String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();

					int installedReleaseNumberPartNumber = getReleaseNumberPartNumber(installedReleaseNumber);
					String installedReleaseNumberPartLetter= getReleaseNumberPartLetter(installedReleaseNumber);

					// Example: installed "12" then "12B" gives 12 with " " against 12 with "B";
					// "B" sorts above " ", so "12B" becomes highest. "13" beats "12Z" on the
					// number.
					if (highestinstalledReleaseNumber.compareTo("") == 0) {
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					} else if (installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber || 
							(installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber && installedReleaseNumberPartLetter.compareTo(highestinstalledReleaseNumberPartLetter) > 0) ) {
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					}

					// An exact match of the whole update string returns at once, ahead of any
					// higher release later in the array.
					if(releaseNumber.compareTo(installedReleaseNumber) == 0){
						return(softObj[i]);
					}
				}
				
				return(softObj[indexhighest]);
			}				
		} catch (ServiceException se) {
			return null;
		}

		return null;
    }


    private String GetProductID() {
    	
    	try {
			ProductService ps = (ProductService) getService( "productService" );
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();

			Product product = (Product)root;

			String productID = product.getBeanId();
			
			return productID; 
    	} catch (ServiceException e) {
			return "";
		}
    }

    
	private int getReleaseNumberPartNumber(String releaseNumber) {
		// "12B" gives 12 and "12" gives 12. An empty string or a non-numeric remainder throws an
		// unchecked exception, which the ServiceException handlers do not catch.
		char lastChar = releaseNumber.charAt(releaseNumber.length()-1);
		if(lastChar >= 'A' && lastChar <= 'Z')
		{
			releaseNumber= releaseNumber.substring(0, releaseNumber.length()-1);
		}
		return Integer.parseInt(releaseNumber);
	}

	private String getReleaseNumberPartLetter(String releaseNumber) {
		char lastChar = releaseNumber.charAt(releaseNumber.length()-1);
		if(lastChar >= 'A' && lastChar <= 'Z')
		{
			return String.valueOf(lastChar);
		}
		// A space sorts below every capital letter, so an update with no letter ranks below the
		// same number with a letter.
		return " ";
	}

    /**
     * Builds the wizard bean support from a wizard bean builder.
     * @param support the <code>WizardBeanSupport</code> associated with
     * this bean
     */
    public void build(WizardBuilderSupport support) {
        // Declares both services that execute looks up through getService.
        support.putRequiredService( "registryService" );
        support.putRequiredService( "productService" );

		return;
    }
    
}
