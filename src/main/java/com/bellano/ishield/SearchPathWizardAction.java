/*
 * Finds an installed copy of a product that fits the configured codes and writes its folder into
 * the installLocation property of the root bean of /product.xml. If nothing suitable is found, it
 * activates a warning panel in the wizard instead. execute splits searchPath into product, major
 * and minor version, then tries a fixed sequence of candidates. Each candidate is checked first
 * against the InstallShield software registry through character masks, then against Windows
 * registry subkey names or, on macOS, preference plist file names. Without minBuildNumber the
 * first candidate that fits wins; with it, candidates are collected and one whose
 * ProductVersion.xml build number is high enough is chosen, otherwise an older-build text is
 * shown. All inputs arrive through the bean setters, and build must register the services that
 * execute later looks up.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A wizard action configured entirely through string bean properties. The only output is the
 * installLocation product property, the foundInstallLocation field and the state of the search
 * path warning panel.
 */
public class SearchPathWizardAction extends WizardAction
{
	/**
	 * The platform codes are compared as decimal strings, through Integer.toString, against
	 * productPlatformCode. The 64-bit Windows search treats a productPlatformCode of F as a
	 * request to try both 1 and 2.
	 */
	public static final int PLATFORM_WIN32 = 1;
    public static final int PLATFORM_WIN64 = 2;
    public static final int PLATFORM_MAC32 = 3;
    public static final int PLATFORM_MAC64 = 4;
    
    // Attributes

    private String productCode = "";
    private String productStartCode = "";
    private String productSoloCode = "";
    private String productPlatformCode = "";
    private String productVersionMajorCode = "";
    private String productVersionMinorCode = "";
    private String productCountryCode = "";
    private String productReleaseCode = "";
    /**
     * Must contain a space and, after it, a dot, or execute throws when splitting it. For example,
     * XY 21.0 gives product XY, major 21 and minor 0.
     */
    private String searchPath = "";
    /**
     * When empty, the registry and plist scanners accept any language token. execute also passes
     * an empty language explicitly in its any-country rounds.
     */
    private String searchLanguage = "";
    /**
     * Read directly by all four registry and plist scanners as the required release letter prefix.
     * For example, R matches a release token R3; it is not passed to them as a parameter.
     */
    private String searchRelease = "";
    /**
     * Parsed with Integer.parseInt in the first pass of match, matchInRegistry and matchInPlist
     * whenever they hold a candidate. If it is not a plain decimal number, a NumberFormatException
     * escapes execute.
     */
    private String searchReleaseNumber = "";
    
    /**
     * Placed in the full-edition masks directly after the country part. The start and solo masks
     * put subTypeStartCode or subTypeSoloCode in the same place.
     */
    private String subTypeFullCode = "";
    private String subTypeStudUnivCode = "";
    private String subTypeUnivCode = "";
    private String subTypeStudCode = "";
    private String subTypeStartCode = "";
    private String subTypeSoloCode = "";
    
    /**
     * Empty selects the first-match search in execute; any other value selects the
     * collect-and-compare search. It is compared as a string with four-character build numbers.
     */
    private String minBuildNumber = "";
    /**
     * Used only as text arguments for the localized warning messages.
     */
    private String searchProductNameAndVersion = "";
    /**
     * Compared case-insensitively with MAC64 on macOS to choose the -64 variant of the short
     * product name used in plist file names.
     */
    private String searchPlatform = "";
    
    /**
     * Holds the last location stored by SetInstallLocation; CheckBuildNumber reads it for its
     * message.
     */
    private String foundInstallLocation = "";
    
    //-----------------
    // Public Methods
    //-----------------
    
    public void execute( WizardBeanEvent event )
	{
    	
    	// The log bean is optional. Every log call below is guarded, so the search behaves the
    	// same without it.
    	GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
    	
    	if (wizardBean != null)
    	{
    		gsLogAll = (GSLogAll)wizardBean;
    	}
    	
    	if (gsLogAll != null)
    	{
    		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + ")");
    	}
		

		// split product from version
		
		int pos = searchPath.indexOf( ' ' );
		// With no space, pos is -1 and substring(0, -1) throws, so searchPath must have the form
		// product, space, version.
		String searchProduct = searchPath.substring( 0, pos );
		String searchVersionMajor = searchPath.substring( pos + 1 );
		
		// split version from language
		
		pos = searchVersionMajor.indexOf( '.' );
		// Minor is cut before searchVersionMajor is shortened, because both come from the same
		// string. Only the first dot splits, so a rest of 21.0.3 gives major 21 and minor 0.3.
		String searchVersionMinor = searchVersionMajor.substring( pos + 1 );
		searchVersionMajor = searchVersionMajor.substring( 0, pos );
		
		// This branch returns on the first candidate that fits and applies no build check at all.
		if( minBuildNumber.length() == 0 )			//	without minimum build number
		{
			if (gsLogAll != null)
        	{
        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): without minimum build number");
        	}
			
			// The OS is tested at run time here, while build tests it at build time to decide
			// which helper services are packed.
			if( !OS.isMacOSX() )		//	WINDOWS
			{
				// Two sibling keys under HKEY_CURRENT_USER are listed. The 64-bit rounds read the
				// -64 key and pass searchProduct plus -64, so the product token inside its subkey
				// names compares equal.
				String key = "SOFTWARE\\Bellano\\" + searchProduct;
				String key64 = "SOFTWARE\\Bellano\\" + searchProduct + "-64";
				
				int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
				
				// The mere presence of a bean with this id switches all registry reads to the
				// 64-bit view. matchInRegistry and getInstallationLocationFromRegistry repeat the
				// same test for their value reads.
				if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
				{
					wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
				}
				
				// A GSServiceException from the service lookup or any registry call is swallowed
				// by the empty catch below. Control then falls through to the generic not-found
				// warning after this if/else.
				try
				{
					// Works only if build packed GSWinRegistryUtilsService into the installer;
					// otherwise getService throws and the catch takes over.
					GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService)GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME,this);
					
					// Starting from empty arrays means a missing key gives length 0, and the
					// scanners then find nothing instead of failing.
					String [] subKeyName = new String[0];
					
					if (gswrs.keyExists(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key))
					{
						subKeyName = gswrs.getSubKeyNames(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key);
					}
					
					// Each array and its length travel separately to the scanners, which loop only
					// up to the length given.
					int length = subKeyName.length;
					
					String [] subKeyName64 = new String[0];
					
					if (gswrs.keyExists(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key64))
					{
						subKeyName64 = gswrs.getSubKeyNames(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key64);
					}
					
					int length64 = subKeyName64.length;
					
