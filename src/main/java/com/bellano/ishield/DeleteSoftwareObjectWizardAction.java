/*
 * Removes this product's installed record from the wizard registry, together with every record
 * below it. The product's bean id is read from the root of /product.xml and used to resolve its
 * UID; of the installed records with that UID, the one whose update string equals the current
 * product's is chosen, or else the highest update. Within one initializeRegistry and
 * finalizeRegistry pair, descendants are removed depth first and then the chosen record. The
 * regService field is set in execute and read by DeleteChildrenIDs. A ServiceException skips the
 * remaining registry steps without any report.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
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

public class DeleteSoftwareObjectWizardAction extends WizardAction
{
	/**
	 * Assigned in execute before DeleteChildrenIDs runs; DeleteChildrenIDs reads only this field.
	 */
	private RegistryService regService;
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		
		if(gsLogAll != null)
			gsLogAll.log("DeleteSoftwareObjectWizardAction (" + getBeanId() + ")");
		
		SoftwareObject so = null;
		so = getInstalledSoftwareObject();

		// only delete if there is a record of the component
		if(so == null)
			return;
		
		try
		{
			regService = (RegistryService) getService("registryService");
			// Every removal happens between initializeRegistry and finalizeRegistry; a
			// ServiceException thrown in between goes straight to the empty catch.
			regService.initializeRegistry();

			// Delete all recursively:
			DeleteChildrenIDs(so.getKey());

			// Then the last one
			regService.removeSoftwareObject(so.getKey());
			
			regService.finalizeRegistry();
		}
		catch(ServiceException e) {}
	}
    
	private void DeleteChildrenIDs(SoftwareObjectKey objKey)
	{
		try
		{
			// Children are removed before their parent. A key with the same UID as objKey is
			// skipped, so a record listed as its own child does not recurse forever.
			SoftwareObjectKey[] softObjKeys = regService.getSoftwareObjectKeysWithParent(objKey);
			int i;
			for (i = 0; i < softObjKeys.length; ++i)
			{
				if(objKey.getUID().compareTo(softObjKeys[i].getUID()) != 0)
				{
					// first delete the children:
					DeleteChildrenIDs(softObjKeys[i]);
				
					// then the parent:
					regService.removeSoftwareObject(softObjKeys[i]);
				}
			}
		}
		catch(ServiceException e) {}
	}
	
	private SoftwareObject getInstalledSoftwareObject()
	{
		try
		{
			// Builds a resolver expression such as "$P(myProduct.key.UID)" from the product bean
			// id.
			String id = GetProductID();
			String command = "$P(";
			command += id;
			command += ".key.UID)";
				
			String pID = "";
			pID = resolveString(command);

			RegistryService regService = (RegistryService) getService("registryService");
			SoftwareObject[] softObj = regService.getSoftwareObjects(pID);
			if(softObj.length > 0)
			{
				command = "$P(";
				command += id;
				command += ".key.version.update)";
				String updateNumber = resolveString(command);
				
				int updateNumberPartNumber = getReleaseNumberPartNumber(updateNumber);
				String updateNumberPartLetter = getReleaseNumberPartLetter(updateNumber);

				String highestinstalledReleaseNumber = "";
				int highestinstalledReleaseNumberPartNumber = 0;
				String highestinstalledReleaseNumberPartLetter = " ";
				int indexhighest = -1;
				int i;
				// Tracks the highest update while looking for an exact match. Example: the current
				// update is "4" and "2", "2A" are installed; "2A" wins because the numbers tie and
				// "A" sorts after " ". If "3" were installed and current, it would be returned as
				// soon as it is reached.
				for (i = 0; i < softObj.length; ++i)
				{
					String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
					int installedReleaseNumberPartNumber = getReleaseNumberPartNumber(installedReleaseNumber);
					String installedReleaseNumberPartLetter = getReleaseNumberPartLetter(installedReleaseNumber);
					if(highestinstalledReleaseNumber.compareTo("") == 0)
					{
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					}
					else if(installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber ||
							(installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber &&
							installedReleaseNumberPartLetter.compareTo(highestinstalledReleaseNumberPartLetter) > 0))
					{
						highestinstalledReleaseNumber = installedReleaseNumber;
						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber(highestinstalledReleaseNumber);
						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter(highestinstalledReleaseNumber);
						indexhighest = i;
					}

					// An exact match returns at once, even if a higher update appears later in the
					// array.
					if(updateNumber.compareTo(installedReleaseNumber) == 0)
						return softObj[i];
				}
				// indexhighest is set on the first pass, and softObj is non-empty here, so the
				// index is valid.
				return softObj[indexhighest];
			}
		}
		catch(ServiceException e) {}
		return null;
	}
	
	/**
	 * Strips one trailing uppercase letter and parses the rest: "12B" gives 12. An empty string or
	 * other non-digit text throws an unchecked exception that execute does not catch.
	 */
	private int getReleaseNumberPartNumber(String releaseNumber)
	{
		char lastChar = releaseNumber.charAt(releaseNumber.length() - 1);
		if(lastChar >= 'A' && lastChar <= 'Z')	
			releaseNumber = releaseNumber.substring(0, releaseNumber.length() - 1);
		return Integer.parseInt(releaseNumber);
	}
	
	/**
	 * Gives " " when there is no trailing letter; " " sorts below any uppercase letter, so "12"
	 * ranks below "12A".
	 */
	private String getReleaseNumberPartLetter(String releaseNumber)
	{
		char lastChar = releaseNumber.charAt(releaseNumber.length() - 1);
		if(lastChar >= 'A' && lastChar <= 'Z')
			return String.valueOf(lastChar);
		return " ";
	}

	/**
	 * Returns the bean id of the root Product in /product.xml, or "" on a ServiceException.
	 */
	private String GetProductID()
	{		
		try
		{
			ProductService ps = (ProductService) getService("productService");
			ProductTree tree = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = tree.getRoot();
			Product prod = (Product)root;
			String id = prod.getBeanId();
			return id;
		}
		catch (ServiceException e)
		{
		}
		return "";
	}
	
	public void build(WizardBuilderSupport builder)
	{
		builder.putRequiredService("productService");
		builder.putRequiredService("registryService");
	}
}
