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
 * This class activates the visible features which are installed on the computer
 *
 */
public class SelectInstalledFeaturesByVpd extends WizardAction
{
	/**
	 * Installed UIDs separated with | character
	 */
	private String installedUids = "";
	
	/**
	 * Default constructor
	 */
	public SelectInstalledFeaturesByVpd()
	{
	}

	/**
	 * Execute method
	 */
	public void execute(WizardBeanEvent event)
	{
		// The log bean is optional; when no bean with id "gslogall" exists, nothing is logged and
		// the action still runs.
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SelectInstalledFeaturesByVpd");
		
		//Read the installed features' UIDs
		SoftwareObject softwareObject = this.getInstalledSoftwareObject();
		// Without an installed product there are no UIDs to match, so no feature is activated.
		if (softwareObject == null)
			return;
		
		try
		{
//			Get the RegistryService
			RegistryService regService = (RegistryService) getService("registryService");
			// Must run before ReadChildren below, which only activates features whose UID was
			// collected into installedUids here.
			this.ReadInstalledChildren(softwareObject.getKey(), regService);
		}
		catch (ServiceException se)
		{
			return;
		}
		
//		Get the ProductService
		try
		{
			ProductService ps = (ProductService) getService("productService");
			// The product tree is walked only after every installed UID has been gathered, so
			// activation sees the full list.
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			this.ReadChildren(ps,t, root);
		}
		catch (ServiceException e)
		{
			return;
		}
	}

	/**
	 * Reads the installed product's features' UIDs
	 * @param softobjkey The key of the parent feature
	 * @param regService Registry service
	 */
	private void ReadInstalledChildren(SoftwareObjectKey softobjkey, RegistryService regService) 
	{
		try
		{
			SoftwareObjectKey[] softObjKeys = regService.getSoftwareObjectKeysWithParent(softobjkey);
			for (int i = 0; i < softObjKeys.length; i++)
			{
				// The registry can return the parent key among its own children; skipping it
				// prevents endless recursion.
				if (softObjKeys[i].getUID().compareTo(softobjkey.getUID()) != 0) //id for parent
				{
					// Each UID is stored with a trailing '|', so "A|B|" lets ReadChildren match a
					// whole UID with indexOf(UID + "|").
					this.installedUids += softObjKeys[i].getUID() + "|";
					ReadInstalledChildren(softObjKeys[i],regService);
				}
			}
		}
		catch (ServiceException se)
		{
			// A service failure stops collection at this level only; UIDs found so far stay in
			// installedUids.
			return;
		}
	}
	
	/**
	 * Finds the installed product with the same UID and returns its SoftwareObject.
	 * If several versions are installed, the one with the current release number is returned,
	 * otherwise the one with the highest release number.
	 * @return The SoftwareObject for the product. If not found it returns null
	 */
	private SoftwareObject getInstalledSoftwareObject() 
	{

		try 
		{
//			Get ProductID
			String productID = this.GetProductID();

//			Read Product UID
			String productUID = resolveString("$P(" + productID + ".key.UID)");
			
//			Get RegistryService
			RegistryService regService = (RegistryService) getService("registryService");
//			Try to find installed product with the same UID
			SoftwareObject[] softObj = regService.getSoftwareObjects(productUID);
			// An empty result means no installed product, and null is returned below.
			if (softObj.length > 0)
			{
				
				String releaseNumber = resolveString("$P(" + productID + ".key.version.update)");
				// These results are discarded; the calls only throw early when the current release
				// string is empty or not numeric.
				getReleaseNumberPartNumber(releaseNumber);
				getReleaseNumberPartLetter(releaseNumber);
				int indexhighest = -1;
				String highestinstalledReleaseNumber = "";
				int highestinstalledReleaseNumberPartNumber = 0;
				String highestinstalledReleaseNumberPartLetter = " ";
				
				for (int i = 0; i < softObj.length; i++)
				{
					String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
					
					int installedReleaseNumberPartNumber = 0;
					String installedReleaseNumberPartLetter = " ";
					
					installedReleaseNumberPartNumber = getReleaseNumberPartNumber(installedReleaseNumber);
					installedReleaseNumberPartLetter = getReleaseNumberPartLetter(installedReleaseNumber);
					
					// The first installed entry always becomes the starting highest candidate.
					if (highestinstalledReleaseNumber.compareTo("") == 0)
					{
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					}
					else
					{
						// The numeric part is compared first: "434" beats "99" even though "99"
						// sorts higher as text.
						if (installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber)
						{
							highestinstalledReleaseNumber = installedReleaseNumber;
							highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
							highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
							indexhighest = i;
						}
						else
							if (installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber)
								if (installedReleaseNumberPartLetter.compareTo(highestinstalledReleaseNumberPartLetter) > 0)
								{
									highestinstalledReleaseNumber = installedReleaseNumber;
									highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
									highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
									indexhighest = i;
								}
					}
					
					// An exact match with the running release wins at once, even over a higher one
					// installed.
					boolean productReleaseInstalled = releaseNumber.compareTo(installedReleaseNumber) == 0;
					if (productReleaseInstalled)
					{
					 	return softObj[i];
					}
				}
				// Reached only when no release matched; indexhighest is set by the first
				// iteration, so it is never -1 here.
				return softObj[indexhighest];
			}
			
//			No installed product found
			return null;
		} 
		catch (ServiceException se) 
		{
//			Installed product not found
			return null;
		}
	}

