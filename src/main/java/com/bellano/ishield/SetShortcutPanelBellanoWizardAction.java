/*
 * Hides each shortcut on the shortcut panel whose component will not be newly installed, and
 * switches the whole panel off when no shortcut stays eligible. execute returns at once if the
 * panel is already inactive. When checkByVpd is set, it finds the installed product record, and
 * ReadInstalledChildren fills installedUids with the UIDs of everything registered beneath that
 * record. Each shortcut's ID is then mapped to a component bean ID, filtered by its optional
 * CUSTOM condition, and tested by isComponentSelectedToInstall or, once components are registered,
 * by isComponentSelectedToInstallByVpd. getInstalledSoftwareObject picks the installed record by
 * comparing release numbers split by the two getReleaseNumberPart helpers.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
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
* Set the 'Shortcut Panel Bellano' to active/inactive (at least one 'is active/inactive' condition is true/false)
*/

public class SetShortcutPanelBellanoWizardAction extends WizardAction
{
	// can contain several subids separated by '|'
	private String installedUids = "";
	/**
	 * When true, execute judges components against the installedUids collected from the registry
	 * instead of their "installed" property; it is set through setCheckByVpd.
	 */
	private boolean checkByVpd = false;

	public void execute(WizardBeanEvent event)
	{        
        // Get handle to GSLogAll services
        GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
			gsLogAll = (GSLogAll) wizardBean;
        // Logging is optional: without a "gslogall" bean the action runs without writing any log.
        if (gsLogAll!=null) gsLogAll.log("SetShortcutPanelBellanoWizardAction (" + getBeanId() + ")");

		WizardBean mywizard = getWizardTree().findWizardBean("shortcutpanelgraphisoft");
		ShortcutPanelBellano shortcutPanelBellano = (ShortcutPanelBellano)mywizard;
		// An inactive panel is left alone, so no shortcut's visibility is changed.
		if (!shortcutPanelBellano.isActive())
			return;

		// installedUids must be filled before the shortcut loop, because
		// isComponentSelectedToInstallByVpd searches it. If no installed product record is found,
		// it is not filled here, and only the active and feature checks decide.
		if ( checkByVpd ) {
			// before depnending on VPD checked component records, let's check if our product is installed at all
    	    SoftwareObject softwareObject = getInstalledSoftwareObject();
			if (softwareObject != null) { // software object found, we proceed
				try {
    	            RegistryService regService = (RegistryService)getService("registryService");
					// 'read the installed children of {product_uid}'
					ReadInstalledChildren( softwareObject.getKey(), regService);
				}
				catch(ServiceException se) {
	            	// A failing registry service ends the action before any shortcut is touched.
	            	return;
				}
			}
		}

		ShortcutBellano[] shortcuts = shortcutPanelBellano.getShortcuts();
		// Cleared by the first shortcut whose component qualifies; if it stays true, the panel is
		// switched off after the loop.
		boolean toDeactivateThePanel = true;

		try
        {
            ProductService ps = (ProductService)getService("productService");
			int length = shortcuts.length;
			for (int i = 0; i < length; i++)
			{
                // derive the component bean ID from the shortcut ID
				String ID = shortcuts[i].getId();
				// Drops the first 19 characters, prefixes "component" and cuts at the last
				// underscore. For example, a remainder of "docs_1" becomes "componentdocs_1" and
				// then "componentdocs".
				ID = ID.substring(19);
				ID = "component" + ID;				
				int underlineIndex = ID.lastIndexOf("_");
				ID = ID.substring(0, underlineIndex);

				boolean goodForCondition = true;								
				String Condition = shortcuts[i].getCondition();
				// A CUSTOM shortcut qualifies only when the "setupTypes" panel has "custom"
				// selected and, if a "licensesetuptypepanelgraphisoft" bean exists, that panel has
				// "commercial" selected; other conditions add no test here.
				if(Condition.length() != 0 && Condition.compareTo("CUSTOM") == 0)
				{
					WizardBean tempmywizard = getWizardTree().findWizardBean("setupTypes");
					SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano)tempmywizard;
					String selectedSetupType = setupTypePanelBellano.getSelectedSetupTypeId();
					if(selectedSetupType.compareTo("custom") != 0)
						goodForCondition = false;
						
					tempmywizard = getWizardTree().findWizardBean("licensesetuptypepanelgraphisoft");
					if(tempmywizard != null)
					{
						setupTypePanelBellano = (SetupTypePanelBellano)tempmywizard;
						selectedSetupType = setupTypePanelBellano.getSelectedSetupTypeId();
						if(selectedSetupType.compareTo("commercial") != 0)
							goodForCondition = false;
					}
				}

				if ( goodForCondition) {
					// check (the ProductFeature containing this ProductPage is active)
					if ( !checkByVpd )	{
						// BEFORE ITEMS HAD BEEN REGISTERED
						if ( !isComponentSelectedToInstall(ps, ID) )
							shortcuts[i].setVisible(false);
						else toDeactivateThePanel = false;
					}
					else 	{
						// AFTER ITEMS HAVE BEEN REGISTERED
						if ( !isComponentSelectedToInstallByVpd(ps, ID) )
							shortcuts[i].setVisible(false);
						else toDeactivateThePanel = false;
					}
				}
				else {
					// A shortcut that fails its condition is hidden without its component being
					// checked, and it does not keep the panel active.
					shortcuts[i].setVisible(false);
				}
			}

			if ( toDeactivateThePanel )
				shortcutPanelBellano.setActive(false);
        }
        catch(ServiceException e)
        {
        	// If the product service fails, the panel stays active, and only the shortcuts hidden
        	// before the failure stay hidden.
        	return;
        }
	}

    /**
     * Walks the tree depth-first and appends each descendant UID followed by '|' to installedUids,
     * e.g. "a|b|" for children a and b. Keys carrying the parent's own UID are skipped, which also
     * stops the walk from recursing into the same node. A service failure ends only that level's
     * walk and keeps the UIDs already appended.
     */
    private void ReadInstalledChildren(SoftwareObjectKey softobjkey, RegistryService regService)
	{
		try
		{	        
			SoftwareObjectKey[] softObjKeys = regService.getSoftwareObjectKeysWithParent(softobjkey);
			for ( int i = 0; i < softObjKeys.length; i++) {
				if ( softObjKeys[i].getUID().compareTo( softobjkey.getUID() ) != 0) {
					installedUids += softObjKeys[i].getUID() + "|";
					// recursively call this function to find all children of current child
					ReadInstalledChildren(softObjKeys[i], regService);
				}
			}
			return;
		}
        catch(ServiceException se)
        {
        	return;
        }
	}

	/**
	 * Returns the installed record of the current product whose update string equals the product's
	 * own release number, as soon as one is met, and otherwise the record with the highest release
	 * number. Returns null when nothing is installed under the product UID or when a service call
	 * fails.
	 */
	private SoftwareObject getInstalledSoftwareObject( ) {
		try
		{	        
			// 'get the UID of {product}'
			String productID = GetProductID();
			String productUID = resolveString("$P(" + productID + ".key.UID)");			
			// 'get the installed software objects of {product_uid}'
			RegistryService regService = (RegistryService)getService("registryService");
			SoftwareObject[] softObj = regService.getSoftwareObjects( productUID );
			// 'determine the release number of {product}'
			if ( softObj.length > 0) {
				String releaseNumber = resolveString( "$P(" + productID + ".key.version.update)" );
				getReleaseNumberPartNumber( releaseNumber );
				getReleaseNumberPartLetter( releaseNumber );
				// 'determine the highest installed release number'
				int indexhighest = -1;
				String highestinstalledReleaseNumber = "";
				int highestinstalledReleaseNumberPartNumber = 0;
				String highestinstalledReleaseNumberPartLetter = " ";
				for (int i = 0; i < softObj.length; i++) {
					String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
					int installedReleaseNumberPartNumber = getReleaseNumberPartNumber( installedReleaseNumber );
					String installedReleaseNumberPartLetter = getReleaseNumberPartLetter( installedReleaseNumber );
					// The first record seeds the highest values; the empty string marks that none
					// has been seen yet.
					if (highestinstalledReleaseNumber.compareTo("") == 0) {
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
						indexhighest = i;
					}
					else {
						// The higher numeric part wins, and on equal numbers the letter decides.
						// Since " " sorts below 'A', "12B" beats both "12A" and "12", while "13"
						// beats "12B".
						if ( installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber
							|| (installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber
								&& installedReleaseNumberPartLetter.compareTo( highestinstalledReleaseNumberPartLetter ) > 0 )) {
							highestinstalledReleaseNumber = installedReleaseNumber;
							highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
							highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
							indexhighest = i;
						}
					}
					// The exact-match test runs after the highest value is updated, so a match
					// returns before later records are examined.
					if ( releaseNumber.compareTo( installedReleaseNumber ) == 0 )
						return softObj[i];
				}
				return softObj[indexhighest];
			}
			return null;
		}
        catch(ServiceException se)
        {
        	return null;
        }
	}

	/**
	 * Splits off one trailing uppercase letter and parses the rest as an integer: "12B" gives 12
	 * and "12" gives 12. It throws for an empty or non-numeric string.
	 */
	private int getReleaseNumberPartNumber( String releaseNumber) {
		char lastChar = releaseNumber.charAt( releaseNumber.length() - 1 );
		if ( lastChar >= 'A' &&  lastChar <= 'Z' ) releaseNumber = releaseNumber.substring(0, releaseNumber.length() - 1);
		return Integer.parseInt( releaseNumber );
	}

	/**
	 * Companion of getReleaseNumberPartNumber: "12B" gives "B" and "12" gives " ", which compares
	 * below any letter.
	 */
	private String getReleaseNumberPartLetter( String releaseNumber ) {
		char lastChar = releaseNumber.charAt( releaseNumber.length() - 1 );
		if ( lastChar >= 'A' && lastChar <= 'Z' ) return String.valueOf( lastChar );
		return " "; // no revision letter in this release number
	}

    /**
     * Reads the bean ID of the root of the product tree, and returns an empty string if the
     * product service fails.
     */
    private String GetProductID()
    {
        try
        {
            ProductService ps = (ProductService)getService("productService");
            ProductTree t = ps.getSoftwareObjectTree("/product.xml",null);
            ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
            return productID;
        }
        catch(ServiceException e)
        {
        	return "";
        }
    }   


	/**
	 * Only the product service is declared as required at build time.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}
	
	/**
	 * True only when the component is active and not already installed, and its direct parent is a
	 * ProductFeature that is both visible and active. Any other parent type, or a service failure,
	 * gives false.
	 */
	boolean isComponentSelectedToInstall(ProductService ps, String ID)
	{
		try
		{
            Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml",ID,"active");
			if (!Active)
				return false;
			
            Boolean Installed = (Boolean)ps.getProductBeanProperty("/product.xml",ID,"installed");
            if (Installed) 
                return false;
			
			// Check the active state of parent feature
            ProductTree t = ps.getSoftwareObjectTree("/product.xml",null);
            ProductBean b = t.getBean(ID);
            ProductBean parent = t.getParent(b);
			if (!(parent instanceof ProductFeature))
				return false;
			String parentFeatureID = parent.getBeanId();
			Boolean featureVisible = (Boolean)ps.getProductBeanProperty("/product.xml",parentFeatureID,"visible");
			if (!featureVisible)
				return false;
			
			Boolean featureActive = (Boolean)ps.getProductBeanProperty("/product.xml",parentFeatureID,"active");
			if (!featureActive)
				return false;

			return true;
        }
        catch(ServiceException e)
        {
        	return false;
        }
	}

	/**
	 * Runs the same tests as isComponentSelectedToInstall, except that "already installed" means
	 * the component's resolved UID followed by '|' occurs in installedUids, so
	 * ReadInstalledChildren must have run first.
	 */
	boolean isComponentSelectedToInstallByVpd(ProductService ps, String ID)
	{
		try
		{
	        String UID = resolveString( "$P(" + ID + ".key.UID)" );

            Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml",ID,"active");
			if (!Active ||  installedUids.indexOf(UID + "|" ) != -1) 
				return false;
			
			// Check the active state of parent feature
            ProductTree t = ps.getSoftwareObjectTree("/product.xml",null);
            ProductBean b = t.getBean(ID);
            ProductBean parent = t.getParent(b);
			if (!(parent instanceof ProductFeature))
				return false;
			String parentFeatureID = parent.getBeanId();
			Boolean featureVisible = (Boolean)ps.getProductBeanProperty("/product.xml",parentFeatureID,"visible");
			if (!featureVisible)
				return false;
			
			Boolean featureActive = (Boolean)ps.getProductBeanProperty("/product.xml",parentFeatureID,"active");
			if (!featureActive)
				return false;

			return true;
        }
        catch(ServiceException e)
        {
        	return false;
        }
	}

	public void setCheckByVpd(boolean checkByVpd) {
		this.checkByVpd = checkByVpd;
	}

	public boolean isCheckByVpd() {
		return checkByVpd;
	}
}
