/*
 * Copies UnRun.dat in the uninstaller folder under the install location to UnRunTemp.dat in the
 * same folder, first deleting any earlier UnRunTemp.dat. Nothing happens when UnRun.dat is absent.
 * The content is read as characters with the platform default charset and written back as bytes
 * with the same charset, and any read or write failure ends the action quietly.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/*   simple copy a file 
*/
public class CopyUnrunDatFileWizardAction extends WizardAction {

    public void execute( WizardBeanEvent event ) {
		
        GSLogAll myGSLogAll = null; 
        WizardBean wb = getWizardTree().findWizardBean( "gslogall" );
        if ( wb != null ) 		
        {
            myGSLogAll = ( GSLogAll )wb;  
        }
        if ( myGSLogAll != null )
        {
            myGSLogAll.log( "CopyUnrunDatFileWizardAction (" + getBeanId() + ")" );
        }

        String strInstallLocation = resolveString( "$P(absoluteInstallLocation)" );
        String strUnrundatfiletemp = strInstallLocation + resolveString( "/" + getUninstallerFolderName() + "/UnRunTemp.dat" );
        // Both paths share the install location and uninstaller folder, e.g.
        // "/opt/App/Uninstall/UnRun.dat" with its temp copy "/opt/App/Uninstall/UnRunTemp.dat".
        String strUnrundatfile = strInstallLocation  + resolveString( "/" + getUninstallerFolderName() + "/UnRun.dat" );

        File unrundatfiletemp = new File( strUnrundatfiletemp );
        File unrundatfile = new File( strUnrundatfile );
        if ( unrundatfile.exists() )
        {
            if ( unrundatfiletemp.exists() )
            {
                // Removing the old temp file first means that if reading fails below, no outdated
                // copy is left behind.
                unrundatfiletemp.delete();
            }

            String strUnrundat = "";
            try
            {
                StringBuffer myBuf = new StringBuffer();

                FileInputStream fis = new FileInputStream( strUnrundatfile );
                InputStreamReader isr = new InputStreamReader( fis );
                Reader in = new BufferedReader( isr );
                int ch;
                while ( ( ch = in.read() ) > -1 )
                {
                    myBuf.append( ( char )ch );
                }
                in.close();

                strUnrundat = myBuf.toString();

            } catch (IOException ex)
            {
                // On a read failure the action returns with the old temp copy already deleted and
                // no new one written.
                return;
            }

            try
            {
                File destinationfile = new File( strUnrundatfiletemp );
                FileOutputStream out = new FileOutputStream( destinationfile );
                // write the read content to the temp file

                byte[] bytes = strUnrundat.getBytes();
                // Bytes come from String.getBytes with the default charset, mirroring the
                // default-charset decoding used when reading.
                out.write( bytes, 0, bytes.length );
                out.close();
            }
            catch (IOException ex)
            {
                return;
            }
        }
    }

    /**
     * Looks up the uninstaller archive's install location from the product tree; returns "" if the
     * product service fails.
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

    /**
     * Requests productService so getUninstallerFolderName can obtain it at run time.
     */
    public void build(WizardBuilderSupport support) 
    {
	    support.putRequiredService("productService");
    }
}
