/*
 * Restores saved default settings from a backup folder into the install location, driven by a
 * marker file named CompanyDefaults.dat in the uninstaller folder. execute reads that file whole
 * into a string and splits it on '>' into tags such as "<settemplatesactions>"; each tag's inner
 * text is looked up as a wizard bean id. Six fixed ids pick a specific settings bean type, and any
 * other id that names a bean is treated as a work environment bean. Each branch asks its bean for
 * the id of a copy product action, resolves a path property of that action, and copies the
 * matching file or folder from the backup root back to the same relative path under the install
 * location. The backup root comes from the "backupexecwizardaction" bean, or from
 * "backupexecwizardactioninupdate" when the first one reports an empty folder name. A failed read
 * or a failed copy ends execute at once, so later tags are not processed.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/*   restore the company default settings from the CompanyDefaults.dat
*/
public class CopyBackCompanyDefaults extends WizardAction
{

    /**
     * Holds no state; everything execute needs is looked up from the wizard tree and product
     * services on each run.
     */
    public CopyBackCompanyDefaults()
    {
    }

    public void execute( WizardBeanEvent event ) {

	
        // Logging is optional: when no bean has the id "gslogall", the action runs without writing
        // a log entry.
        GSLogAll myGSLogAll = null; 
        WizardBean mywizard;
        mywizard = getWizardTree().findWizardBean( "gslogall" );
        if ( mywizard != null )
        {
            myGSLogAll = ( GSLogAll )mywizard;  
        }
        if ( myGSLogAll != null )
        {
            myGSLogAll.log( "CopyBackCompanyDefaults (" + getBeanId() + ")" );
        }
        

        // Receives the full text of the marker file; it stays empty only on the failure path,
        // which returns before the parsing loop.
        String myCompanyDefaults = "";
        try
        {
            StringBuffer myBuf = new StringBuffer();

            String strInstallLocation = "";
            strInstallLocation = resolveString( "$P(absoluteInstallLocation)" );
            // Builds the marker path as install location + "/" + uninstaller folder +
            // "/CompanyDefaults.dat", e.g. "/opt/App" and "Uninstall" give
            // "/opt/App/Uninstall/CompanyDefaults.dat"; if the folder name lookup fails it returns
            // "", giving "/opt/App//CompanyDefaults.dat".
            strInstallLocation = strInstallLocation + resolveString( "/" + getUninstallerFolderName() + "/CompanyDefaults.dat" ); 

            FileInputStream fis = new FileInputStream( strInstallLocation );
            // The reader decodes bytes with the platform default charset, which is enough for the
            // plain bean ids the file is expected to contain.
            InputStreamReader isr = new InputStreamReader( fis );
            Reader in = new BufferedReader( isr );
            int ch;
            // Reads one character at a time until read returns -1 at end of stream, appending each
            // to the buffer.
            while ( ( ch = in.read() ) > -1 )
            {
                myBuf.append( ( char )ch );
            }
            in.close();

            myCompanyDefaults = myBuf.toString();

        } catch ( IOException ex )
        {
            // A missing or unreadable marker file means there is nothing to restore, so the action
            // ends quietly with no error shown.
            return;
        }
        
        String actionID = "";
        int length = myCompanyDefaults.length();
        // pos marks where the current tag starts; it moves to the character after each '>' once
        // that tag is handled.
        int pos = 0;

        for ( int i = 0; i < length; i++ )
        {
            // Every '>' closes one tag, so the text from pos up to and including this character is
            // one entry. For "<a><b>": at i=2 the entry is "<a>" giving id "a" and pos becomes 3;
            // at i=5 the entry is "<b>" giving "b".
            if ( ( myCompanyDefaults.charAt(i) == '>' ) )
            {

                actionID = myCompanyDefaults.substring( pos, i+1 ); //example:   <setdefaultlibraryactions>
                // Drops exactly one leading and one trailing character, so tags must follow each
                // other with no separators such as newlines; otherwise the separator stays in
                // front of the id and the bean lookup fails.
                actionID = actionID.substring( 1, actionID.length() - 1 );

                // Ids with no matching bean are skipped without notice, and the loop goes on to
                // the next tag.
                mywizard = getWizardTree().findWizardBean( actionID );
                if ( mywizard != null )
                {
                    // we have to get the source_id and dest_id set the backuped files/folders beetwen these
                    if ( ( actionID.compareTo( "setdefaultlibraryactions" ) != 0 ) &&
                        ( actionID.compareTo( "settranslatorlistxmlactions") != 0 ) &&
                        ( actionID.compareTo( "settranslatorsactions" ) != 0 ) &&
                        ( actionID.compareTo( "setifctranslatorlistxmlactions" ) != 0 ) &&
                        ( actionID.compareTo( "setifctranslatorsactions" ) != 0 ) &&
                        ( actionID.compareTo( "settemplatesactions" ) != 0 ) )
                    {
                        // Any bean id outside the six names listed above reaches this branch and
                        // must belong to a SetWorkEnvironmentActions bean for the cast to succeed.
                        SetWorkEnvironmentActions mySetWorkEnvironmentActions = ( SetWorkEnvironmentActions )mywizard;

                        String myCopyWorkEnvironmentID = mySetWorkEnvironmentActions.getCopyWorkEnvironmentProductActionId();
                        // Resolves the copy action's profile path through the product property
                        // syntax, e.g. an action id "copywe" yields
                        // "$P(copywe.defaultProfilePath)".
                        String WorkEnvironmentFolderPath = resolveString( "$P(" + myCopyWorkEnvironmentID  + ".defaultProfilePath)" );
                        int postemp = WorkEnvironmentFolderPath.lastIndexOf( '/' );
                        // Cuts off the last path segment so the whole folder holding the profile
                        // is restored, e.g. "Defaults/WorkEnv/Standard.prf" becomes
                        // "Defaults/WorkEnv"; the path is treated as relative to both the install
                        // location and the backup root.
                        WorkEnvironmentFolderPath = WorkEnvironmentFolderPath.substring( 0, postemp );
                        String BackupFolderPath = "";

                        mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                        BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        // The backup root is the full folder name reported by the backup action
                        // that ran earlier in the wizard.
                        BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                        // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                        if( BackupFolderPath.length() == 0 ) 
                        { 
                            mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                            myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                        } 

                        // The backup mirrors the install layout, so the source is the backup root
                        // plus the same relative path, e.g. "/tmp/Backup" + "/" +
                        // "Defaults/WorkEnv".
                        String WorkEnvironmentBackupFolderPath = BackupFolderPath + "/" + WorkEnvironmentFolderPath;

                        // The destination is the same relative path under the resolved install
                        // location, e.g. "/opt/App/Defaults/WorkEnv".
                        WorkEnvironmentFolderPath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + WorkEnvironmentFolderPath;
                        try 	
                        {
                            FileService myfileservice = ( FileService )getService( "fileService" );
                            myfileservice.copyDirectory( WorkEnvironmentBackupFolderPath, WorkEnvironmentFolderPath, true, true );
                        }
                        catch ( ServiceException e )
                        {
                            // A failed copy ends the whole action, so tags after this one in the
                            // marker file are not restored.
                            return;
                        }
                    }
                    else
                    {
                        // The default library is a single file, so its path is used as is, without
                        // trimming a segment, and it is copied with copyFile.
                        if ( actionID.compareTo( "setdefaultlibraryactions" ) == 0 )
                        {
                            SetDefaultLibraryActions mySetDefaultLibraryActions = ( SetDefaultLibraryActions )mywizard;

                            String myCopyDefaultLibraryID = mySetDefaultLibraryActions.getCopyDefaultLibraryProductActionId();
                            // The resolved value is a path relative to the install location that
                            // names the library file itself.
                            String DefaultLibraryFilePath = resolveString( "$P(" + myCopyDefaultLibraryID  + ".defaultLibraryPath)" );

                            String BackupFolderPath = "";
                            mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                            BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                            BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                            // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                            if( BackupFolderPath.length() == 0 ) 
                            { 
                                mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	    BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                            } 

                            // Source path is the backup root joined with the library's relative
                            // path, matching where the backup placed the file.
                            String DefaultLibraryBackupFilePath = BackupFolderPath + "/" + DefaultLibraryFilePath;

                            DefaultLibraryFilePath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + DefaultLibraryFilePath;
                            try 	
                            {
                                FileService myfileservice = ( FileService )getService( "fileService" );
                                // The third argument set to true matches the overwrite-style flag
                                // used by every other copy in this action.
                                myfileservice.copyFile( DefaultLibraryBackupFilePath, DefaultLibraryFilePath, true );
                            }
                            catch ( ServiceException e )
                            {
                                return;
                            }
                        }
                        else
                        {
                            // The translator list is one XML file, restored the same way as the
                            // default library.
                            if ( actionID.compareTo( "settranslatorlistxmlactions") == 0 )
                            {
                                SetTranslatorListXmlActions mySetTranslatorListXmlActions = ( SetTranslatorListXmlActions )mywizard;

                                String myCopyTranslatorListXmlID = mySetTranslatorListXmlActions.getCopyTranslatorListXmlProductActionId();
                                // Reads the translatorListXmlPath property of the copy action
                                // whose id the settings bean reports.
                                String TranslatorListXmlFilePath = resolveString( "$P(" + myCopyTranslatorListXmlID  + ".translatorListXmlPath)" );

                                String BackupFolderPath = "";
                                mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                                BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                                BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                                // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                                if( BackupFolderPath.length() == 0 ) 
                                { 
                                    mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                    myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	        BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                                } 

                                // Backup source for the list file, built with the same
                                // root-plus-relative-path rule as the other branches.
                                String TranlatorListXmlBackupFilePath = BackupFolderPath + "/" + TranslatorListXmlFilePath;
                                TranslatorListXmlFilePath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + TranslatorListXmlFilePath;
                                try 	
                                {
                                    FileService myfileservice = ( FileService )getService( "fileService" );
                                    myfileservice.copyFile( TranlatorListXmlBackupFilePath, TranslatorListXmlFilePath, true );
                                }
                                catch ( ServiceException e )
                                {
                                    // As in the other branches, a copy failure ends execute and
                                    // skips the remaining tags.
                                    return;
                                }
                            }
                            else
                            {
                                // The translators entry is a whole folder, restored with
                                // copyDirectory rather than copyFile.
                                if ( actionID.compareTo( "settranslatorsactions" ) == 0 )
                                {
                                    SetTranslatorsActions mySetTranslatorsActions = ( SetTranslatorsActions )mywizard;

                                    String myCopyTranslatorsID = mySetTranslatorsActions.getCopyTranslatorsProductActionId();
                                    // Unlike the work environment path, this folder path is used
                                    // whole, with no trailing segment removed.
                                    String TranslatorsFolderPath = resolveString( "$P(" + myCopyTranslatorsID + ".translatorsPath)" );

                                    String BackupFolderPath = "";
                                    mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                                    BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                                    BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                                    // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                                    if( BackupFolderPath.length() == 0 ) 
                                    { 
                                        mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                        myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	            BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                                    } 

                                    // Source folder inside the backup root that mirrors the
                                    // translators folder under the install location.
                                    String TranlatorsBackupFolderPath = BackupFolderPath + "/" + TranslatorsFolderPath;
                                    TranslatorsFolderPath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + TranslatorsFolderPath;
                                    try 	
                                    {
                                        FileService myfileservice = ( FileService )getService( "fileService" );
                                        myfileservice.copyDirectory( TranlatorsBackupFolderPath, TranslatorsFolderPath, true, true );
                                    }
                                    catch ( ServiceException e )
                                    {
                                        return;
                                    }
                                }
                                else
                                {
                                    // The IFC translator list is a single XML file, restored with
                                    // copyFile from the mirrored backup path.
                                    if ( actionID.compareTo( "setifctranslatorlistxmlactions" ) == 0 )
                                    {
                                        SetIFCTranslatorListXmlActions mySetIFCTranslatorListXmlActions = ( SetIFCTranslatorListXmlActions )mywizard;

                                        String myCopyIFCTranslatorListXmlID = mySetIFCTranslatorListXmlActions.getCopyIFCTranslatorListXmlProductActionId();
                                        // Uses the ifcTranslatorListXmlPath property of the action
                                        // whose id the IFC list bean reports.
                                        String TranslatorListXmlFilePath = resolveString( "$P(" + myCopyIFCTranslatorListXmlID  + ".ifcTranslatorListXmlPath)" );

                                        String BackupFolderPath = "";
                                        mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                                        BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                                        BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                                        // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                                        if( BackupFolderPath.length() == 0 ) 
                                        { 
                                            mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                            myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	                BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                                        } 
                                        
                                        String TranlatorListXmlBackupFilePath = BackupFolderPath + "/" + TranslatorListXmlFilePath;
                                        TranslatorListXmlFilePath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + TranslatorListXmlFilePath;
                                        try 	
                                        {
                                            FileService myfileservice = ( FileService )getService( "fileService" );
                                            myfileservice.copyFile( TranlatorListXmlBackupFilePath, TranslatorListXmlFilePath, true );
                                        }
                                        catch ( ServiceException e )
                                        {
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        // The IFC translators entry is a whole folder, restored
                                        // with copyDirectory like the plain translators folder.
                                        if ( actionID.compareTo( "setifctranslatorsactions" ) == 0 )
                                        {
                                            SetIFCTranslatorsActions mySetIFCTranslatorsActions = ( SetIFCTranslatorsActions )mywizard;

                                            String myCopyIFCTranslatorsID = mySetIFCTranslatorsActions.getCopyIFCTranslatorsProductActionId();
                                            // Reads the ifcTranslatorsPath property of the
                                            // reported copy action; the value is a folder path
                                            // relative to the install location.
                                            String IFCTranslatorsFolderPath = resolveString( "$P(" + myCopyIFCTranslatorsID + ".ifcTranslatorsPath)" );

                                            String BackupFolderPath = "";
                                            mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                                            BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                                            BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                                            // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                                            if( BackupFolderPath.length() == 0 ) 
                                            { 
                                                mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                                myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	                    BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                                            } 

                                            String TranlatorsBackupFolderPath = BackupFolderPath + "/" + IFCTranslatorsFolderPath;
                                            IFCTranslatorsFolderPath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + IFCTranslatorsFolderPath;
                                            try 	
                                            {
                                                FileService myfileservice = ( FileService )getService( "fileService" );
                                                myfileservice.copyDirectory( TranlatorsBackupFolderPath, IFCTranslatorsFolderPath, true, true );
                                            }
                                            catch ( ServiceException e )
                                            {
                                                return;
                                            }
                                        }
                                        else
                                            {
                                            // Templates are restored file by file, and only the
                                            // entries ending in .TPL are copied.
                                            if ( actionID.compareTo( "settemplatesactions" ) == 0 )
                                            {
                                                SetTemplatesActions mySetTemplatesActions = ( SetTemplatesActions )mywizard;

                                                String myCopyTemplatesID = mySetTemplatesActions.getCopyTemplatesProductActionId();
                                                // The templatesPath value names the template folder
                                                // relative to both the install location and the
                                                // backup root.
                                                String TemplatesFolderPath = resolveString( "$P(" + myCopyTemplatesID + ".templatesPath)" );

                                                String BackupFolderPath = "";
                                                mywizard = getWizardTree().findWizardBean( "backupexecwizardaction" );
                                                BackupExecWizardAction myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                                                BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName();

                                                // if BackupFolderName is empty, take the backup folder of the "backupexecwizardactioninupdate" bean
                                                if( BackupFolderPath.length() == 0 ) 
                                                { 
                                                    mywizard = getWizardTree().findWizardBean( "backupexecwizardactioninupdate" ); 
                                                    myBackupExecWizardAction = ( BackupExecWizardAction )mywizard;
                        	                        BackupFolderPath = myBackupExecWizardAction.getFullBackupFolderName(); 
                                                } 

                                                // Backup folder to scan for template files, built
                                                // with the same root-plus-relative-path rule as the
                                                // other branches.
                                                String TemplatesBackupFolderPath = BackupFolderPath + "/" + TemplatesFolderPath;
                                                TemplatesFolderPath = resolveString( "$P(absoluteInstallLocation)" ) + "/" + TemplatesFolderPath;

                                                try 	
                                                {
                                                    FileService myfileservice = ( FileService )getService( "fileService" );
                                                    // Lists the entries of the backup templates folder;
                                                    // each entry is checked below by its name's ending.
                                                    String[] mydirlist = myfileservice.getDirectoryList( TemplatesBackupFolderPath, 0 );

                                                    for ( int j = 0; j < mydirlist.length; j++ )
                                                    {
                                                        // copy all .TPL files from the backup templates folder to the destination folder
                                                        if ( mydirlist[ j ].toUpperCase().endsWith( ".TPL" ) )
                                                        {
                                                            // Takes only the final name component so the source
                                                            // and target paths can both be rebuilt from their
                                                            // own folders with createFileName.
                                                            String sFileName = FileUtils.getName( mydirlist[ j ] );
                                                            String sFileSource = myfileservice.createFileName( TemplatesBackupFolderPath, sFileName );
                                                            String sFileTarget = myfileservice.createFileName( TemplatesFolderPath, sFileName );
                                                            // Overwrites the installed template with the
                                                            // backed-up one; a failure on any file stops the
                                                            // loop and the action.
                                                            myfileservice.copyFile( sFileSource, sFileTarget, true );
                                                        }
                                                    }
                                                }
                                                catch ( ServiceException e )
                                                {
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Clears the id and moves pos past this '>', so the next tag starts at the
                // following character.
                actionID = "";
                pos = i + 1;
            }
        }
    }

    /**
     * Reads the uninstallerArchive property of "/product.xml" and returns that archive's install
     * location, the folder name the marker path is built on. A service failure returns "", which
     * leaves a double slash in the paths built from it.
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
     * Declares productService as required so it is available when getUninstallerFolderName runs
     * during execute.
     */
    public void build(WizardBuilderSupport support) 
    {
	    support.putRequiredService("productService");
    }

}
