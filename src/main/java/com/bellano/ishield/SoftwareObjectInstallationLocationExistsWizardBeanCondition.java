/*
 * Decides, as a wizard bean condition, whether the install directory of an already installed copy
 * of this product exists on disk. It reads the root bean id from the product tree. It resolves
 * that product's UID and update version through the wizard's string resolution. It then asks the
 * registry service for installed software objects with that UID and picks the one whose update
 * string equals this product's, or else the one with the highest update. Update strings are
 * compared as a leading integer plus an optional trailing capital letter. A wizard bean with id
 * "gslogall", when present, receives trace messages.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * Gives the condition if the software object installation location exists.
 */

public class SoftwareObjectInstallationLocationExistsWizardBeanCondition extends WizardBeanCondition {

	/**
	 * Returns true only when a software object is found and its install location exists as a file
	 * or directory; a null object gives false. Each log call is guarded, so the condition still
	 * works when no "gslogall" bean is in the wizard tree.
	 */
	public boolean evaluateTrueCondition() 
	{
		boolean retVal = false;
				
		GSLogAll glAll = null; 		
		WizardBean wizAll = getWizardBean().getWizardTree().findWizardBean("gslogall");
		// The bean found under this id is cast to GSLogAll, so it must be of that type.
		if( wizAll != null ) { glAll = (GSLogAll) wizAll; }
		
		if( glAll != null ) { glAll.log("SoftwareObjectInstallationLocationExistsWizardBeanCondition"); }
		
		SoftwareObject softwareObject = getInstalledSoftwareObject();
		if( softwareObject == null )
		{
			if( glAll != null ) { glAll.log("SoftwareObjectInstallationLocationExistsWizardBeanCondition: softwareObject null"); }
			return false;
		}
		
		File installLocation = new File( softwareObject.getInstallLocation() );		
		if( installLocation.exists() )
		{
			if( glAll != null ) { glAll.log("SoftwareObjectInstallationLocationExistsWizardBeanCondition: installLocation exists"); }
			return true;
		}
		else
		{
			if( glAll != null ) { glAll.log("SoftwareObjectInstallationLocationExistsWizardBeanCondition: installLocation does not exist"); }
			return false;
		}
	}
	
	/**
	 * Returns null when nothing with this UID is registered or when a service call throws
	 * ServiceException; otherwise it returns an exact update match or the highest installed
	 * update.
	 */
	private SoftwareObject getInstalledSoftwareObject()
	{
 		try
 		{
 			String productID = GetProductID();
 			// The "$P(...)" placeholder is resolved by the wizard services into the product's UID
 			// property, built from the bean id, for example "$P(myProduct.key.UID)".
 			String baseValueString = "$P(" + productID + ".key.UID)";
			String productUID = getWizardBean().getServices().resolveString( baseValueString );
 			RegistryService regService = (RegistryService)getWizardBean().getServices().getService("registryService");
 			SoftwareObject[] softObj = regService.getSoftwareObjects( productUID );
 			
 			//return null if product not installed previously
 			if( softObj.length <= 0 ) { return null; }
 			
  			// The same string variable is reused to build the placeholder for the product's own
  			// update version.
  			baseValueString = "$P(" + productID + ".key.version.update)";
					
 			// Getting the product's own version number values
 			String baseVersion = getWizardBean().getServices().resolveString( baseValueString );
 			// Update strings must be digits, optionally followed by one capital letter. Only
 			// ServiceException is caught here, so an empty or non-numeric update throws out of
 			// this method.
 			int basePart1 = getReleaseNumberPartNumber( baseVersion );
 			String basePart2 = getReleaseNumberPartLetter( baseVersion );
 			
 			// The empty highest string marks that no candidate has been seen yet, and indexhighest
 			// stays -1 until then.
 			int indexhighest = -1;
 			String highestinstalledReleaseNumber = "";
 			int highestinstalledReleaseNumberPartNumber = 0;
 			String highestinstalledReleaseNumberPartLetter = " ";
 			
 			for( int i = 0; i < softObj.length; i++ )
 			{
 				String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();	
 				int installedReleaseNumberPartNumber = getReleaseNumberPartNumber( installedReleaseNumber );
 				String installedReleaseNumberPartLetter = getReleaseNumberPartLetter( installedReleaseNumber );
 				
 				if( highestinstalledReleaseNumber.compareTo("") == 0 )
 				{
 					highestinstalledReleaseNumber = installedReleaseNumber;
 					highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
 					highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
 					
 					indexhighest = i;
 				}
 				else
 				{
					// Worked cases: "12B" beats "12A" because the numbers match and "B" sorts
					// after "A"; "13" beats "12Z" because the number is compared first; "12A"
					// beats "12" because a missing letter is " ", which sorts below any capital
					// letter.
					if( installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber ||
						(installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber
 							&& installedReleaseNumberPartLetter.compareTo(highestinstalledReleaseNumberPartLetter) > 0) )
 					{
 						highestinstalledReleaseNumber = installedReleaseNumber;
 						highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
 						highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
 					
 						indexhighest = i;
 					}
 				} 	
 				
 				// An exact match on the full update string returns at once, even if a higher
 				// update appears later in the array.
 				if( baseVersion.compareTo(installedReleaseNumber) == 0 )
 				{
 					return softObj[i];
 				}
 			}
 		
			// The array is non-empty here, so the first iteration set indexhighest to at least 0.
			return softObj[indexhighest];
 		}
 		catch( ServiceException se ) 
 		{  
 			//return null if this exception occurs
 			return null;		
 		} 
	}