					// On a 64-bit OS there are twelve rounds, each gated by productPlatformCode. F
					// runs both the 64-bit and the 32-bit variant, 2 only the 64-bit ones and 1
					// only the 32-bit ones.
					if( gswrs.is64BitOS() )		//	64 BIT SYSTEM
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): 64 bit os");
			        	}
						
						// The order is exact full, exact start, exact solo, then the same three
						// for any country, each time 64-bit before 32-bit. Because the first
						// success returns, earlier rounds take precedence.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding exact 64 bit version among installed versions
						{
							// MatchToMask treats every F as a wildcard, so only the inserted
							// codes, the platform digit and the trailing 000 are compared with
							// each software UID. The filler lengths fix the positions at which
							// those codes must sit.
							String ExactMaskFull64 = productCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							// On success match has already stored the folder through
							// SetInstallLocation, so returning here leaves the result in place.
							if( match( ExactMaskFull64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask full 64 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							// Falls back to the subkey names under the -64 key. An empty subtype
							// argument accepts only names that carry no subtype token.
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, searchLanguage, "", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 64 match in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
							
						// The same pair for the 32-bit code, reading the plain product key and its
						// subkey list.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding exact 32 bit version among installed versions
						{
							String ExactMaskFull32 = productCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( ExactMaskFull32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask full 32 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							if( matchInRegistry( gswrs,key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 32 match in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
						
						// In the start-edition rounds, productStartCode and subTypeStartCode
						// replace the full codes in the mask, and the registry check requires the
						// subtype token START.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding start 64 bit version among installed versions
						{
							String ExactMaskStart64 = productStartCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( ExactMaskStart64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask start 64 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, searchLanguage, "START", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 64 start in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
						
						// Same start-edition check for the 32-bit code, against the plain key.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding start 32 bit version among installed versions
						{
							String ExactMaskStart32= productStartCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( ExactMaskStart32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask start 32 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "START", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 32 start in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
						
						// The solo-edition rounds use productSoloCode and subTypeSoloCode, and
						// require the subtype token SOLO in the registry.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding solo 64 bit version among installed versions
						{
							String ExactMaskSolo64 = productSoloCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( ExactMaskSolo64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask solo 64 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, searchLanguage, "SOLO", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 64 solo in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
						
						// Same solo-edition check for the 32-bit code, against the plain key.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding solo 32 bit version among installed versions
						{
							String ExactMaskSolo32 = productSoloCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( ExactMaskSolo32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask solo 32 match");
					        	}
								
								return;		//	found exact match in vpd files
							}
							
							if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "SOLO", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full 32 solo in registry");
					        	}
								
								return;		//	found exact match registry
							}
						}
						
						// The any-country rounds put FF where productCountryCode stood, making
						// those mask positions wildcards. They also pass an empty language, so
						// matchInRegistry skips its language test.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding any country 64 bit version among installed versions
						{
							String AnyCountryMaskFull64 = productCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( AnyCountryMaskFull64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask full 64 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, "", "", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 64 match in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
							
						// Any-country full round for the 32-bit code, with the plain key.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding any country 32 bit version among installed versions
						{
							String AnyCountryMaskFull32 = productCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF"
								+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
			
							if( match( AnyCountryMaskFull32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask full 32 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 32 match in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
							
						// Any-country start round, 64-bit; the subtype must still be START.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding any country start 64 bit version among installed versions
						{
							String AnyCountryMaskStart64 = productStartCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ "FF" + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( AnyCountryMaskStart64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask start 64 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, "", "START", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 64 start in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
						
						// Any-country start round, 32-bit, plain key.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding any country start 32 bit version among installed versions
						{
							String AnyCountryMaskStart32 = productStartCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF"
								+ "FF" + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( AnyCountryMaskStart32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask start 32 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "START", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 32 start in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
						
						// Any-country solo round, 64-bit; the subtype must still be SOLO.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )	//	finding any country solo 64 bit version among installed versions
						{
							String AnyCountryMaskSolo64 = productSoloCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ "FF" + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( AnyCountryMaskSolo64, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask solo 64 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, "", "SOLO", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 64 solo in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
						
						// Last round on a 64-bit OS: any-country solo for the 32-bit code.
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )	//	finding any country solo 32 bit version among installed versions
						{
							String AnyCountryMaskSolo32 = productSoloCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF"
								+ "FF" + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
							
							if( match( AnyCountryMaskSolo32, searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask solo 32 match");
					        	}
								
								return;		//	found match in vpd files
							}
							
							if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "SOLO", searchReleaseNumber ) )
							{
								if (gsLogAll != null)
					        	{
					        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 32 solo in registry");
					        	}
								
								return;		//	found match in registry
							}
						}
						
						// Reached when every enabled round failed. With F, execution leaves this
						// block and ends at the generic warning after the catch; with a single
						// platform code, a platform-specific text is set and the method returns.
						if( !productPlatformCode.equals("F") )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): bit version product not found");
				        	}
							
							// The wizard tree must contain a bean with this id of type
							// GSUserInputPanel, or the cast or setActive fails with a runtime
							// exception.
							WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
							GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
							gsSUserInputPanel.setActive( true );		//	show search path warning panel
							
							// Only field 0 of the panel's own field array is written.
							UserInputField[] userInputField = gsSUserInputPanel.getFields();
							
							// Code 1 selects the 32 text. Any other non-F code, including one that
							// is neither 1 nor 2, selects the 64 text.
							if( productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )
							{
								// The text goes through resolveString twice, so any placeholder
								// left in the output of the first resolution is resolved by the
								// second.
								userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathNotFoundWarning.textPlatform, 32, " + searchProductNameAndVersion + ")")));
							}
							else
							{
								userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathNotFoundWarning.textPlatform, 64, " + searchProductNameAndVersion + ")")));
								
							}
							
							return;
						}	
					}
					else	//	32 bit system
					{
						// On a 32-bit OS the configured productPlatformCode goes into the mask
						// unchanged, so an F here simply becomes one more wildcard position. Only
						// the plain key is read, in the same six-round order as above.
						String ExactMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( ExactMaskFull, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask full match");
				        	}
							
							return;		//	found exact match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full match in registry");
				        	}
							
							return;		//	found exact match registry
						}
						
						// Exact start round; the registry check below requires the subtype START.
						String ExactMaskStart = productStartCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ productCountryCode + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( ExactMaskStart, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask start match");
				        	}
							
							return;		//	found exact match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "START", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full start in registry");
				        	}
							
							return;		//	found exact match registry
						}
						
						// Exact solo round; the registry check requires the subtype SOLO.
						String ExactMaskSolo = productSoloCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ productCountryCode + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( ExactMaskSolo, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask solo match");
				        	}
							
							return;		//	found exact match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "SOLO", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full solo in registry");
				        	}
							
							return;		//	found exact match registry
						}
						
						// The any-country rounds follow; FF replaces the country code and the
						// language is not checked.
						String AnyCountryMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( AnyCountryMaskFull, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask full match");
				        	}
				
							return;		//	found match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full match in registry");
				        	}
							
							return;		//	found match in registry
						}
						
						String AnyCountryMaskStart = productStartCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ "FF" + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( AnyCountryMaskStart, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask start match");
				        	}
							
							return;		//	found match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "START", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 64 start in registry");
				        	}
							
							return;		//	found match in registry
						}
						
						String AnyCountryMaskSolo = productSoloCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ "FF" + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
						
						if( match( AnyCountryMaskSolo, searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask solo match");
				        	}
							
							return;		//	found match in vpd files
						}
						
						if( matchInRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "SOLO", searchReleaseNumber ) )
						{
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full solo in registry");
				        	}
							
							return;		//	found match in registry
						}
						
					}
				}
				catch (GSServiceException gssex) 
				{
					
				}
			}
			else	//	MAC
			{
				// The product part of searchPath is compared with a fixed name, ignoring case, and
				// on a match it is replaced by the short name that the plist file names use. MAC64
				// in searchPlatform selects the -64 form.
				if (searchProduct.compareToIgnoreCase ("ArchiCAD") == 0) 
				{
					searchProduct = "AC";
					
					if (searchPlatform.compareToIgnoreCase ("MAC64") == 0) 
					{
						searchProduct = "AC-64";
					}
				}
				
				// resolveString expands the $D(home) placeholder to the user's home folder. The
				// Library/Preferences folder below it is the only place searched for plist files.
				String preferencesPath = resolveString("$D(home)");
				
				preferencesPath += "/Library/Preferences";
				
				File preferencesFolder = new File(preferencesPath);
				
				// Without this folder all rounds are skipped and the generic warning at the end of
				// the branch is shown.
				if( preferencesFolder.exists() )		//  if Preferences folder exists
				{
					// The whole folder listing is passed on; matchInPlist filters the names
					// itself, so the listing order decides ties.
					File preferencesFiles[] = preferencesFolder.listFiles();
					
					int length = preferencesFiles.length;
					
					// macOS runs the same six rounds as a 32-bit Windows system, with matchInPlist
					// in place of matchInRegistry and no -64 key list.
					String ExactMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( ExactMaskFull, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask full match");
			        	}
						
						return;		//	found exact match in vpd files
					}
					
					// A plist fits only if its name carries the searched language and no subtype
					// token.
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full match in plist");
			        	}
						
						return;		//	found exact match plist
					}
					
					String ExactMaskStart = productStartCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ productCountryCode + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( ExactMaskStart, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask start match");
			        	}
						
						return;		//	found exact match in vpd files
					}
					
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "START", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full start in plist");
			        	}
						
						return;		//	found exact match plist
					}
					
					String ExactMaskSolo = productSoloCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ productCountryCode + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( ExactMaskSolo, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact mask solo match");
			        	}
						
						return;		//	found exact match in vpd files
					}
					
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "SOLO", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact full solo in plist");
			        	}
						
						return;		//	found exact match plist
					}
					
					String AnyCountryMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( AnyCountryMaskFull, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask full match");
			        	}
						
						return;		//	found match in vpd files
					}
					
					// From here on the language is not checked; only product, version, release
					// letter and subtype must agree.
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full match in plist");
			        	}
						
						return;		//	found match plist
					}
					
					String AnyCountryMaskStart = productStartCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ "FF" + subTypeStartCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( AnyCountryMaskStart, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask start match");
			        	}
						
						return;		//	found match in vpd files
					}
					
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "START", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full 64 start in plist");
			        	}
						
						return;		//	found match plist
					}
					
					String AnyCountryMaskSolo = productSoloCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ "FF" + subTypeSoloCode + "FFFF" + productReleaseCode + "F000";
					
					if( match( AnyCountryMaskSolo, searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any mask solo match");
			        	}
						
						return;		//	found match in vpd files
					}
					
					if( matchInPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "SOLO", searchReleaseNumber ) )
					{
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any full solo in plist");
			        	}
						
						return;		//	found match plist
					}
				}
			}
			
			// This is the common end for any first-match search that did not return. That covers
			// Windows with platform F and no hit, a swallowed service failure, a missing
			// Preferences folder, or no hit on macOS. Only the panel is activated; no field value
			// is set here.
			if (gsLogAll != null)
        	{
        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): not found product");
        	}
			
			WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
			GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
			gsSUserInputPanel.setActive( true );		//	show search path warning panel
		}
		else		//	with minimum build number
		{
			// From here each platform collects an exact and an any-country candidate, checks their
			// build numbers against minBuildNumber, and then chooses among three outcomes.
			if (gsLogAll != null)
        	{
        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): with minimum build number");
        	}
			
			if( !OS.isMacOSX() )		//	WINDOWS
			{
				// The keys and the WOW64 view are chosen exactly as in the first-match branch.
				String key = "SOFTWARE\\Bellano\\" + searchProduct;
				String key64 = "SOFTWARE\\Bellano\\" + searchProduct + "-64";

				int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
				
				if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
				{
					wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
				}
				
				// Every path inside this try returns. Only a swallowed GSServiceException reaches
				// the generic warning after the platform branches.
				try
				{
					GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService)GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME,this);
					
					String [] subKeyName = new String[0];
					
					if (gswrs.keyExists(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key))
					{
						subKeyName = gswrs.getSubKeyNames(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key);
					}
					int length = subKeyName.length;
					
					String [] subKeyName64 = new String[0];
					
					if (gswrs.keyExists(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key64))
					{
						subKeyName64 = gswrs.getSubKeyNames(GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key64);
					}
					
					int length64 = subKeyName64.length;
					
					// On a 64-bit OS up to four candidates are gathered before any decision: exact
					// and any-country, each for 64 and 32 bit as productPlatformCode allows.
					if( gswrs.is64BitOS() )		//	64 BIT SYSTEM
					{
						// An empty string and a false flag stand for a candidate that was not
						// searched, for example the 64-bit ones when productPlatformCode is 1.
						String exactInstallLocation64 = "";
						String exactInstallLocation32 = "";
						boolean exact64GoodBuildNum = false;
						boolean exact32GoodBuildNum = false;
						
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )
						{
							String ExactMaskFull64 = productCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							// An empty build argument makes getInstallationLocationFromVpd return
							// the highest existing release without any build check. The registry
							// fallback runs only if that result is empty.
							exactInstallLocation64 = getInstallationLocationFromVpd( ExactMaskFull64, "" );
				
							if( exactInstallLocation64.length() == 0 )		//	couldn't find on installed programs
							{
								exactInstallLocation64 = getInstallationLocationFromRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, searchLanguage, "", "" );
							}
							
							// The build check happens afterwards. For an empty location the flag
							// cannot matter, because the decision below also requires a non-empty
							// path.
							exact64GoodBuildNum = isGoodBuildNum( getBuildNumber( exactInstallLocation64 ) );
						}
							
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )
						{
							String ExactMaskFull32 = productCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							exactInstallLocation32 = getInstallationLocationFromVpd( ExactMaskFull32, "" );
				
							if( exactInstallLocation32.length() == 0 )		//	couldn't find on installed programs
							{
								exactInstallLocation32 = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", "" );
							}
							
							exact32GoodBuildNum = isGoodBuildNum( getBuildNumber( exactInstallLocation32 ) );
						}
						
						String anyCountryInstallLocation64 = "";
						String anyCountryInstallLocation32 = "";
						boolean anyCountry64GoodBuildNum = false;
						boolean anyCountry32GoodBuildNum = false;
						
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN64 ) ) )
						{
							String AnyCountryMaskFull64 = productCode + "FFF" + PLATFORM_WIN64 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
			
							// The any-country search runs twice. The first search passes
							// minBuildNumber, so only a folder meeting it is returned and the flag
							// stays true; if it finds nothing, the flag turns false and a second
							// search without the filter records any older install for the decision
							// below.
							anyCountry64GoodBuildNum = true;
							
							// Only the highest existing release per UID is build-checked. An older
							// release with a good build behind a newer one with a low build is
							// therefore not returned.
							anyCountryInstallLocation64 = getInstallationLocationFromVpd( AnyCountryMaskFull64, minBuildNumber );
				
							if( anyCountryInstallLocation64.length() == 0 )		//	couldn't find on installed programs
							{
								anyCountryInstallLocation64 = getInstallationLocationFromRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, "", "", minBuildNumber );
							}
							
							if( anyCountryInstallLocation64.length() == 0 )		//	no installation with good build number
							{
								anyCountry64GoodBuildNum = false;
							}
							
							if( anyCountryInstallLocation64.length() == 0 )		//	couldn't find on installed programs
							{
								anyCountryInstallLocation64 = getInstallationLocationFromVpd( AnyCountryMaskFull64, "" );
								
								if( anyCountryInstallLocation64.length() == 0 )		//	couldn't find on installed programs
								{
									anyCountryInstallLocation64 = getInstallationLocationFromRegistry( gswrs, key64, subKeyName64, length64, searchProduct + "-64", searchVersionMajor, searchVersionMinor, "", "", "" );
								}
							}
						}
							
						if( productPlatformCode.equals("F") || productPlatformCode.equals( Integer.toString( PLATFORM_WIN32 ) ) )
						{
							String AnyCountryMaskFull32 = productCode + "FFF" + PLATFORM_WIN32 + "FFF"
								+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
								+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
							
							// Same two-step any-country search for the 32-bit code, against the
							// plain key list.
							anyCountry32GoodBuildNum = true;
							
							anyCountryInstallLocation32 = getInstallationLocationFromVpd( AnyCountryMaskFull32, minBuildNumber );
				
							if( anyCountryInstallLocation32.length() == 0 )		//	couldn't find on installed programs
							{
								anyCountryInstallLocation32 = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", minBuildNumber );
							}
							
							if( anyCountryInstallLocation32.length() == 0 )		//	no installation with good build number
							{
								anyCountry32GoodBuildNum = false;
							}
							
							if( anyCountryInstallLocation32.length() == 0 )		//	couldn't find on installed programs
							{
								anyCountryInstallLocation32 = getInstallationLocationFromVpd( AnyCountryMaskFull32, "" );
								
								if( anyCountryInstallLocation32.length() == 0 )		//	couldn't find on installed programs
								{
									anyCountryInstallLocation32 = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", "" );
								}
							}
						}
						
						
						// The priority is exact 64, exact 32, any-country 64, then any-country 32.
						// The first candidate with a path and a good build is stored and ends
						// execute.
						if( exactInstallLocation64.length() != 0 && exact64GoodBuildNum )
						{
							SetInstallLocation( exactInstallLocation64 );
							// Besides being logged, each chosen location is printed to standard
							// output.
							System.out.println ("exactInstallLocation64:" + exactInstallLocation64);
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact 64 product found with good min build num");
				        	}
							
							return;
						}
						
						if( exactInstallLocation32.length() != 0 && exact32GoodBuildNum )
						{
							SetInstallLocation( exactInstallLocation32 );
							System.out.println ("exactInstallLocation32:" + exactInstallLocation32);
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact 32 product found with good min build num");
				        	}
							
							return;
						}
						
						if( anyCountryInstallLocation64.length() != 0 && anyCountry64GoodBuildNum )
						{
							SetInstallLocation( anyCountryInstallLocation64 );
							System.out.println ("anyCountryInstallLocation64:" + anyCountryInstallLocation64);
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any 64 product found with good min build num");
				        	}
							
							return;
						}
						
						if( anyCountryInstallLocation32.length() != 0 && anyCountry32GoodBuildNum )
						{
							SetInstallLocation( anyCountryInstallLocation32 );
							System.out.println ("anyCountryInstallLocation32:" + anyCountryInstallLocation32);
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any 32 product found with good min build num");
				        	}
							
							return;
						}
						
						// Nothing was found in any form, so the plain warning is shown without a
						// text.
						if( exactInstallLocation64.length() == 0 && exactInstallLocation32.length() == 0
						 && anyCountryInstallLocation64.length() == 0 && anyCountryInstallLocation32.length() == 0 )
						{
							WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
							GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
							gsSUserInputPanel.setActive( true );		//	show search path warning panel
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product not found");
				        	}
							
							return;
						}
						
						// Some install exists, but none met the build number. The warning gets the
						// found-but-older text, and navigation option 0 is set only in this case.
						WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
						GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
						gsSUserInputPanel.setActive( true );		//	show search path warning panel
						
						UserInputField[] userInputField = gsSUserInputPanel.getFields();
						
						// searchProductNameAndVersion fills both the second and third arguments of
						// the text. $P(displayName) is left for resolveString to expand.
						userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathFoundButOlder.text, $P(displayName), " + searchProductNameAndVersion + ", " + searchProductNameAndVersion + ")")));
						gsSUserInputPanel.setNavigationOptions( 0 );
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product found but old build num");
			        	}
						
						return;
					}
					else		//	32 BIT SYSTEM
					{
						// On a 32-bit system the same logic runs with one exact and one
						// any-country candidate, using the configured platform code and only the
						// plain key.
						String ExactMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
						
						String exactInstallLocation = getInstallationLocationFromVpd( ExactMaskFull, "" );
			
						if( exactInstallLocation.length() == 0 )		//	couldn't find on installed programs
						{
							exactInstallLocation = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", "" );
						}
						
						boolean exactGoodBuildNum = isGoodBuildNum( getBuildNumber( exactInstallLocation ) );
						
						String AnyCountryMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
							+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
							+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
		
						boolean anyCountryGoodBuildNum = true;
						
						// As on 64-bit, the first any-country try is filtered by build, and
						// anyCountryGoodBuildNum records whether that filtered try succeeded.
						String anyCountryInstallLocation = getInstallationLocationFromVpd( AnyCountryMaskFull, minBuildNumber );
			
						if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
						{
							anyCountryInstallLocation = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", minBuildNumber );
						}
						
						if( anyCountryInstallLocation.length() == 0 )		//	no installation with good build number
						{
							anyCountryGoodBuildNum = false;
						}
						
						if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
						{
							anyCountryInstallLocation = getInstallationLocationFromVpd( AnyCountryMaskFull, "" );
							
							if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
							{
								anyCountryInstallLocation = getInstallationLocationFromRegistry( gswrs, key, subKeyName, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", "" );
							}
						}
						
						
						// The exact candidate wins over any-country when both have a good build.
						if( exactInstallLocation.length() != 0 && exactGoodBuildNum )
						{
							SetInstallLocation( exactInstallLocation );
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact product found with good min build num");
				        	}
							
							return;
						}
						
						if( anyCountryInstallLocation.length() != 0 && anyCountryGoodBuildNum )
						{
							SetInstallLocation( anyCountryInstallLocation );
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any product found with good min build num");
				        	}
							
							return;
						}
						
						// Neither candidate exists, so only the plain warning is shown.
						if( exactInstallLocation.length() == 0 && anyCountryInstallLocation.length() == 0 )
						{
							WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
							GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
							gsSUserInputPanel.setActive( true );		//	show search path warning panel
							
							if (gsLogAll != null)
				        	{
				        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product not found");
				        	}
							
							return;
						}
						
						// A candidate exists but with a low build, so the older-build text is
						// shown with navigation option 0, exactly as on 64-bit.
						WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
						GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
						gsSUserInputPanel.setActive( true );		//	show search path warning panel
						
						UserInputField[] userInputField = gsSUserInputPanel.getFields();
						
						userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathFoundButOlder.text, $P(displayName), " + searchProductNameAndVersion + ", " + searchProductNameAndVersion + ")")));
						gsSUserInputPanel.setNavigationOptions( 0 );
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product found but old build num");
			        	}
						
						return;
					}
				}
				catch (GSServiceException gssex) 
				{
					
				}
			}
			else	//	MAC
			{
				// The same short-name substitution as in the first-match branch, because the plist
				// names use the short form.
				if (searchProduct.compareToIgnoreCase ("ArchiCAD") == 0) 
				{
					searchProduct = "AC";
					
					if (searchPlatform.compareToIgnoreCase ("MAC64") == 0) 
					{
						searchProduct = "AC-64";
					}
				}
				
				String preferencesPath = resolveString("$D(home)");
				
				preferencesPath += "/Library/Preferences";
				
				File preferencesFolder = new File(preferencesPath);
				
				if( preferencesFolder.exists() )		//  if Preferences folder exists
				{
					// All candidates below come from either the InstallShield registry or this
					// listing of preference files.
					File preferencesFiles[] = preferencesFolder.listFiles();
					
					int length = preferencesFiles.length;
					
					String ExactMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ productCountryCode + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
					
					String exactInstallLocation = getInstallationLocationFromVpd( ExactMaskFull, "" );
		
					if( exactInstallLocation.length() == 0 )		//	couldn't find on installed programs
					{
						// Unlike the Windows paths, the exact plist fallback already filters by
						// minBuildNumber. An exact plist hit that is too old therefore comes back
						// empty and is treated like a missing one.
						exactInstallLocation = getInstallationLocationFromPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, searchLanguage, "", minBuildNumber );
					}
					
					// For a location coming from the InstallShield registry, this is the only
					// build check; a plist result already passed one.
					boolean exactGoodBuildNum = isGoodBuildNum( getBuildNumber( exactInstallLocation ) );
					
					String AnyCountryMaskFull = productCode + "FFF" + productPlatformCode + "FFF"
						+ productVersionMajorCode + "FF" + productVersionMinorCode + "FF" 
						+ "FF" + subTypeFullCode + "FFFF" + productReleaseCode + "F000";
	
					boolean anyCountryGoodBuildNum = true;
					
					// The any-country search uses the same two-step filtered-then-unfiltered
					// scheme as on Windows, with the plist scanner as fallback.
					String anyCountryInstallLocation = getInstallationLocationFromVpd( AnyCountryMaskFull, minBuildNumber );
		
					if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
					{
						anyCountryInstallLocation = getInstallationLocationFromPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", minBuildNumber );
					}
					
					if( anyCountryInstallLocation.length() == 0 )		//	no installation with good build number
					{
						anyCountryGoodBuildNum = false;
					}
					
					if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
					{
						anyCountryInstallLocation = getInstallationLocationFromVpd( AnyCountryMaskFull, "" );
						
						if( anyCountryInstallLocation.length() == 0 )		//	couldn't find on installed programs
						{
							anyCountryInstallLocation = getInstallationLocationFromPlist( preferencesFiles, length, searchProduct, searchVersionMajor, searchVersionMinor, "", "", "" );
						}
					}
					
					
					// The decision order is the same as on a 32-bit Windows system: exact with
					// good build, then any-country with good build.
					if( exactInstallLocation.length() != 0 && exactGoodBuildNum )
					{
						SetInstallLocation( exactInstallLocation );
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): exact product found with good min build num");
			        	}
						
						return;
					}
					
					if( anyCountryInstallLocation.length() != 0 && anyCountryGoodBuildNum )
					{
						SetInstallLocation( anyCountryInstallLocation );
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): any product found with good min build num");
			        	}
						
						return;
					}
					
					// No install at all: plain warning.
					if( exactInstallLocation.length() == 0 && anyCountryInstallLocation.length() == 0 )
					{
						WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
						GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
						gsSUserInputPanel.setActive( true );		//	show search path warning panel
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product not found");
			        	}
						
						return;
					}
					
					// An install exists but its build is too low, so the older-build text and
					// navigation option 0 are used.
					WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
					GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
					gsSUserInputPanel.setActive( true );		//	show search path warning panel
					
					UserInputField[] userInputField = gsSUserInputPanel.getFields();
					
					userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathFoundButOlder.text, $P(displayName), " + searchProductNameAndVersion + ", " + searchProductNameAndVersion + ")")));
					gsSUserInputPanel.setNavigationOptions( 0 );
					
					if (gsLogAll != null)
		        	{
		        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): product found but old build num");
		        	}
					
					return;
				}
			}
			
			// Reached after a swallowed service failure on Windows or when the Preferences folder
			// is missing on macOS. The plain warning is shown without a text.
			if (gsLogAll != null)
        	{
        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): not found product");
        	}
			
			WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
			GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
			gsSUserInputPanel.setActive( true );		//	show search path warning panel
		}
	}
    
    //------------------
    // Private Methods
    //------------------
	
    private boolean match( String mask, String searchReleaseNumber )
	{
		// Checks every software UID in the InstallShield registry service that fits the mask and,
		// per UID, finds the highest release whose files still exist. On success it stores that
		// folder through SetInstallLocation and returns true; a ServiceException gives false.
		try
		{
			RegistryService regService = (RegistryService) getService( "registryService" );
			
			String[] UIDs;
			
			UIDs = regService.getAllSoftwareObjectUIDs();
			
			String UID = "";
			
	        // Pass 0 accepts a UID only when its highest existing release number equals
	        // searchReleaseNumber; pass 1 takes the first fitting UID with any existing release.
	        // Example: releases 3 and 5 exist and 3 is searched: pass 0 sees highest 5 and rejects
	        // it, then pass 1 stores the folder of release 5.
	        for (int m = 0; m < 2; m ++)		//	1. pass requires the searched release number, 2. pass accepts any release
	        {
	        	for( int j = 0; j < UIDs.length; j++ )
				{
					if( MatchToMask( UIDs[j], mask ) )
					{
						UID = UIDs[j];
						
						SoftwareObject[] softObj = regService.getSoftwareObjects( UID );
						
						// This state is reset for every fitting UID, so the best release is chosen
						// within one UID only, never across UIDs.
						int indexhighest = -1;
						
						String highestinstalledReleaseNumber = "";
						
						int highestinstalledReleaseNumberPartNumber = 0;
						
						String highestinstalledReleaseNumberPartLetter = " ";
						
						for( int i = 0; i < softObj.length; i++ )
						{
							String installedReleaseInstallLocation = softObj[i].getInstallLocation();
							String installedArchiCADBinaryPath = "";
							
							if( !OS.isMacOSX() )
							{
								// On Windows, a fixed executable file directly inside the install
								// folder must exist for the object to count.
								installedReleaseInstallLocation += File.separator + "ArchiCAD.exe";
							}
							else
							{
							    // On macOS the expected bundle name includes
							    // productVersionMajorCode, and the executable under Contents/MacOS
							    // inside it must exist too.
							    installedReleaseInstallLocation += "/ArchiCAD " + productVersionMajorCode + ".app";
								
								installedArchiCADBinaryPath = installedReleaseInstallLocation + "/Contents/MacOS/ArchiCAD";
								
								// If that bundle is missing, the folder is scanned for an entry
								// with a fixed prefix, whose length is 12, and the suffix .app.
								// The first one whose four characters in between parse to 2010 or
								// more is used. For example, a suffix of 2011 is accepted, while
								// 2009 or a non-numeric suffix, which parses to 0, is not.
								if (!new File(installedReleaseInstallLocation).exists()) 
								{
									if (new File(softObj[i].getInstallLocation()).exists()) 
									{
										File[] files = new File(softObj[i].getInstallLocation()).listFiles();
										
										for (int k = 0; k < files.length; k++) 
										{
											String name = files[k].getName();
											
											if (name.startsWith("ArchiCAD SE ") && name.endsWith(".app")) 
											{
												String yearString = name.substring(12,name.length()-4);
												
												if (yearString.length() == 4) 
												{
													int year = 0;
													
													try 
													{
														year = Integer.parseInt(yearString);
														
													} 
													catch (NumberFormatException e) 
													{
														year = 0;
													}
													
													if (year >= 2010) 
													{
														installedReleaseInstallLocation = files[k].getAbsolutePath();
														
														installedArchiCADBinaryPath = installedReleaseInstallLocation + "/Contents/MacOS/ArchiCAD";
														
														break;
													}
												}
											}
										}
									}
								}
							}
							
							File installedArchiCAD = new File(installedReleaseInstallLocation);
							
							boolean exists = false;
							
							
							// The flag ends true only if the path exists and, on macOS, the
							// executable inside the bundle exists as well. On Windows the binary
							// path stays empty, so the first check alone decides.
							if (installedArchiCAD.exists()) 
							{
								if (installedArchiCADBinaryPath.equals("")) 
								{
									exists = true;
									
								} 
								else if (new File(installedArchiCADBinaryPath).exists()) 
								{
									exists = true;
								}
							}
							
							if( exists )
							{
								// The release comes from the update part of the object's version
								// key. It must be non-empty and numeric apart from an optional
								// trailing capital letter, or the helpers below throw.
								String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
								
								int installedReleaseNumberPartNumber = getReleaseNumberPartNumber( installedReleaseNumber );
								
								String installedReleaseNumberPartLetter = getReleaseNumberPartLetter( installedReleaseNumber );
								
								// The first existing object seeds the best. A later one replaces
								// it only if its number is higher, or the number is equal and its
								// letter is later. Example: 12, 12A and 11B give 12A, because a
								// missing letter counts as a space, which sorts before A.
								if( highestinstalledReleaseNumber.compareTo( "" ) == 0 )
								{
									highestinstalledReleaseNumber = installedReleaseNumber;
									
									highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
									
									highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
									
									indexhighest = i;
								}
								else if( installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber ||
									( installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber &&
										installedReleaseNumberPartLetter.compareTo( highestinstalledReleaseNumberPartLetter ) > 0 ) )
								{
									highestinstalledReleaseNumber = installedReleaseNumber;
									
									highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
									
									highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
									
									indexhighest = i;
								}
							}
						}	
					 
						if( indexhighest != -1 )
						{	
							// Only the numeric part is compared with searchReleaseNumber, so 12A
							// satisfies a search for 12. The stored value is the install folder,
							// not the executable path built above.
							if( (( m == 0 ) && ( highestinstalledReleaseNumberPartNumber == Integer.parseInt( searchReleaseNumber )) ) || m == 1 )
							{
								SetInstallLocation( softObj[indexhighest].getInstallLocation() );
								
								return true;				
							}							
						}
					}
				}
			}
			
			return false;
		}
		catch (ServiceException se)
		{
			// Any service failure counts as no match, and execute continues with its next round.
			return false;
		}
	}
	
	/**
	 * A single-pass form of match that returns the folder instead of storing it. The first fitting
	 * UID whose highest existing release passes the check decides. An empty buildNum skips the
	 * build check; a non-empty one only switches it on, and the comparison itself uses the
	 * minBuildNumber field. It returns an empty string when nothing fits or on a ServiceException.
	 */
	private String getInstallationLocationFromVpd( String mask, String buildNum )
	{
		try
		{
			RegistryService regService = (RegistryService) getService("registryService");
			
			String[] UIDs;
			
			UIDs = regService.getAllSoftwareObjectUIDs();
			
			String UID = "";
			
			for( int j = 0; j < UIDs.length; j++ )
			{
				if( MatchToMask( UIDs[j], mask ) )
				{		
					UID = UIDs[j];
					
					SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
					
					int indexhighest = -1;
					
					String highestinstalledReleaseNumber = "";
					
					int highestinstalledReleaseNumberPartNumber = 0;
					
					String highestinstalledReleaseNumberPartLetter = " ";
					
					for( int i = 0; i < softObj.length; i++ )
					{
						// The existence test is the same as in match: the executable on Windows,
						// or the versioned bundle or a dated fallback bundle plus its executable
						// on macOS.
						String installedReleaseInstallLocation = softObj[i].getInstallLocation();
						String installedArchiCADBinaryPath = "";
						
						if( !OS.isMacOSX() )
						{
							installedReleaseInstallLocation += File.separator + "ArchiCAD.exe";
						}
						else
						{
						    installedReleaseInstallLocation += "/ArchiCAD " + productVersionMajorCode + ".app";
							
							installedArchiCADBinaryPath = installedReleaseInstallLocation + "/Contents/MacOS/ArchiCAD";
							
							if (!new File(installedReleaseInstallLocation).exists()) 
							{
								if (new File(softObj[i].getInstallLocation()).exists()) 
								{
									File[] files = new File(softObj[i].getInstallLocation()).listFiles();
									
									for (int k = 0; k < files.length; k++) 
									{
										String name = files[k].getName();
										
										if (name.startsWith("ArchiCAD SE ") && name.endsWith(".app")) 
										{
											String yearString = name.substring(12,name.length()-4);
											
											if (yearString.length() == 4) 
											{
												int year = 0;
												
												try 
												{
													year = Integer.parseInt(yearString);
													
												} 
												catch (NumberFormatException e) 
												{
													year = 0;
												}
												
												if (year >= 2010) 
												{
													installedReleaseInstallLocation = files[k].getAbsolutePath();
													
													installedArchiCADBinaryPath = installedReleaseInstallLocation + "/Contents/MacOS/ArchiCAD";
													
													break;
												}
											}
										}
									}
								}
							}
						}
						
						File installedArchiCAD = new File(installedReleaseInstallLocation);
						
						boolean exists = false;
						
						
						if (installedArchiCAD.exists()) 
						{
							if (installedArchiCADBinaryPath.equals("")) 
							{
								exists = true;
								
							} 
							else if (new File(installedArchiCADBinaryPath).exists()) 
							{
								exists = true;
							}
						}
						
						if( exists )
						{
							String installedReleaseNumber = softObj[i].getKey().getVersion().getUpdate();
							
							int installedReleaseNumberPartNumber = getReleaseNumberPartNumber( installedReleaseNumber );
							
							String installedReleaseNumberPartLetter = getReleaseNumberPartLetter( installedReleaseNumber );
							
							// The highest release is chosen with the same number-then-letter rule
							// as in match.
							if( highestinstalledReleaseNumber.compareTo( "" ) == 0 )
							{
								highestinstalledReleaseNumber = installedReleaseNumber;
								
								highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
								
								highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
								
								indexhighest = i;
							}
							else if( installedReleaseNumberPartNumber > highestinstalledReleaseNumberPartNumber ||
								( installedReleaseNumberPartNumber == highestinstalledReleaseNumberPartNumber &&
									installedReleaseNumberPartLetter.compareTo( highestinstalledReleaseNumberPartLetter ) > 0 ) )
							{
								highestinstalledReleaseNumber = installedReleaseNumber;
								
								highestinstalledReleaseNumberPartNumber = getReleaseNumberPartNumber( highestinstalledReleaseNumber );
								
								highestinstalledReleaseNumberPartLetter = getReleaseNumberPartLetter( highestinstalledReleaseNumber );
								
								indexhighest = i;
							}
						}
					}	
					
					if( indexhighest != -1 )
					{	
						if( buildNum.length() == 0 )
						{
							return softObj[indexhighest].getInstallLocation();
						}
						else
						{
							// The comparison is a string comparison. For example, a build of 0612
							// passes a minimum of 0600 and fails 0700. On failure the scan moves
							// on to the next UID.
							String foundBuildNum = getBuildNumber( softObj[indexhighest].getInstallLocation() );
							
							if( foundBuildNum.compareTo( minBuildNumber ) >= 0 )
							{
								return softObj[indexhighest].getInstallLocation();
							}
						}
					} 	
				}
			}
			
			return "";
		}
		catch (ServiceException se)
		{
			return "";
		}
	}
	
	/**
	 * Scans the subkey names of one registry key and parses each into product, version, language,
	 * release and optional subtype. Among names that fit and whose registered path exists, it
	 * keeps the highest release number and stores its folder through SetInstallLocation. It
	 * returns false if no name fits.
	 */
	private boolean matchInRegistry( GSWinRegistryUtilsService gswrs, String key, String [] subKeyName, int length, String searchProduct, String searchVersionMajor, String searchVersionMinor, String searchLanguage, String searchSubType, String searchReleaseNumber )
	{
		// The best values are declared outside the pass loop and never reset. Pass 1 therefore
		// rebuilds the pass 0 result and returns true whenever any candidate existed, while pass 0
		// additionally requires the number to equal searchReleaseNumber.
		int highestReleaseNumber = -1;
		String highestReleaseInstallLocation = "";
		
        for (int m = 0; m < 2; m ++)		//	1. pass requires the searched release number, 2. pass accepts any release
        {
        	for( int i = 0; i < length; i++ )
			{
				String registeredProduct = subKeyName[i];
				
				// Example parse of XY 21.0.5 ENG R3 START: product XY, major 21, minor 0, language
				// ENG, release R3 and subtype START. A name missing any of the separators used
				// below is skipped without error.
				int pos = registeredProduct.indexOf( ' ' );
				
				if( pos != -1 )
				{
					String registeredVersionMajor = registeredProduct.substring( pos + 1 );	
					
					registeredProduct = registeredProduct.substring( 0, pos );
					
					pos = registeredVersionMajor.indexOf( '.' );
					
					if( pos != -1 )
					{
						String registeredVersionMinor = registeredVersionMajor.substring( pos + 1 );
						
						registeredVersionMajor = registeredVersionMajor.substring( 0, pos );
						
						pos = registeredVersionMinor.indexOf( '.' );
						
						if( pos != -1 )
						{
							String registeredLanguage = registeredVersionMinor.substring( pos + 1 );
						
							registeredVersionMinor = registeredVersionMinor.substring( 0, pos );
							
							pos = registeredLanguage.indexOf( ' ' );
							
							if( pos != -1 )
							{
								// The token between the second dot and the next space is dropped;
								// in the example that is 5.
								registeredLanguage = registeredLanguage.substring( pos + 1 );	
								
								pos = registeredLanguage.indexOf( ' ' );
								
								if( pos != -1 )
								{
									String registeredRelease = registeredLanguage.substring( pos + 1 );
											
									registeredLanguage = registeredLanguage.substring( 0, pos );
									
									String registeredSubType = "";
									
									pos = registeredRelease.indexOf( ' ' );
									
									// A third space marks a subtype, and everything after it,
									// spaces included, becomes the subtype.
									if( pos != -1 )
									{
										registeredSubType = registeredRelease.substring( pos + 1 );
										registeredRelease = registeredRelease.substring( 0, pos );
									}
									
									pos = 0;
									int registeredReleaseLength = registeredRelease.length();
									
									// Leading non-digit characters form the release letter and the
									// rest is parsed as the number, so R3 gives R and 3. A token
									// with no digits leaves an empty number, and parseInt throws.
									for( ; pos < registeredReleaseLength && ( registeredRelease.charAt( pos ) <'0' || registeredRelease.charAt( pos ) >'9' ); pos ++ );		//	find posiotion of release number in the string
									
									String registeredReleaseLetter = registeredRelease.substring( 0, pos );
									
									String registeredReleaseNumber = registeredRelease.substring( pos );
									
									int registeredReleaseNumberInt = Integer.parseInt( registeredReleaseNumber );
									
									
									// Product, major and minor must be equal strings. The letter
									// must equal searchRelease, or the name may carry v while
									// searchRelease is R. The language is checked only when one is
									// given, and the subtype must equal searchSubType exactly, so
									// an empty searchSubType accepts only names without one.
									if( registeredProduct.compareTo( searchProduct ) == 0 &&
										registeredVersionMajor.compareTo( searchVersionMajor ) == 0 &&
										registeredVersionMinor.compareTo( searchVersionMinor ) == 0 &&
										( registeredReleaseLetter.compareTo( searchRelease ) == 0 || ( registeredReleaseLetter.compareTo( "v" ) == 0 && searchRelease.compareTo( "R" ) == 0 ) ) &&
										( searchLanguage.length() <= 0 || ( registeredLanguage.compareTo( searchLanguage ) == 0 ) ) &&
										( registeredSubType.compareTo( searchSubType) == 0 ) )
									{
										int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
										
										if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
										{
											wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
										}
										
										// Reads the subkey's value with an empty name from
										// HKEY_CURRENT_USER, in the same WOW64 view as the
										// listing. The subkey counts only if that value names an
										// existing path.
										String registeredInstallationLocation = gswrs.getRegistryValue( GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key + "\\" + subKeyName[i], "", false );
										
										File registeredFile = new File( registeredInstallationLocation );
										
										if( registeredFile.exists() )
										{
											// On a tie the earlier subkey is kept. The stored
											// folder is the text before the last backslash, so
											// C:\Programs\Tool\tool.exe gives C:\Programs\Tool.
											if( highestReleaseNumber == -1 )
											{
												highestReleaseNumber = registeredReleaseNumberInt;
										
												pos = registeredInstallationLocation.lastIndexOf( '\\' );
													
												highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
											}
											else if( registeredReleaseNumberInt > highestReleaseNumber  )
											{
												highestReleaseNumber = registeredReleaseNumberInt;
										
												pos = registeredInstallationLocation.lastIndexOf( '\\' );
													
												highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
											}	
										}
									}
								}
							}
						}
					}
				}
			}
			
			if( highestReleaseNumber != -1 )
			{
				// Only the numeric part of the release is compared; the letter was already matched
				// above.
				if( (( m == 0 ) && ( highestReleaseNumber == Integer.parseInt( searchReleaseNumber )) ) || m == 1 )
				{
					SetInstallLocation( highestReleaseInstallLocation );
					
					return true;
				}			
			}
        }
			
		return false;
	}
	
	/**
	 * A single-pass form of matchInRegistry that returns the folder of the highest fitting release
	 * instead of storing it. A non-empty buildNum adds a build check against the minBuildNumber
	 * field, and an empty string means no fit or a failed check.
	 */
	private String getInstallationLocationFromRegistry( GSWinRegistryUtilsService gswrs, String key, String [] subKeyName, int length, String searchProduct, String searchVersionMajor, String searchVersionMinor, String searchLanguage, String searchSubType, String buildNum )
	{
		int highestReleaseNumber = -1;
		String highestReleaseInstallLocation = "";
		
    	for( int i = 0; i < length; i++ )
		{
			String registeredProduct = subKeyName[i];
			
			int pos = registeredProduct.indexOf( ' ' );
			
			if( pos != -1 )
			{
				String registeredVersionMajor = registeredProduct.substring( pos + 1 );	
				
				registeredProduct = registeredProduct.substring( 0, pos );
				
				pos = registeredVersionMajor.indexOf( '.' );
				
				if( pos != -1 )
				{
					String registeredVersionMinor = registeredVersionMajor.substring( pos + 1 );
					
					registeredVersionMajor = registeredVersionMajor.substring( 0, pos );
					
					pos = registeredVersionMinor.indexOf( '.' );
					
					if( pos != -1 )
					{
						String registeredLanguage = registeredVersionMinor.substring( pos + 1 );
					
						registeredVersionMinor = registeredVersionMinor.substring( 0, pos );
						
						pos = registeredLanguage.indexOf( ' ' );
						
						if( pos != -1 )
						{
							registeredLanguage = registeredLanguage.substring( pos + 1 );	
							
							pos = registeredLanguage.indexOf( ' ' );
							
							if( pos != -1 )
							{
								String registeredRelease = registeredLanguage.substring( pos + 1 );
										
								registeredLanguage = registeredLanguage.substring( 0, pos );
								
								String registeredSubType = "";
								
								pos = registeredRelease.indexOf( ' ' );
								
								if( pos != -1 )
								{
									registeredSubType = registeredRelease.substring( pos + 1 );
									registeredRelease = registeredRelease.substring( 0, pos );
								}
								
								pos = 0;
								int registeredReleaseLength = registeredRelease.length();
								
								for( ; pos < registeredReleaseLength && ( registeredRelease.charAt( pos ) <'0' || registeredRelease.charAt( pos ) >'9' ); pos ++ );		//	find posiotion of release number in the string
								
								String registeredReleaseLetter = registeredRelease.substring( 0, pos );
								
								String registeredReleaseNumber = registeredRelease.substring( pos );
								
								int registeredReleaseNumberInt = Integer.parseInt( registeredReleaseNumber );
								
								// The fit rules are identical to matchInRegistry, including the
								// acceptance of v for a searched R.
								if( registeredProduct.compareTo( searchProduct ) == 0 &&
									registeredVersionMajor.compareTo( searchVersionMajor ) == 0 &&
									registeredVersionMinor.compareTo( searchVersionMinor ) == 0 &&
									( registeredReleaseLetter.compareTo( searchRelease ) == 0 || ( registeredReleaseLetter.compareTo( "v" ) == 0 && searchRelease.compareTo( "R" ) == 0 ) ) &&
									( searchLanguage.length() <= 0 || ( registeredLanguage.compareTo( searchLanguage ) == 0 ) ) &&
									( registeredSubType.compareTo( searchSubType) == 0 ) )
								{
									int wow64Mode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
									
									if (getWizardTree().findWizardBean("wow64mode64keywizardaction") != null)
									{
										wow64Mode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
									}
									
									// The WOW64 view is chosen again per subkey by the same bean
									// lookup as in execute.
									String registeredInstallationLocation = gswrs.getRegistryValue( GSWinRegistryUtilsService.HKEY_CURRENT_USER, wow64Mode, key + "\\" + subKeyName[i], "", false );
									
									File registeredFile = new File( registeredInstallationLocation );
									
									if( registeredFile.exists() )
									{
										if( highestReleaseNumber == -1 )
										{
											highestReleaseNumber = registeredReleaseNumberInt;
									
											pos = registeredInstallationLocation.lastIndexOf( '\\' );
												
											highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
										}
										else if( registeredReleaseNumberInt > highestReleaseNumber  )
										{
											highestReleaseNumber = registeredReleaseNumberInt;
									
											pos = registeredInstallationLocation.lastIndexOf( '\\' );
												
											highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
										}	
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Only the single highest release is build-checked. If it fails, an empty string is
		// returned even when a lower release might pass.
		if( highestReleaseNumber != -1 )
		{	
			if( buildNum.length() == 0 )
			{
				return highestReleaseInstallLocation;
			}
			else
			{
				String foundBuildNum = getBuildNumber( highestReleaseInstallLocation );
				
				if( foundBuildNum.compareTo( minBuildNumber ) >= 0 )
				{
					return highestReleaseInstallLocation;
				}
			}
		}
			
		return "";
	}
	
	/**
	 * Mac counterpart of matchInRegistry. Names are taken from files called
	 * "com.bellano.<name>.plist" in the user's Preferences folder. The name is parsed with the
	 * same rules as the registry subkeys.
	 */
	private boolean matchInPlist( File [] preferencesFiles, int length, String searchProduct, String searchVersionMajor, String searchVersionMinor, String searchLanguage, String searchSubType, String searchReleaseNumber )
	{
		int highestReleaseNumber = -1;
		String highestReleaseInstallLocation = "";
		
		// The log bean is optional; it is used here to trace each plist name and its stored path.
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
    	
    	if (wizardBean != null)
    	{
    		gsLogAll = (GSLogAll)wizardBean;
    	}
	    	
        // The two passes share the best values, exactly as in matchInRegistry, so pass 1 accepts
        // whatever pass 0 found.
        for (int m = 0; m < 2; m ++)		//	1. pass requires the searched release number, 2. pass accepts any release
        {
        	for( int i = 0; i < length; i++ )
			{
				String preferencesFileName = preferencesFiles[i].getName();
				
				if( preferencesFileName.startsWith( "com.bellano." ) )
				{
					// 15 is the length of "com.bellano.", and 6 below is the length of
					// ".plist".
					preferencesFileName = preferencesFileName.substring( 15 );
					
					if( preferencesFileName.endsWith( ".plist" ) )
					{
						preferencesFileName = preferencesFileName.substring( 0, preferencesFileName.length() - 6 );
						
						if (gsLogAll != null)
			        	{
			        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): preferencesFileName: " + preferencesFileName);
			        	}
						
						String registeredProduct = preferencesFileName;
						
						int pos = registeredProduct.indexOf( ' ' );
						
						if( pos != -1 )
						{
							String registeredVersionMajor = registeredProduct.substring( pos + 1 );	
							
							registeredProduct = registeredProduct.substring( 0, pos );
							
							pos = registeredVersionMajor.indexOf( '.' );
							
							if( pos != -1 )
							{
								String registeredVersionMinor = registeredVersionMajor.substring( pos + 1 );
								
								registeredVersionMajor = registeredVersionMajor.substring( 0, pos );
								
								pos = registeredVersionMinor.indexOf( '.' );
								
								if( pos != -1 )
								{
									String registeredLanguage = registeredVersionMinor.substring( pos + 1 );
								
									registeredVersionMinor = registeredVersionMinor.substring( 0, pos );
									
									pos = registeredLanguage.indexOf( ' ' );
									
									if( pos != -1 )
									{
										registeredLanguage = registeredLanguage.substring( pos + 1 );	
										
										pos = registeredLanguage.indexOf( ' ' );
										
										if( pos != -1 )
										{
											String registeredRelease = registeredLanguage.substring( pos + 1 );
													
											registeredLanguage = registeredLanguage.substring( 0, pos );
											
											String registeredSubType = "";
											
											pos = registeredRelease.indexOf( ' ' );
											
											if( pos != -1 )
											{
												registeredSubType = registeredRelease.substring( pos + 1 );
												registeredRelease = registeredRelease.substring( 0, pos );
											}
											
											pos = 0;
											int registeredReleaseLength = registeredRelease.length();
											
											for( ; pos < registeredReleaseLength && ( registeredRelease.charAt( pos ) <'0' || registeredRelease.charAt( pos ) >'9' ); pos ++ );		//	find posiotion of release number in the string
											
											String registeredReleaseLetter = registeredRelease.substring( 0, pos );
											
											String registeredReleaseNumber = registeredRelease.substring( pos );
											
											int registeredReleaseNumberInt = Integer.parseInt( registeredReleaseNumber );
											
											// Here a registered letter R is also accepted while
											// searchRelease is v; the other fields follow the
											// registry rules.
											if( registeredProduct.compareTo( searchProduct ) == 0 &&
												registeredVersionMajor.compareTo( searchVersionMajor ) == 0 &&
												registeredVersionMinor.compareTo( searchVersionMinor ) == 0 &&
												( registeredReleaseLetter.compareTo( searchRelease ) == 0 || ( registeredReleaseLetter.compareTo( "R" ) == 0 && searchRelease.compareTo( "v" ) == 0 ) ) &&
												( searchLanguage.length() <= 0 || ( registeredLanguage.compareTo( searchLanguage ) == 0 ) ) &&
												( registeredSubType.compareTo( searchSubType) == 0 ) )
											{
												// The path stored inside the plist decides
												// existence. An empty value skips the file.
												String registeredInstallationLocation = getInstallationLocationFromPlistFile( preferencesFiles[i].getAbsolutePath() );	//	get info from pList
												
												if (gsLogAll != null)
									        	{
									        		gsLogAll.log("SearchPathWizardAction (" + getBeanId() + "): registeredInstallationLocation: " + registeredInstallationLocation);
									        	}
												
												if( registeredInstallationLocation.length() != 0 )
												{
													File registeredFile = new File( registeredInstallationLocation );
													
													if( registeredFile.exists() )
													{	
														if( highestReleaseNumber == -1 )
														{
															highestReleaseNumber = registeredReleaseNumberInt;
													
															// The folder is the text before the last slash of
															// the stored path.
															pos = registeredInstallationLocation.lastIndexOf( '/' );
																
															highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
														}
														else if( registeredReleaseNumberInt > highestReleaseNumber  )
														{
															highestReleaseNumber = registeredReleaseNumberInt;
													
															pos = registeredInstallationLocation.lastIndexOf( '/' );
																
															highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
														}	
													}
												}	
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			if( highestReleaseNumber != -1 )
			{
				if( (( m == 0 ) && ( highestReleaseNumber == Integer.parseInt( searchReleaseNumber )) ) || m == 1 )
				{
					SetInstallLocation( highestReleaseInstallLocation );
					
					return true;
				}			
			}
        }
			
		return false;
	}
	
	/**
	 * A single-pass plist counterpart of getInstallationLocationFromRegistry. It returns the
	 * folder of the highest fitting release whose stored path exists, subject to the same optional
	 * minBuildNumber check, or an empty string.
	 */
	private String getInstallationLocationFromPlist( File [] preferencesFiles, int length, String searchProduct, String searchVersionMajor, String searchVersionMinor, String searchLanguage, String searchSubType, String buildNum )
	{
		int highestReleaseNumber = -1;
		String highestReleaseInstallLocation = "";
		
    	for( int i = 0; i < length; i++ )
		{
			String preferencesFileName = preferencesFiles[i].getName();
			
			if( preferencesFileName.startsWith( "com.bellano." ) )
			{
				preferencesFileName = preferencesFileName.substring( 15 );
				
				if( preferencesFileName.endsWith( ".plist" ) )
				{
					preferencesFileName = preferencesFileName.substring( 0, preferencesFileName.length() - 6 );
					
					String registeredProduct = preferencesFileName;
					
					int pos = registeredProduct.indexOf( ' ' );
					
					if( pos != -1 )
					{
						String registeredVersionMajor = registeredProduct.substring( pos + 1 );	
						
						registeredProduct = registeredProduct.substring( 0, pos );
						
						pos = registeredVersionMajor.indexOf( '.' );
						
						if( pos != -1 )
						{
							String registeredVersionMinor = registeredVersionMajor.substring( pos + 1 );
							
							registeredVersionMajor = registeredVersionMajor.substring( 0, pos );
							
							pos = registeredVersionMinor.indexOf( '.' );
							
							if( pos != -1 )
							{
								String registeredLanguage = registeredVersionMinor.substring( pos + 1 );
							
								registeredVersionMinor = registeredVersionMinor.substring( 0, pos );
								
								pos = registeredLanguage.indexOf( ' ' );
								
								if( pos != -1 )
								{
									registeredLanguage = registeredLanguage.substring( pos + 1 );	
									
									pos = registeredLanguage.indexOf( ' ' );
									
									if( pos != -1 )
									{
										String registeredRelease = registeredLanguage.substring( pos + 1 );
												
										registeredLanguage = registeredLanguage.substring( 0, pos );
										
										String registeredSubType = "";
										
										pos = registeredRelease.indexOf( ' ' );
										
										if( pos != -1 )
										{
											registeredSubType = registeredRelease.substring( pos + 1 );
											registeredRelease = registeredRelease.substring( 0, pos );
										}
										
										pos = 0;
										int registeredReleaseLength = registeredRelease.length();
										
										for( ; pos < registeredReleaseLength && ( registeredRelease.charAt( pos ) <'0' || registeredRelease.charAt( pos ) >'9' ); pos ++ );		//	find posiotion of release number in the string
										
										String registeredReleaseLetter = registeredRelease.substring( 0, pos );
										
										String registeredReleaseNumber = registeredRelease.substring( pos );
										
										int registeredReleaseNumberInt = Integer.parseInt( registeredReleaseNumber );
										
										// The fit rules are the same as in matchInPlist, including
										// the acceptance of R for a searched v.
										if( registeredProduct.compareTo( searchProduct ) == 0 &&
											registeredVersionMajor.compareTo( searchVersionMajor ) == 0 &&
											registeredVersionMinor.compareTo( searchVersionMinor ) == 0 &&
											( registeredReleaseLetter.compareTo( searchRelease ) == 0 || ( registeredReleaseLetter.compareTo( "R" ) == 0 && searchRelease.compareTo( "v" ) == 0 ) ) &&
											( searchLanguage.length() <= 0 || ( registeredLanguage.compareTo( searchLanguage ) == 0 ) ) &&
											( registeredSubType.compareTo( searchSubType) == 0 ) )
										{
											String registeredInstallationLocation = getInstallationLocationFromPlistFile( preferencesFiles[i].getAbsolutePath() );	//	get info from pList
											
											if( registeredInstallationLocation.length() != 0 )
											{
												File registeredFile = new File( registeredInstallationLocation );
												
												if( registeredFile.exists() )
												{
													if( highestReleaseNumber == -1 )
													{
														highestReleaseNumber = registeredReleaseNumberInt;
												
														pos = registeredInstallationLocation.lastIndexOf( '/' );
															
														highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
													}
													else if( registeredReleaseNumberInt > highestReleaseNumber  )
													{
														highestReleaseNumber = registeredReleaseNumberInt;
												
														pos = registeredInstallationLocation.lastIndexOf( '/' );
															
														highestReleaseInstallLocation = registeredInstallationLocation.substring( 0, pos );
													}	
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Only the highest release is build-checked, as in the registry variant.
		if( highestReleaseNumber != -1 )
		{	
			if( buildNum.length() == 0 )
			{
				return highestReleaseInstallLocation;
			}
			else
			{
				String foundBuildNum = getBuildNumber( highestReleaseInstallLocation );
				
				if( foundBuildNum.compareTo( minBuildNumber ) >= 0 )
				{
					return highestReleaseInstallLocation;
				}
			}
		}		
			
		return "";
	}
	
	/**
	 * Returns the Last Started Path entry of a plist file. The result is an empty string when the
	 * file is missing or not a regular file, when the property list service cannot be obtained, or
	 * when the list cannot be opened; the last two cases are logged.
	 */
	private String getInstallationLocationFromPlistFile( String plistPath )
	{
		String installationLocation = "";
		
		File propertyListFile = new File(plistPath);
		
		if( propertyListFile.exists() && propertyListFile.isFile() )
		{
			GSMacPropertyListService mplService = null;
			
			try
			{
				// The service exists only if build packed it, which happens only when building on
				// macOS.
				mplService = (GSMacPropertyListService)GSServiceManager.getServiceManager().getService(GSMacPropertyListService.NAME, this);
			}
			catch (GSServiceException gssex) 
			{
				logEvent (this, "err", gssex);
			}
			
			if (mplService != null)
			{
				GSMacPropertyList propertyList = null;
	
				try
				{
					propertyList = mplService.openPropertyList(propertyListFile.getAbsolutePath());
				}
				catch (IOException ioex) 
				{
					logEvent (this, "err", ioex);
				}
				
				if (propertyList != null)
				{
					installationLocation = propertyList.getProperty("/Last Started Path");
				}
			}
		}
	
		return installationLocation;
	}
	
	/**
	 * Strips one trailing capital letter and parses the rest: 12B gives 12, and 7 gives 7. An
	 * empty string throws on charAt, and any other non-digit character makes parseInt throw.
	 */
	private int getReleaseNumberPartNumber( String releaseNumber )
	{
		char lastChar = releaseNumber.charAt( releaseNumber.length() - 1 );
		if( lastChar >= 'A' && lastChar <= 'Z' )
		{
			releaseNumber = releaseNumber.substring( 0, releaseNumber.length() - 1 );	//	remove last character
		}
		
		return Integer.parseInt( releaseNumber );
	}
	
	/**
	 * Returns the trailing capital letter as a one-character string, or a single space. Releases
	 * without a letter therefore sort below lettered ones of the same number.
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
	 * Compares position by position over the UID's length; a differing character passes only where
	 * the mask has F. Example with mask 12F4: 1234 and 1294 fit, while 1334 fails at index 1. The
	 * mask must be at least as long as the UID or charAt throws, and a shorter UID is compared
	 * only over its own length.
	 */
	private boolean MatchToMask( String UID, String Mask ) 
    {
	    for (int i=0; i < UID.length(); i++) 	//	compare, 'F' in the mask matches any character
	    {
	    	if ( UID.charAt(i) != Mask.charAt(i)) 
	    	{
		    	if ( Mask.charAt(i) != 'F' ) 
		    	{
		    		return false;
		    	}
	    	}
	    }
	    
	    return true;
    }
	
	/**
	 * Writes the location into the installLocation property of the root product bean of
	 * /product.xml and remembers it in foundInstallLocation. A ServiceException is swallowed,
	 * leaving both unchanged.
	 */
	private void SetInstallLocation( String installLocation )
	{
		try 
		{
			ProductService ps = (ProductService)getService("productService");
			
	    	ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
	    	
		   	ProductBean root = t.getRoot();
		    	
		   	// The root of the product tree must be a Product for this cast to succeed.
		   	Product product = (Product)root;
		    	
		   	String productID = product.getBeanId();						
	    	
	    	ps.setProductBeanProperty("/product.xml", productID, "installLocation", installLocation); 
	    	
	    	// Updated only after the property write succeeded, so the field always mirrors the
	    	// last stored value.
	    	foundInstallLocation = installLocation;
 
		}
		catch ( ServiceException e )  
		{
			
		}
	}
	
	/**
	 * Reads ProductVersion.xml in the install folder and returns the text between the first
	 * buildnumber tags as four characters. If the file or either tag is missing, the result is
	 * 0000.
	 */
	private String getBuildNumber( String installLocation )
	{
		String xmlBody = getXmlBody( installLocation );
		
		int pos = xmlBody.indexOf( "<buildnumber>" );
		
		if( pos != -1 )
		{
			// 13 is the length of the opening tag <buildnumber>, so pos now points at the first
			// character of the value.
			pos += 13;
			int pos2 = xmlBody.indexOf( "</buildnumber>", pos );
			if( pos2 != -1 )
			{
				String buildNumber = xmlBody.substring( pos, pos2 );
		
				// Left-pads with zeros and keeps the last four characters, so 123 gives 0123 and
				// 12345 gives 2345. Fixed width makes string order match numeric order for up to
				// four digits.
				buildNumber = "0000" + buildNumber;
				buildNumber = buildNumber.substring( buildNumber.length() - 4 );
				
				return buildNumber;
			}
		}
		
		return "0000";
	}
	
	/**
	 * A plain string comparison with minBuildNumber. It orders numerically only when both have the
	 * same width, as the four-character output of getBuildNumber does.
	 */
	private boolean isGoodBuildNum( String buildNumber )
	{
		if( buildNumber.compareTo( minBuildNumber ) >= 0 )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Activates the warning with the found-but-older text when ProductVersion.xml under
	 * installLocation has no complete build number, or when its build is below minBuildNumber.
	 * Otherwise it returns without touching the panel.
	 */
	private void CheckBuildNumber( String installLocation )
	{
		boolean badBuildNumber = false;
	
		String xmlBody = getXmlBody( installLocation );
		
		int pos = xmlBody.indexOf( "<buildnumber>" );
		
		if( pos != -1 )
		{
			pos += 13;
			int pos2 = xmlBody.indexOf( "</buildnumber>", pos );
			if( pos2 != -1 )
			{
				String buildNumber = xmlBody.substring( pos, pos2 );
				
				buildNumber = "0000" + buildNumber;
				buildNumber = buildNumber.substring( buildNumber.length() - 4 );
				
				// Pads the minBuildNumber field itself, so 500 becomes 0500. Later isGoodBuildNum
				// calls see this four-character form too.
				minBuildNumber = "0000" + minBuildNumber;
				minBuildNumber = minBuildNumber.substring( minBuildNumber.length() - 4 );
				
				if( buildNumber.compareTo( minBuildNumber ) < 0 )
				{
					badBuildNumber = true;
				}	
			}
			else
			{
				// A missing closing tag counts as a bad build, the same as a missing opening tag
				// below.
				badBuildNumber = true;
			}
		}
		else
		{
			badBuildNumber = true;
		}
		
		if( !badBuildNumber )
		{
			return;
		}	
		
		WizardBean mywizard = getWizardTree().findWizardBean("searchpathwarninguserinputpanel");
		GSUserInputPanel gsSUserInputPanel = (GSUserInputPanel)mywizard;
		gsSUserInputPanel.setActive( true );		//	show search path warning panel
		
		UserInputField[] userInputField = gsSUserInputPanel.getFields();
		
		// The path shown in the message is foundInstallLocation, the last value stored by
		// SetInstallLocation, not the installLocation argument. On macOS it is converted to HFS
		// form first.
		String tempPath = foundInstallLocation;
		
		if( OS.isMacOSX() )
		{
			tempPath = toHfsStylePath( tempPath );
		}
		
		userInputField[0].setValue(resolveString(resolveString("$L(GR_Strings, SearchPathFoundButOlder.text, " + searchProductNameAndVersion + ", " + tempPath + ")")));
	}

	/**
	 * Converts a path through GSMacFileUtilsService. If the service cannot be obtained, the
	 * failure is logged and null is returned.
	 */
	private String toHfsStylePath(String path)
	{
		GSMacFileUtilsService mfService = null;
		
		try
		{
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, this);
		}
		catch(GSServiceException gssex) 
		{
			logEvent(this, "err", gssex);
		}
		
		if (mfService != null)
		{
			return mfService.toHfsStylePath(path);
		}
		
		return null;
	}
	
    /**
     * Reads the whole file into a string one character at a time, using the platform default
     * charset. Any IOException, including a missing file, gives an empty string, which
     * getBuildNumber turns into 0000.
     */
    private String getXmlBody( String installLocation )
    {
    	String temp = "";

		try 
		{
    	  	StringBuffer buffer = new StringBuffer();
    	    String Path = installLocation;
    	    
    	    // A forward slash is appended on every platform, so the installLocation passed in must
    	    // be a folder.
    	    Path += "/ProductVersion.xml";
    	    FileInputStream fis = new FileInputStream( Path );
    	    InputStreamReader isr = new InputStreamReader(fis);
    	    Reader in = new BufferedReader(isr);
    			
    	    int ch;
    	   	while ((ch = in.read()) > -1) 
    	    {
    	   		buffer.append((char)ch);
    	   	}
    			
    	    in.close();
    			
    	    temp = buffer.toString();
    		}
    		catch (IOException ex) 
    		{
    	        temp = "";
    	    }
    	
    		return temp;
    }
	
    /**
     * Runs when the installer is built. It declares the two InstallShield services that match,
     * getInstallationLocationFromVpd and SetInstallLocation use, then packs the helper service
     * classes. OS.isMacOSX here reflects the machine running the build, so the registry service is
     * packed only by a Windows build and the plist and file services only by a macOS build.
     */
    public void build( WizardBuilderSupport support )
	{
		support.putRequiredService( "registryService" );
		support.putRequiredService( "productService" );
		
		try
		{
			// If putClasses throws IOException, the catch below also skips adding the registry
			// service.
			GSServiceManager.putClasses(support);
			
			if (!OS.isMacOSX()) 	//	WINDOWS
			{
				try 
				{
					GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME,support);
					
				} 
				catch (GSServiceException gssex) 
				{
					logEvent (this, "err", gssex);
				}
			}
			
		}
		catch (IOException ioex)
		{
			logEvent (this, "err", ioex);
		}
		
		try
		{
			if (OS.isMacOSX()) 	//	MAC
			{
				try 
				{
					// These two services are what getInstallationLocationFromPlistFile and
					// toHfsStylePath look up at run time.
					GSServiceManager.getServiceManager().putService(GSMacPropertyListService.NAME,support);
					
					GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(),support);
					
				} 
				catch (GSServiceException gssex) 
				{
					logEvent (this, "err", gssex);
				}
			}
			
		}
		catch (IOException ioex)
		{
			logEvent (this, "err", ioex);
		}
	}
	
/**
 * Plain bean property accessors. The values are read only when execute runs, so every setter must
 * be called before the action executes.
 */
public void setProductCode( String productCode )
	{
	    this.productCode = productCode;
	}
	    
	public String getProductCode()
	{
	    return this.productCode;
	}
	
	public void setProductStartCode( String productStartCode )
	{
	    this.productStartCode = productStartCode;
	}
	    
	public String getProductStartCode()
	{
	    return this.productStartCode;
	}
	
	public void setProductSoloCode( String productSoloCode )
	{
	    this.productSoloCode = productSoloCode;
	}
	    
	public String getProductSoloCode()
	{
	    return this.productSoloCode;
	}
	
	public void setProductPlatformCode( String productPlatformCode )
	{
	    this.productPlatformCode = productPlatformCode;
	}
	    
	public String getProductPlatformCode()
	{
	    return this.productPlatformCode;
	}
	
	public void setProductVersionMajorCode( String productVersionMajorCode )
	{
	    this.productVersionMajorCode = productVersionMajorCode;
	}
	    
	public String getProductVersionMajorCode()
	{
	    return this.productVersionMajorCode;
	}
	
	public void setProductVersionMinorCode( String productVersionMinorCode )
	{
	    this.productVersionMinorCode = productVersionMinorCode;
	}
	    
	public String getProductVersionMinorCode()
	{
	    return this.productVersionMinorCode;
	}
	
	public void setProductCountryCode( String productCountryCode )
	{
	    this.productCountryCode = productCountryCode;
	}
	    
	public String getProductCountryCode()
	{
	    return this.productCountryCode;
	}
	
	public void setProductReleaseCode( String productReleaseCode )
	{
	    this.productReleaseCode = productReleaseCode;
	}
	    
	public String getProductReleaseCode()
	{
	    return this.productReleaseCode;
	}
	
	/**
	 * The value set here is split by execute at its first space and the first following dot.
	 */
	public void setSearchPath( String searchPath )
	{
	    this.searchPath = searchPath;
	}
	    
	public String getSearchPath()
	{
	    return this.searchPath;
	}
	
	public void setSearchLanguage( String searchLanguage )
	{
	    this.searchLanguage = searchLanguage;
	}
	    
	public String getSearchLanguage()
	{
	    return this.searchLanguage;
	}
	
	public void setSearchRelease( String searchRelease )
	{
	    this.searchRelease = searchRelease;
	}
	    
	public String getSearchRelease()
	{
	    return this.searchRelease;
	}
	
	/**
	 * The value must be a plain decimal number whenever a first-pass equality check is reached.
	 */
	public void setSearchReleaseNumber( String searchReleaseNumber )
	{
	    this.searchReleaseNumber = searchReleaseNumber;
	}
	    
	public String getSearchReleaseNumber()
	{
	    return this.searchReleaseNumber;
	}
	
	public void setSubTypeFullCode( String subTypeFullCode )
	{
	    this.subTypeFullCode = subTypeFullCode;
	}
	    
	public String getSubTypeFullCode()
	{
	    return this.subTypeFullCode;
	}
	
	public void setSubTypeStartCode( String subTypeStartCode )
	{
	    this.subTypeStartCode = subTypeStartCode;
	}
	    
	public String getSubTypeStartCode()
	{
	    return this.subTypeStartCode;
	}
	
	public void setSubTypeSoloCode( String subTypeSoloCode )
	{
	    this.subTypeSoloCode = subTypeSoloCode;
	}
	    
	public String getSubTypeSoloCode()
	{
	    return this.subTypeSoloCode;
	}
	
	public void setSubTypeStudUnivCode( String subTypeStudUnivCode )
	{
	    this.subTypeStudUnivCode = subTypeStudUnivCode;
	}
	    
	public String getSubTypeStudUnivCode()
	{
	    return this.subTypeStudUnivCode;
	}
	
	public void setSubTypeUnivCode( String subTypeUnivCode )
	{
	    this.subTypeUnivCode = subTypeUnivCode;
	}
	    
	public String getSubTypeUnivCode()
	{
	    return this.subTypeUnivCode;
	}
	
	public void setSubTypeStudCode( String subTypeStudCode )
	{
	    this.subTypeStudCode = subTypeStudCode;
	}
	    
	public String getSubTypeStudCode()
	{
	    return this.subTypeStudCode;
	}
	
	/**
	 * An empty value selects the first-match search. Otherwise, for example, 0500 is compared as a
	 * string against four-character build numbers such as 0612.
	 */
	public void setMinBuildNumber( String minBuildNumber )
	{
	    this.minBuildNumber = minBuildNumber;
	}
	    
	public String getMinBuildNumber()
	{
	    return this.minBuildNumber;
	}
	
	public void setSearchProductNameAndVersion( String searchProductNameAndVersion )
	{
	    this.searchProductNameAndVersion = searchProductNameAndVersion;
	}
	    
	public String getSearchProductNameAndVersion()
	{
	    return this.searchProductNameAndVersion;
	}
	
	/**
	 * Only MAC64, ignoring case, changes behaviour, and only on macOS.
	 */
	public void setSearchPlatform( String searchPlatform )
	{
	    this.searchPlatform = searchPlatform;
	}
	    
	public String getSearchPlatform()
	{
	    return this.searchPlatform;
	}
}
