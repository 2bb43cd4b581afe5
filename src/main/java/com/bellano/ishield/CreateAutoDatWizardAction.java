/*
 * Writes the four characters "auto" into Auto.dat in the uninstaller folder under the install
 * location, creating the file or replacing its content. The folder name comes from the product
 * tree's uninstaller archive, and an I/O failure ends the action quietly.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*   create the Auto.dat file in Archicad uninstaller folder 
*/
public class CreateAutoDatWizardAction extends WizardAction {

    public void execute( WizardBeanEvent event ) {
		
        GSLogAll myGSLogAll = null; 
        WizardBean wb = getWizardTree().findWizardBean( "gslogall" );
        if ( wb != null ) 		
        {
            myGSLogAll = ( GSLogAll )wb;  
        }
        if ( myGSLogAll != null )
        {
            myGSLogAll.log( "CreateAutoDatWizardAction (" + getBeanId() + ")" );
        }

        String strInstallLocation = resolveString( "$P(absoluteInstallLocation)" );
        // Joins the parts with File.separator, e.g. "/opt/App" + "/Uninstall/Auto.dat" on systems
        // where the separator is "/".
        String strAutodatfile  = strInstallLocation + 
                                 resolveString( File.separator + getUninstallerFolderName() + File.separator + "Auto.dat" );
        
        try
        {
            File destinationfile = new File( strAutodatfile );
            FileOutputStream out = new FileOutputStream( destinationfile );
            String txt = "auto";
            int length = txt.length();
            // The length counts characters; for this ASCII text it equals the byte count in
            // ASCII-compatible default charsets.
            out.write( txt.getBytes(), 0, length );
            out.close();
        }
        catch ( IOException ex )
        {
            // If the folder does not exist or cannot be written, the file is simply not created.
            return;
        }
    }
    
    /**
     * Returns the uninstaller archive's install location from "/product.xml", or "" if the product
     * service fails.
     */
    private String getUninstallerFolderName()
    {
        try 	
        {
            ProductService ps = ( ProductService )getService( "productService" );
            UninstallerArchive ua = ( UninstallerArchive )ps.getProductTreeProperty( "/product.xml", "uninstallerArchive" );
            return ua.getInstallLocation();
        }
        catch ( ServiceException e )
        {
            return "";
        }
    }

    public void build(WizardBuilderSupport support) 
    {
	    support.putRequiredService("productService");
    }
}
