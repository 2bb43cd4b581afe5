/*
 * Decides at install time whether the work-environment configuration panel is shown, and fills it
 * with profile names. execute first deactivates the panel. It then returns early unless the
 * profiles component is selected for install, company standard defaults are set, and both the
 * default profile file and the profiles folder exist under the defaults location. Otherwise it
 * reads the default profile's guid and scans the folder's XML profiles for theirs. It lists the
 * default profile first with a localized suffix, escapes ampersands, normalizes names on macOS,
 * hands the list to the panel and reactivates it. build registers the services and classes this
 * needs at runtime.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacUtilsService;
import com.bellano.util.OS;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

// ****************************************************************************
// *                        SetWorkEnvironmentUserInputPanel
// ****************************************************************************


public class SetWorkEnvironmentUserInputPanel extends WizardAction
{

	private String workEnvironmentUserInputPanelId	= "";	// id of the WorkEnvironmentUserInputPanel bean
	/**
	 * Relative to the company standard defaults location when one is set; otherwise used as given.
	 */
	private String defaultProfilePath 				= "";	// path of the default profile file
	private String profilesFolderPath 				= "";	// path of the profiles folder
	/**
	 * Looked up in /product.xml by isComponentSelectedToInstall, where its parent bean must be a
	 * feature.
	 */
	private String componentId						= "";	// id of the profiles component

    public void execute( WizardBeanEvent event )
    {
    	//-----------------------------
		// Log event
		
		GSLogAll gsLogAll = null;
		
		// The logging bean is optional; without a gslogall bean only the log line is skipped.
		WizardBean wizard = getWizardTree().findWizardBean( "gslogall" );
		if ( wizard != null )
		{
			gsLogAll = (GSLogAll)wizard;
		}
		
		if ( gsLogAll != null )
		{
			gsLogAll.log("SetWorkEnvironmentUserInputPanel (" + getBeanId() + ")");
		}

    // Disable User Input Panel which can configure WorkEnvironment.
		wizard = getWizardTree().findWizardBean( workEnvironmentUserInputPanelId );		
	    WorkEnvironmentUserInputPanel workEnvironmentUserInputPanel = (WorkEnvironmentUserInputPanel)wizard;
	    // Deactivated before any check so that every early return below leaves the panel inactive;
	    // only the last step of execute turns it back on.
	    workEnvironmentUserInputPanel.setActive( false );

	// Check if the profiles component is selected to install
	    if ( isComponentSelectedToInstall() == false )
	    	return ;	    // not selected to install.
	    
	// Get company standard defaults location.
	    String companyStandardDefaultsLocation = "";
	    // With no company standard defaults panel the location stays empty and the configured
	    // paths are used unprefixed, with no hasCompanyStandardDefaults check.
	    wizard = getWizardTree().findWizardBean( "gscompanystandarddefaultsuserinputpanel" );
	    if ( wizard != null )
	    {
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel =
				(GSCompanyStandardDefaultsUserInputPanel)wizard;
			
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation( false );

		// Check if CompanyStandardDefaults is set.
			if ( gsCompanyStandardDefaultsUserInputPanel.hasCompanyStandardDefaults() == false )
		    	return ;	// CompanyStandardDefaults is not set.
		    
		    // The separator is added only for a non-empty location, so "/std" and "profiles" give
		    // "/std/profiles", while an empty location leaves "profiles" unchanged.
		    if ( companyStandardDefaultsLocation.length() != 0 )
		    	companyStandardDefaultsLocation += File.separator;
	    }
	    
	    String fullDefaultProfilePath = companyStandardDefaultsLocation + defaultProfilePath;
	    String fullProfilesFolderPath = companyStandardDefaultsLocation + profilesFolderPath;
		File defaultProfile = new File( fullDefaultProfilePath );
		File profilesFolder = new File( fullProfilesFolderPath );
	// Check if Default Profile and Profiles folder are exists. If not we must not enable configuration panel.
	    if ( ( defaultProfile.exists() != true ) || ( profilesFolder.exists() != true ) )
	    	return ;
		
	// Read default profile guid
		// Get guid from line like this: <DefaultProfileRef guid="71F94615-3E00-4752-BDEE-F4B8CE47ACFD"/>
		
			String searchStr = "<DefaultProfileRef guid=";
			// The value keeps its surrounding quotes, as the folder scan below does too, so the
			// two guids compare directly.
			String defaultProfileGuid = ReadProfileGuid( fullDefaultProfilePath, searchStr );
			
	    String Default = resolveString( "$L(GR_Strings, Default.text)" );
		
	    // An empty guid means the search string was not found or the file could not be read, so
	    // the panel stays inactive.
	    if ( defaultProfileGuid.length() == 0 )
	    	return ;
		
	// Read all profile Guid in the Profile folder
	    String ProfilesNames = "";
	    String DefaultName = "";	    
	    
	    // Counts every XML file whose guid was read, the default one included, and sizes the
	    // result array.
	    int iProfile = 0;
	    int max = profilesFolder.listFiles().length;
	    File[] files = profilesFolder.listFiles();
	    
	    for ( int i=0; i < max; i++ ) 
		{
	        String FileName = files[i].getName();

	        if ( FileName.toUpperCase().endsWith(".xml") || FileName.toUpperCase().endsWith(".XML") )
	        {
	        	String ProfileGuid = ReadProfileGuid( files[i].getAbsolutePath(), "<Profile guid=" );
	        	if ( ProfileGuid.length() > 0 )
	        	{
		        	if ( ProfileGuid.compareTo( defaultProfileGuid ) == 0 )
		        	{
		        		// Drops the four-character extension, so "Office.xml" becomes "Office",
		        		// and "Office (Default)" when the resolved text is "Default".
		        		FileName = FileName.substring( 0, FileName.length() - 4 );
		        		DefaultName = FileName;
		        		
		        		DefaultName += " (" + Default + ")";
		        	}
		        	else
		        	{
						FileName = FileName.substring( 0, FileName.length() - 4 );
						// Non-default names are joined with ">>>" here and split apart again
						// below.
						ProfilesNames = ProfilesNames + ( FileName + ">>>" );		        		
		        	}
					iProfile++;
	        	}
	        }
		}
		
		String[] profilesNamesArray = new String[ iProfile ];
		int iIndex = 0;
		// When found, the default profile takes slot 0 so it heads the list; the others follow in
		// folder listing order.
		if ( DefaultName.length() > 0 )
		{
			// Every ampersand is doubled, so "R&D" becomes "R&&D".
			profilesNamesArray[iIndex] = replaceString( DefaultName, "&", "&&" );
			iIndex++;
		}

		// For "A>>>B>>>" the first pass takes "A" and leaves "B>>>"; the second takes "B" and
		// leaves "", which ends the loop.
		while ( ProfilesNames.length() > 0 )
		{
			int separatorPos = ProfilesNames.indexOf( ">>>" );
			String profileName = ProfilesNames.substring( 0, separatorPos );
			
			ProfilesNames = ProfilesNames.substring( separatorPos + 3 );
			
			profilesNamesArray[iIndex] = replaceString( profileName, "&", "&&" );
			iIndex++;
		}

		if ( OS.isMacOSX() ) 
		{
			GSMacUtilsService muService = null;
				
			try
			{
				// If the service can't be obtained, the failure is logged and the names go to the
				// panel unnormalized.
				muService = 
					(GSMacUtilsService)GSServiceManager.getServiceManager().getRuntimeService( 
						GSMacUtilsService.NAME, getServices() );
			}
			catch( GSServiceException gssex )
			{
				logEvent( this, 
						"err", "Failed to get mac utils service due to: " + gssex.toString() );
			}
			
			if ( muService != null )
			{
				for ( int i = 0; i < profilesNamesArray.length; i++ )
				{
					profilesNamesArray[i] = muService.normalize( profilesNamesArray[i] );
				}
			}
	 	}
		
	    workEnvironmentUserInputPanel.setFactoryDefaults(profilesNamesArray);

	    // Enable WorkEnvironmentConfigurationUserInputPanel
	    workEnvironmentUserInputPanel.setActive(true);	
	}

	//=============================================
    // replaceString
	//=============================================
	private String replaceString(String theString, String searchString, String replaceString)
	{
		String ret = theString;
		int start = 0;
		
		// Each search resumes just after the inserted replacement, so that text is never searched
		// again: "R&D" with "&" to "&&" sets start to 3 after "R&&", the next search finds
		// nothing, and the result is "R&&D".
		while (true)
		{
			String temp;
			int i = ret.indexOf(searchString, start);
			if (i == -1)
			{
				break;
			}
			temp = ret.substring(0,i);
			temp = temp + replaceString;
			start = temp.length();
			temp = temp + ret.substring(i + searchString.length());
			ret = temp;
		}
		
		return ret;
	}

	//=============================================
    // ReadProfileGuid
	//=============================================
    private String ReadProfileGuid( String filePath, String searchStr )
    {
   		String BufferXML = "";
		
		try
		{		
			// Reads the whole file into memory as UTF-8, then returns the 38 characters that
			// follow the first occurrence of searchStr.
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) 
			{
				buffer.append((char)ch);
			}
			in.close();

			BufferXML = buffer.toString();
			int pos = BufferXML.indexOf( searchStr );
			if ( pos == -1 )
			{
				// invalid profiles
				return "";
			}
			
			// quoted guid: 36 characters plus two quotes
			return BufferXML.substring( pos + searchStr.length(), pos + searchStr.length() + 38 );
		}
		catch ( IOException ex )
		{
		}

		// A missing or unreadable file gives the empty string, the same as a file without the
		// search string.
		return "";
    }
    
	//=============================================
    // isComponentSelectedToInstall
	//=============================================
    private boolean isComponentSelectedToInstall()
    {
		// True only when the component is active and not yet installed, and its parent in the
		// product tree is a feature that is both visible and active; a parent of any other type,
		// or a ServiceException, gives false.
		try
		{
			ProductService ps = (ProductService) getService("productService");
    		
    		Boolean Active = (Boolean) ps.getProductBeanProperty("/product.xml", componentId, "active");
    		if ( Active == false )
    		{
    			return false;
    		}

    		Boolean Installed = (Boolean) ps.getProductBeanProperty("/product.xml", componentId, "installed");
    		if ( Installed == true )
    		{
    			return false;
    		}
   
    		
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean b = t.getBean( componentId );
			ProductBean parent = t.getParent( b );
			if ( parent instanceof ProductFeature )
			{
				String parentFeatureID = parent.getBeanId();
				 
				Boolean featureVisible = (Boolean) ps.getProductBeanProperty("/product.xml", parentFeatureID, "visible");
	    		if ( featureVisible == false )
	    		{
	    			return false;
	    		}
	    		
				Boolean featureActive = (Boolean) ps.getProductBeanProperty("/product.xml", parentFeatureID, "active");
	    		if ( featureActive == false )
	    		{
	    			return false;
	    		}
			}			
			else
			{
				return false;
			}			
		}
		catch(ServiceException e)
		{
			return false;
		}

    	return true;
    }

	//=============================================
	// build
	//=============================================
	public void build( WizardBuilderSupport support )
	{		
		// isComponentSelectedToInstall needs the product service at runtime.
		support.putRequiredService( "productService" );
		
        try
        {
			// The loaded class is cached in osClass; loadClassByName turns a missing class into
			// NoClassDefFoundError.
			support.putClass( (osClass == null ? (osClass = loadClassByName( "com.bellano.util.OS" )) : osClass).getName() );
			
			GSServiceManager.putClasses( support );
	      	
	      	// The check runs on the machine doing the build, so the macOS utils service is
	      	// registered only when building on macOS.
	      	if ( OS.isMacOSX() )
	      	{
				try
				{
					GSServiceManager.getServiceManager().putService( 
						(gsMacUtilsServiceClass == null ? 
							(gsMacUtilsServiceClass = loadClassByName( "com.bellano.ishield.services.GSMacUtilsService" )) 
							: gsMacUtilsServiceClass).getName(), support );
				}
				catch ( GSServiceException gssex )
				{
					support.logEvent( this, "err", gssex );
	  		 	}
	      	}
         	
 		}
		catch( IOException ioex )
		{
	        support.logEvent( this, "err", ioex );
		}
	}

    //******************************************************
	// public
	//******************************************************

	public void setWorkEnvironmentUserInputPanelId( String workEnvironmentUserInputPanelId )
	{
		this.workEnvironmentUserInputPanelId = workEnvironmentUserInputPanelId;
	}
	
	public String getWorkEnvironmentUserInputPanelId()
	{
		return this.workEnvironmentUserInputPanelId;
	} 		

	public void setDefaultProfilePath( String defaultProfilePath )
	{
		this.defaultProfilePath = defaultProfilePath;
	}
	
	public String getDefaultProfilePath()
	{
		return this.defaultProfilePath;
	} 		
	
	public void setProfilesFolderPath( String profilesFolderPath )
	{
		this.profilesFolderPath = profilesFolderPath;
	}
	
	public String getProfilesFolderPath()
	{
		return this.profilesFolderPath;
	} 		

	public void setComponentId( String componentId )
	{
		this.componentId = componentId;
	}
	
	public String getComponentId()
	{
		return this.componentId;
	} 		

	
	//=============================================
	// loadClassByName
	//=============================================
	static Class loadClassByName( String className )
	{
    	try
    	{
      		return Class.forName( className );
    	}
    	catch( ClassNotFoundException e )
    	{
      		throw new java.lang.NoClassDefFoundError( e.getMessage() );
    	}
	}
	
    /**
     * Filled lazily by build through loadClassByName and shared by all instances.
     */
    static Class osClass;
    static Class gsMacUtilsServiceClass;
}