	/**
	 * Strips one trailing capital letter before parsing, so "12B" gives 12 and "12" gives 12.
	 */
	private int getReleaseNumberPartNumber( String releaseNumber )
	{
		char lastChar = releaseNumber.charAt( releaseNumber.length() - 1 );
		if( lastChar >= 'A' && lastChar <= 'Z' )
		{
			releaseNumber = releaseNumber.substring( 0, releaseNumber.length()-1 );
		}
		return Integer.parseInt( releaseNumber );
	}
	
	/**
	 * "12B" gives "B"; "12" gives " ", which serves as the lowest letter in comparisons.
	 */
	private String getReleaseNumberPartLetter( String releaseNumber )
	{
		char lastChar = releaseNumber.charAt( releaseNumber.length() - 1 );
		if( lastChar >= 'A' && lastChar <= 'Z' )
		{
			return String.valueOf( lastChar );
		}
		return " ";
	}

	/**
	 * Returns the bean id of the root of the "/product.xml" product tree, or "" on
	 * ServiceException. With "" the caller builds "$P(.key.UID)".
	 */
	private String GetProductID()
	{	
		try
		{
 			ProductService ps = 
 				(ProductService) getWizardBean().getServices().getService( "productService" );
 			ProductTree t =
 				ps.getSoftwareObjectTree( "/product.xml", null);
 			ProductBean root = t.getRoot();
 			// The tree root is cast to Product, so it must be one.
 			Product product = (Product) root;
 			String productID = product.getBeanId();
		 
			return productID;
		}
		catch( ServiceException e )
		{
			return "";
		}
	}
	
	public String defaultName() {
		return "Software Object Installation Location Exists Condition";
	}
	
	/**
	 * An evaluate mode of 2 gives "Standard Wizard must not be enabled."; any other mode gives
	 * "Standard Wizard must be enabled."
	 */
	public String describe() {
		String msg = "Standard Wizard must ";
		
		if (getEvaluate() == 2) {
			msg += "not ";
		}
		
		msg += "be enabled.";
		
		return msg;
	}
	
	/**
	 * Registers the two services this class looks up by name, so they are available when the
	 * condition runs.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService( "productService" );
		support.putRequiredService( "registryService" );
	}
}
