/*
 * Decides whether the product being installed is already registered, and how its version compares
 * with the registered copies. It looks up registry software objects under the product's UID,
 * compares each registered update string with the one being installed, and records one of four
 * status strings that other beans read through getInstalledStatus. On an exact match or a newer
 * installed copy it writes that copy's location into the product's installLocation property. On an
 * older installed copy it hands a key to the setdeleteaddremovewizardaction bean. The recursive
 * walkers build a UID-to-bean-id string from the product tree and print registry children through
 * the wizard UI.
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

import java.io.IOException;

public class IsAlreadyInstalled extends WizardAction {

	/**
	 * Ends up as "notinstalled", "installed", "installedolder" or "installednewer"; it stays
	 * "notinstalled" when the registry has no entry or a service call fails.
	 */
	private String installedStatus = "notinstalled";	// default - not installed
	/**
	 * Flat string of alternating UID and bean id, each followed by '|'. ReadChildren appends to it
	 * and getBeanId searches it, so ReadChildren must run first; calling ReadChildren again
	 * appends the same pairs a second time.
	 */
	private String stringIdsUids = "";

	public void execute(WizardBeanEvent event) {
		GSLogAll gsLogAll = null;
		WizardBean wizardBean;

		{
			// The logger bean is optional; every log call below is skipped when no bean with this
			// id exists.
			wizardBean = getWizardTree().findWizardBean("gslogall");
			if (wizardBean != null)
				gsLogAll = (GSLogAll)wizardBean;
		}

		if (gsLogAll != null)
			gsLogAll.log("IsAlreadyInstalled");

		// Only ServiceException is caught, and it leaves the status unchanged; parse errors from
		// the release-number helpers propagate out of execute.
		try	{
			String productID = GetProductID();
			// Resolves the UID through a $P property expression on the root product bean's id.
			String productUID = resolveString("$P(" + productID + ".key.UID)");
			RegistryService regService = (RegistryService)getService("registryService");
			// Each returned object is one registered version of this product; an empty array
			// leaves the status at its default.
			SoftwareObject [] softObj = regService.getSoftwareObjects(productUID);
			if (softObj.length > 0) {
				// E.g.: 19H
				String releaseNumber = resolveString("$P(" + productID + ".key.version.update)");

				// The release is split into a number and a trailing letter, e.g. "19H" gives 19
				// and "H", and "20" gives 20 and " ". A space sorts below 'A', so an unlettered
				// release ranks below any lettered release with the same number.
				int releaseNumberPartNumber = getReleaseNumberPartNumber(releaseNumber);
				String releaseNumberPartLetter = getReleaseNumberPartLetter(releaseNumber);

				// go through all versions (minor and major) to find if the same exact version is already installed
				int indexhighest = -1;
				String highestinstalledReleaseNumber = "";
				int highestinstalledReleaseNumberPartNumber = 0;
				String highestinstalledReleaseNumberPartLetter = " ";
				for (int i=0; i<softObj.length; i++) {
					String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
					int installedReleaseNumberPartNumber = getReleaseNumberPartNumber(installedReleaseNumber);
					String installedReleaseNumberPartLetter = getReleaseNumberPartLetter(installedReleaseNumber);

					// An empty string means no highest version has been seen yet, so the first
					// object always seeds the running maximum.
					if (highestinstalledReleaseNumber.compareTo("") == 0 ) {
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					}
					else {
						// Numbers are compared first and letters only break ties: "20" beats
						// "19Z", and "19H" beats "19B".
						if ( installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber ||
							 ( installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber &&
							   installedReleaseNumberPartLetter.compareTo(highestinstalledReleaseNumberPartLetter) > 0) ) {
							highestinstalledReleaseNumber = installedReleaseNumber;
							highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
							highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
							indexhighest = i;
						}
					}

					// An exact string match returns immediately, so the scan for the highest
					// version may not finish.
					if (releaseNumber.compareTo(installedReleaseNumber) == 0) {
						setInstalledStatus("installed");
						SetInstallLocation(softObj[i].getInstallLocation());
						if (gsLogAll != null)
							gsLogAll.log("IsAlreadyInstalled: installed: " + softObj[i].getInstallLocation());
						return;
					}
				}

				// version not found
				// check if the biggest version found is bigger than the version we want to install
				int compare = 0;

				// indexhighest is always set here, because the array is non-empty and the first
				// iteration seeds it.
				String installedReleaseNumber = softObj[indexhighest].getKey().getVersion().getUpdate();
				int installedReleaseNumberPartNumber = getReleaseNumberPartNumber(installedReleaseNumber);
				String installedReleaseNumberPartLetter = getReleaseNumberPartLetter(installedReleaseNumber);

				// compare is reduced to a sign: 1 when the release being installed is higher than
				// the highest installed one, -1 when it is lower, and 0 when they are equal.
				// Strings that differ but parse the same, e.g. "019H" and "19H" (19 and "H" for
				// both), also give 0.
				compare = releaseNumber.compareTo(installedReleaseNumber);
				if (compare == 0) {
				}
				else {
					// Starts at -1, which covers a lower number, or the same number with a lower
					// letter.
					compare = -1;
					if (releaseNumberPartNumber > installedReleaseNumberPartNumber)
						compare = 1;
					else {
						if (releaseNumberPartNumber ==  installedReleaseNumberPartNumber) {
							if (releaseNumberPartLetter.compareTo(installedReleaseNumberPartLetter) > 0) 
								compare = 1;
							else if (releaseNumberPartLetter.compareTo(installedReleaseNumberPartLetter) == 0) 
								compare = 0;
						}
					}
				}

				// Equal by value counts as installed, but unlike the exact-match case this branch
				// does not write an install location.
				if (compare == 0) {
					setInstalledStatus("installed");
					if (gsLogAll != null)
						gsLogAll.log("IsAlreadyInstalled: installed: " + softObj[indexhighest].getInstallLocation());
					return;
				}
				else if (compare > 0) {
					// The installed copy is older than this release. The key is the UID, "-", then
					// the highest copy's maintenance and update strings joined with no separator.
					setInstalledStatus("installedolder");
					WizardBean mywizard = getWizardTree().findWizardBean("setdeleteaddremovewizardaction");
					if (mywizard != null) {
						SetDeleteAddRemoveWizardAction setDeleteAddRemoveWizardAction = (SetDeleteAddRemoveWizardAction)mywizard;
						setDeleteAddRemoveWizardAction.setKey(productUID + "-" + 
							softObj[indexhighest].getKey().getVersion().getMaintenance() +
							softObj[indexhighest].getKey().getVersion().getUpdate() );
					}

					if (gsLogAll != null)
						gsLogAll.log("IsAlreadyInstalled: installed older: " + softObj[indexhighest].getInstallLocation());

					return;
				}
				else if (compare < 0) {
					// The installed copy is newer; the newest installed copy's location becomes
					// the product's installLocation.
					setInstalledStatus("installednewer");
					SetInstallLocation(softObj[indexhighest].getInstallLocation());
					if (gsLogAll != null)
						gsLogAll.log("IsAlreadyInstalled: installed newer: " + softObj[indexhighest].getInstallLocation());
					return;
				}
			}
		}
		catch(ServiceException se) {
		}
	
	}

	/**
	 * Strips one trailing uppercase letter and parses the rest as an int. An empty string fails in
	 * charAt, and any other non-digit fails in parseInt.
	 */
	private int getReleaseNumberPartNumber(String releaseNumber) {
		char lastChar = releaseNumber.charAt(releaseNumber.length()-1);
		if ( lastChar>='A' && lastChar<='Z' )
			releaseNumber = releaseNumber.substring(0, releaseNumber.length()-1);
		return Integer.parseInt(releaseNumber);
	}

	/**
	 * Returns the trailing uppercase letter as a string, or " " when there is none, so both sides
	 * of a comparison always have one character.
	 */
	private String getReleaseNumberPartLetter(String releaseNumber) {
		char lastChar = releaseNumber.charAt(releaseNumber.length()-1);
		if ( lastChar>='A' && lastChar<='Z' )
			return String.valueOf(lastChar);
		return " ";
	}

	/**
	 * Depth-first walk of registry children that displays each key and its bean id. A child with
	 * the same UID as its parent is skipped, so recursion does not revisit that node.
	 */
	private void ReadInstalledChildren(SoftwareObjectKey softobjkey, RegistryService regService) {

		getWizard().getUI().displayUserMessage("", softobjkey.getUID() + " " + softobjkey.getInstance(), 3);
		try	{
			SoftwareObjectKey [] softObjKeys = regService.getSoftwareObjectKeysWithParent(softobjkey);
			for (int i=0; i<softObjKeys.length; i++) {
				if (softObjKeys[i].getUID().compareTo(softobjkey.getUID()) != 0) {
					String beanId = getBeanId(softObjKeys[i].getUID());
					getWizard().getUI().displayUserMessage("", softObjKeys[i].getUID() + " " + softObjKeys[i].getInstance() + " " + beanId, 3);
					
					ReadInstalledChildren(softObjKeys[i], regService);
				}
			}
		} catch(ServiceException se) {
		}
	}

	/**
	 * Fills stringIdsUids from the product tree first, so that getBeanId can resolve ids. It then
	 * lists only the direct registry children of the object, and shows nothing if the product tree
	 * cannot be read.
	 */
	private void DisplayItsChildren(SoftwareObject softobj, RegistryService regService) {

		// get tree
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			ReadChildren(ps, t, root);
		}
		catch(ServiceException serr) {
			return;
		}

		getWizard().getUI().displayUserMessage("", softobj.getKey().getUID() + " " + softobj.getKey().getInstance(), 3);
		try	{
			SoftwareObjectKey [] softObjKeys = regService.getSoftwareObjectKeysWithParent(softobj.getKey());
			for (int i=0; i<softObjKeys.length; i++) {
				String beanId = getBeanId(softObjKeys[i].getUID());
				getWizard().getUI().displayUserMessage("", softObjKeys[i].getUID() + " " + softObjKeys[i].getInstance() + " " + beanId, 3);
			}
		} catch(ServiceException serr) {
		}
	}

	/**
	 * Finds "uid|" and returns the text up to the next '|', e.g. "…|featureA|" yields "featureA".
	 * Returns "" when the UID is absent.
	 */
	private String getBeanId(String uid) {
		int pos = stringIdsUids.indexOf(uid + "|");
		if (pos != -1) {
			// the bean id follows the 32 character UID and its '|' separator
			int pos2 = stringIdsUids.indexOf("|", pos + 33);
			return stringIdsUids.substring(pos + 33, pos2);
		}
		return "";
	}

	/**
	 * Recurses into every bean but records only features and components, appending each UID and
	 * then its bean id.
	 */
	private void ReadChildren(ProductService ps, ProductTree t, ProductBean root) {
		int c = t.getChildCount(root);

		for(int i=0; i < c; i++)	{ // Enumerate over all the children of root
			ProductBean b = t.getChild(root, i);
			if ( (b instanceof ProductFeature) || (b instanceof ProductComponent) ) {
				String beanId = b.getBeanId();
				String beanUID = resolveString("$P(" + beanId + ".key.UID)");
				stringIdsUids += beanUID + "|";
				stringIdsUids += beanId + "|";
			}
			ReadChildren(ps, t, b);
		}
	}


	/**
	 * The root of the product tree is cast to Product and its bean id is used as the product id;
	 * returns "" when the service fails.
	 */
	private String GetProductID() {
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			return productID;
		}
		catch(ServiceException serr) {
		}
		return "";
	}


	/**
	 * Re-reads the product tree only to get the root bean id, then sets its installLocation
	 * property; service failures are ignored.
	 */
	private void SetInstallLocation(String installLocation) {
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml", 
									  productID, "installLocation", installLocation);
		}
		catch(ServiceException serr) {
		}
	}	
	
	/**
	 * Declares the two services execute needs at run time and packages this class into the
	 * installer; a packaging failure is only logged.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("registryService");
		support.putRequiredService("productService");

		try	{
			support.putClass("com.bellano.ishield.IsAlreadyInstalled");
		} catch(IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}

	public void setInstalledStatus(String installedStatus) {
		this.installedStatus = installedStatus;
	}

	public String getInstalledStatus() {
		return installedStatus;
	}

}