	/**
	 * Gets the part of the release number
	 * e.g.: ini.getReleaseNumberPartNumber("434A");
	 * Returns: 434
	 * @param releaseNumber
	 * @return release version number
	 */
	private int getReleaseNumberPartNumber(String releaseNumber)
	{
		// Throws on an empty string; only one trailing letter 'A'..'Z' is stripped before parsing,
		// so "434AB" throws NumberFormatException.
		char lastChar = releaseNumber.charAt(releaseNumber.length() - 1);
		if (lastChar >= 'A' && lastChar <= 'Z')
		{
			releaseNumber = releaseNumber.substring(0, releaseNumber.length() - 1);
		}
		return Integer.parseInt(releaseNumber);
	}

	/**
	 * Gets the part of the release number
	 * e.g: ini.getReleaseNumberPartLetter("434A");
	 * Returns: A
	 * @param releaseNumber
	 * @return release version letter
	 */
	private String getReleaseNumberPartLetter(String releaseNumber)
	{
		char lastChar = releaseNumber.charAt(releaseNumber.length() - 1);
		if (lastChar >= 'A' && lastChar <= 'Z')
		{
			return String.valueOf(lastChar);
		}
		// A space stands for no letter, so lettered releases compare above plain ones.
		return " ";
	}
	
	/**
	 * Recursive function to call all children
	 * @param ps ProductService
	 * @param t ProductTree
	 * @param root ProductBean
	 */
	public void ReadChildren(ProductService ps, ProductTree t, ProductBean root)
	{
		int c = t.getChildCount(root);
		for (int i = 0; i < c; i++)
		{
			ProductBean b = t.getChild(root, i);
			// Only features are visited and descended into; other beans and their subtrees are
			// skipped.
			if (b instanceof ProductFeature)
			{
				String beanId = b.getBeanId();
				try
				{
					Boolean Visible = (Boolean) ps.getProductBeanProperty("/product.xml", beanId, "visible");
					// Hidden features are never activated here, but their children are still
					// visited.
					if (Visible)
					{
						String UID = resolveString("$P(" + beanId + ".key.UID)");
						
						//Activate the feature if it is installed
						if (this.installedUids.indexOf(UID + "|") != -1)
							ps.setProductBeanProperty("/product.xml", beanId, "active", "True");
					}
				}
				catch (ServiceException e)
				{
					// A service failure ends the walk of this level; siblings still to come are
					// left unchanged.
					return;
				}
				this.ReadChildren(ps, t, b);
			}
		}
	}

	/**
	 * Gets the ProductID
	 * @return String
	 */
	private String GetProductID()
	{
		try
		{
			ProductService ps = (ProductService) getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			return productID;
		} 
		catch (ServiceException e)
		{
			// An empty id yields the property "$P(.key.UID)", which is then looked up in the
			// registry.
			return "";
		}
	}

	/**
	 * Called at build time. Used to put required services.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
		support.putRequiredService("registryService");
	}
}
