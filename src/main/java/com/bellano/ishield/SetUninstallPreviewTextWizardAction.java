/*
 * Builds the HTML-style summary text for the uninstall preview panel and hands it to that panel.
 * execute puts together localized resource expressions, the install location and a list of the
 * installed, visible features. On Mac OS X the install location is first converted to an HFS-style
 * path through a service that build registers. getFeatures starts the recursive ReadChildren walk
 * of the product tree, and both append to the shared text field. build declares the services,
 * resource bundles and classes the action needs when it runs.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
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
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SetUninstallPreviewTextWizardAction extends WizardAction
{
	/**
	 * Text built up by execute, getFeatures and ReadChildren; execute starts it afresh with a
	 * plain assignment before anything is appended.
	 */
	private String text;
	/**
	 * Becomes true once the first feature name is written, so each later name is preceded by a
	 * line break and the first one is not.
	 */
	private boolean flag= false;

	public void execute( WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall");
		if( wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if( gsLogAll != null)
		{
			gsLogAll.log( "SetUninstallPreviewTextWizardAction (" + getBeanId() + ")");
		}

		WizardBean mywizard = getWizardTree().findWizardBean( "uninstallpreviewtextdisplaypanelgraphisoft");

		// The bean is cast without a null check, so this id must exist in the wizard tree and name
		// a TextDisplayPanelBellano.
		TextDisplayPanelBellano textDisplayPanelBellano = (TextDisplayPanelBellano) mywizard;

		// The $L and $P expressions are not resolved here; the text keeps them as written.
		text="$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.beUninstalledFromDir, $P(displayName))";

		if( OS.isMacOSX())
		{
			// On Mac OS X the location is resolved here because it has to be converted to an
			// HFS-style path; other systems keep the unresolved $P expression in the text.
			String HfsStyleAbsoluteInstallLocation = toHfsStylePath( resolveString( "$P(absoluteInstallLocation)"));

			text+="<blockquote>"+ HfsStyleAbsoluteInstallLocation+"</blockquote>";
		}
		else
			text+="<blockquote>$P(absoluteInstallLocation)</blockquote>";

		text+="$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.withFeatures)";

		text+="<blockquote>";

		// Feature names are appended between the opening and closing blockquote tags, so this call
		// must stay between those two appends.
		getFeatures();

		text+="</blockquote>";

		textDisplayPanelBellano.setText( text);
	}
    /**
     * Loads the product tree of /product.xml and walks it from the root with an empty indent; a
     * ServiceException here leaves the feature list empty.
     */
    public void getFeatures()
    {
       try
       {
          ProductService ps = (ProductService)getService( "productService");
          ProductTree t = ps.getSoftwareObjectTree( "/product.xml", null);
          ProductBean root = t.getRoot();
          ReadChildren( ps, t, root, "");
       }
       catch( ServiceException e)
       {
       }
    }

    /**
     * Depth-first walk that adds the localized display name of each visible, installed feature
     * among root's children and then descends into every child, feature or not, with three more
     * non-breaking spaces of indent. For example, top-level feature A with installed sub-feature B
     * gives "A<br>&nbsp;&nbsp;&nbsp;B". A ServiceException ends the loop at the current level
     * only, and the caller's loop goes on with its next child.
     */
    public void ReadChildren( ProductService ps, ProductTree t, ProductBean root, String indent)
    {
       int c = t.getChildCount( root);
       for( int i = 0; i < c; i++)
       {
          ProductBean b = t.getChild( root, i);
          if( b instanceof ProductFeature)
          {
             String beanId = b.getBeanId();
             if( b instanceof ProductFeature)
             {
				try
				{
					// The installed state is only queried for visible features; a hidden feature
					// adds no name, but its children are still visited.
					Boolean Visible = ( Boolean)ps.getProductBeanProperty( "/product.xml", beanId, "visible");

		            if( Visible)
		            {
						Boolean Installed = ( Boolean)ps.getProductBeanProperty( "/product.xml", beanId, "installed");

		               if( Installed)
		               {
		                  String featureLocalizedName = ( String)ps.getProductBeanProperty( "/product.xml", beanId, "localizedDisplayName");

			            	if( !flag)
			            	{
			            		flag=true;
			            	}
			            	else
			            	{
			            		text+="<br>";
			            	}

		                  text+=indent+featureLocalizedName;
		               }
		            }
				}
				catch( ServiceException e)
				{
			   	    return;
				}
             }
          }

          ReadChildren( ps, t, b, indent + "&nbsp;&nbsp;&nbsp;");
       }
    }

    /**
     * Picks, from the file service's partition names, the partition that holds
     * absoluteInstallLocation; returns an empty string when any of the service calls fails.
     */
    public String getPartitionName()
    {
       try
       {
          FileService fileservice = (FileService)getService( "fileService");
          String[] partitionNames = fileservice.getPartitionNames();
          ProductService productservice = (ProductService)getService( "productService");
          String absoluteInstallLocation = ( String)productservice.getProductBeanProperty( "/product.xml", null, "absoluteInstallLocation");
          return fileservice.getPartitionName( absoluteInstallLocation, partitionNames);
       }
       catch( ServiceException e)
       {
          return "";
       }
    }

    /**
     * When the partition name equals the resolved "/", the resolved install location is returned
     * in its place.
     */
    public String getPartitionName2()
    {
       String partitionName = getPartitionName();
       if( partitionName.equals( resolveString( "/")))
          partitionName = resolveString( "$P(absoluteInstallLocation)");
       return partitionName;
    }
    
	/**
	 * Looks up the Mac file utility service and converts the path with it; if the lookup fails,
	 * the error is logged and null is returned.
	 */
	private String toHfsStylePath( String path)
	{
		GSMacFileUtilsService mfService = null;
		try
		{
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService (com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), this);
		}
		catch( GSServiceException gssex)
		{
			logEvent( this, "err", gssex);
		}

		if( mfService != null)
			return mfService.toHfsStylePath( path);
		else
			return null;
	}

	/**
	 * Declares what the built installer needs: both services, two resource bundles, the service
	 * manager's classes and the OS helper. The Mac file utility service is added only when the
	 * build runs on Mac OS X, and a failure to add it is logged without stopping the build.
	 */
	public void build(WizardBuilderSupport support) 
	{
		support.putRequiredService( "productService");
		support.putRequiredService( "fileService");

		try
		{
			support.putResourceBundles( "GR_Strings");
			support.putResourceBundles( "com.installshield.product.i18n.ProductResources");

			GSServiceManager.putClasses( support);

			support.putClass (com.bellano.util.OS.class.getName());

			if( OS.isMacOSX())
			{
				try
				{
					GSServiceManager.getServiceManager().putService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), support);
				}
				catch( GSServiceException gssex)
				{
					logEvent( this, "err", gssex);
				}
			}
		}
		catch( IOException ioex)
		{
			logEvent( this, "err", ioex);
		}
	}
}
