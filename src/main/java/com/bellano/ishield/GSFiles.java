/*
 * Installs, replaces and uninstalls the files of one archive index range as an install action, and
 * can zip a folder at build time before the archive indices are stored. During install, the
 * inherited installItems creates directories, then files, then symbolic links. What was installed
 * is written to two temporary logs, which are stored as uninstaller resources. Uninstall reads
 * those logs back and deletes files and links, then directories deepest first. Replace runs the
 * same three passes itself and merges its changes into the old action's logs. Prompt answers for
 * replace and remove conflicts are kept as wizard service values, so a yesToAll or noToAll answer
 * stops later prompts for the same question.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GSFiles extends GSAbstractFiles
{
  /**
   * m_replaceType holds one of these. isReplaceAllowed compares dates only for REPLACE_BY_DATE and
   * REPLACE_BY_VERSION_THEN_DATE. With REPLACE_BY_VERSION, it returns false for every install mode
   * other than 1 and 2.
   */
  public static final int REPLACE_BY_DATE = 100;
  public static final int REPLACE_BY_VERSION = 101;
  public static final int REPLACE_BY_VERSION_THEN_DATE = 102;

  /**
   * Keys of the wizard service values that hold the last prompt answer for each question. Because
   * these values live in the services and not in this object, an answer given for one file still
   * applies when later files are checked.
   */
  private static final String RESPONSEKEY_REPLACEEXISTING = "replaceExistingResponse";
  private static final String RESPONSEKEY_REPLACENEWER = "replaceNewerResponse";
  private static final String RESPONSEKEY_REMOVEEXISTING = "removeExistingResponse";
  private static final String RESPONSEKEY_REMOVEMODIFIED = "removeModifiedResponse";

  /**
   * Stored answer values, as produced by mapResponse. Only the two "to all" values stop the
   * matching prompt from being shown again.
   */
  private static final String RESPONSEVALUE_YES = "yes";
  private static final String RESPONSEVALUE_YES_TO_ALL = "yesToAll";
  private static final String RESPONSEVALUE_NO = "no";
  private static final String RESPONSEVALUE_NO_TO_ALL = "noToAll";

  /**
   * Resource references that resolveString turns into localized button labels. mapResponse
   * resolves the same strings again and compares them to the user's input, so the labels shown and
   * the labels matched always agree.
   */
  private static final String RESPONSEOPTION_YES  = "$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)";
  private static final String RESPONSEOPTION_YES_TO_ALL  = "$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)";
  private static final String RESPONSEOPTION_NO  = "$L(com.installshield.wizard.i18n.WizardResources, noWithMn)";
  private static final String RESPONSEOPTION_NO_TO_ALL  = "$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)";
  private static final String RESPONSEOPTION_CANCEL  = "$L(com.installshield.wizard.i18n.WizardResources, cancelWithMn)";

  // properties
  private String m_owner;
  private String m_group;
  /**
   * Defaults to date comparison, so modes 3 to 5 work without the property being set.
   */
  private int m_replaceType = REPLACE_BY_DATE;
  /**
   * Both compress properties must be non-null and non-empty for build to zip anything. Both are
   * passed through resolveString before use, so they may contain variable references.
   */
  private String m_compressFolder;
  private String m_compressFile;

  // log files written during install
  private File m_installationLogFile;
  /**
   * Set by install together with m_installationLogFile. When uninstall runs in the same session,
   * it reads these temporary files directly. When they are null or cannot be turned into URLs, it
   * reads the copies stored as uninstaller resources under the bean id.
   */
  private File m_directoriesLogFile;

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner( String owner )
  {
    m_owner = owner;
  }

  public String getGroup()
  {
    return m_group;
  }

  public void setGroup( String group )
  {
    m_group = group;
  }

  public int getReplaceType()
  {
    return m_replaceType;
  }

  /**
   * Not validated. A value other than the two date-based constants makes isReplaceAllowed refuse
   * replacement for install modes 3, 4 and 5.
   */
  public void setReplaceType( int replaceType )
  {
    m_replaceType = replaceType;
  }

  public String getCompressFolder()
  {
    return m_compressFolder;
  }

  public void setCompressFolder( String compressFolder )
  {
    m_compressFolder = compressFolder;
  }

  public String getCompressFile()
  {
    return m_compressFile;
  }

  public void setCompressFile( String compressFile )
  {
    m_compressFile = compressFile;
  }
  
  /**
   * Item count contributes nothing because itemsPerMs is zero, so only bytes matter. Example:
   * 4,000,000 bytes gives round(10.0) = 10. 100 bytes rounds to 0, and Math.max lifts the result
   * to the floor of 1.
   */
  protected int calculateTimeToInstall( int itemsToInstall, long bytesToInstall )
  {
    float bytesPerMs = 2.5e-06F;
    float itemsPerMs = 0.0F;
    
    return Math.max( 1, Math.round( itemsToInstall * itemsPerMs ) + Math.round( bytesToInstall * bytesPerMs ) );
  }
  
  public void build( ProductBuilderSupport support )
  {
    // optionally zip the configured folder before the archive indices are built
    if ((m_compressFolder != null) && (m_compressFile != null) && (m_compressFolder.equals("") == false) && (m_compressFile.equals("") == false)) {
        // The start message logs the raw property, while the failure message below logs the
        // resolved path.
        support.logEvent(this, "Message: ", "Start compressing " + m_compressFolder);
        // A failed compression is only logged. The build goes on to super.build, so the archive
        // indices are stored even without the zip.
        if (compressFolder(support) == false) {
            support.logEvent(this, "err", "Compressing " + resolveString(m_compressFolder) + " has failed.");
        } else {
            support.logEvent(this, "Message: ", "Finish compressing " + m_compressFolder);
        }
    }
    // call super-class implementation to retrieve and store archive indices
    super.build( support );
    
    // store the log file reader class since the bean won't be able to do it for itself at install time
    try
    {
      support.putClass( InstalledFilesLogReader.class.getName() );
    }
    catch ( IOException ioex )
    {
      // The failure is logged and not rethrown, so build completes even if the reader class could
      // not be stored.
      support.logEvent( this, "err", ioex );
    }
  }

  /**
   * Builds one zip from the resolved compress folder. Regular files at the top level become
   * entries named by their bare file name. Every other entry in the folder is handed to
   * compressFolderRecursive with a "/name" prefix. Example: a folder with a.txt and sub/b.txt
   * yields entries "a.txt" and "sub/b.txt". Any exception, or a subfolder that reports failure,
   * makes this return false; build then logs the failure.
   */
  private boolean compressFolder(ProductBuilderSupport support) {
      try {
          File inFolder = new File(resolveString(m_compressFolder));
          File outFolder = new File(resolveString(m_compressFile));

          // The output file is created or truncated before the folder is listed. A failure later
          // on can therefore leave a partial or empty zip at that path.
          ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFolder)));
          BufferedInputStream in = null;
          byte[] data = new byte[1000];
          // File.list returns null when the path is not a readable directory. The loop header then
          // throws a NullPointerException, which the catch below turns into a logged false.
          String files[] = inFolder.list();
          int count;
          for (int i = 0; i < files.length; i++)
          {
              // Only regular files are copied here. Anything else, including a name that vanished
              // after listing, is treated as a subfolder and recursed into.
              if ((new File((new StringBuffer(String.valueOf(inFolder.getPath()))).append("/").append(files[i]).toString())).isFile())
              {
                  // skip the archive itself when it is written into the compressed folder
                  if (files[i].compareToIgnoreCase(outFolder.getName()) == 0)
                      continue;
                  in = new BufferedInputStream(new FileInputStream((new StringBuffer(String.valueOf(inFolder.getPath()))).append("/").append(files[i]).toString()),1000);
                  out.putNextEntry(new ZipEntry(files[i]));
                  // Copies in 1000-byte chunks until read reports end of stream with -1.
                  for(; (count = in.read(data, 0, 1000)) != -1; out.write(data, 0, count));
                  in.close();
                  out.closeEntry();
              } else
              {
                  // The leading "/" is appended to the resolved root path to find the subfolder,
                  // and compressFolderRecursive strips it again when naming entries.
                  if (!compressFolderRecursive(support, out, (new StringBuffer("/")).append(files[i]).toString()))
                      return false;
              }
          }

          out.flush();
          // Closing the ZipOutputStream writes the zip's central directory. Without it, the file
          // would not be a readable archive.
          out.close();
      }
      catch(Exception e) {
            support.logEvent(this, "err", "Error while compressing: " + e.getLocalizedMessage());
            return false;
        }

      return true;
  }
  
  /**
   * subFolder is a path relative to the compress root that always starts with "/". Entry names are
   * subFolder without its first character, then "/", then the file name. Example: "/sub/deep" with
   * c.txt gives entry "sub/deep/c.txt". Only files produce entries, so an empty directory leaves
   * no trace in the zip. Exceptions are swallowed and reported only as false.
   */
  private boolean compressFolderRecursive(ProductBuilderSupport support, ZipOutputStream out, String subFolder) {
      try {
          File inFolder = new File(resolveString(m_compressFolder) + subFolder);

          BufferedInputStream in = null;
          byte[] data = new byte[1000];
          String files[] = inFolder.list();
          int count;
          for (int i = 0; i < files.length; i++)
          {
              
              if ((new File((new StringBuffer(String.valueOf(inFolder.getPath()))).append("/").append(files[i]).toString())).isFile())
              {
                  
                  in = new BufferedInputStream(new FileInputStream((new StringBuffer(String.valueOf(inFolder.getPath()))).append("/").append(files[i]).toString()),1000);
                  out.putNextEntry(new ZipEntry((new StringBuffer(subFolder.substring(1))).append("/").append(files[i]).toString()));
                  for(; (count = in.read(data, 0, 1000)) != -1; out.write(data, 0, count));
                  in.close();
                  out.closeEntry();
              } else
              {
                  // Extends the relative path by one level. The recursion ends when a folder holds
                  // only files, or when File.list returns null and the resulting exception returns
                  // false.
                  if (!compressFolderRecursive(support, out, (new StringBuffer(String.valueOf(subFolder))).append("/").append(files[i]).toString()))
                      return false;
              }
          }

      }
      catch(Exception e) {
            return false;
        }

      return true;
  }
  
  
  public void install( ProductActionSupport support ) throws ProductException
  {
    // The superclass install runs before this method reads the install location, replace option
    // and estimated time.
    super.install(support);
    MutableOperationState operationState = support.getOperationState();
    String installLocation = getProductTree().getInstallLocation( this );
    // The same replace option value later drives isReplaceAllowed when existing items are found.
    int installMode = getProductTree().getReplaceOption( this );
    int timeToInstall =  getEstimatedTimeToInstall();

    File installationLogFile = null;
    InstalledFilesLogWriter installationLogWriter = null;
    File directoriesLogFile  = null;
    InstalledFilesLogWriter directoriesLogWriter  = null;

    File cf = null;
    boolean failed = false;
    try
    {
      ArchiveIndexAccessor accessor = getArchiveIndexAccessor();
      HashSet directories = new HashSet();
      // Both logs go to temporary files marked for deletion when the JVM exits. Their contents
      // survive only through the putUninstallerResource calls below.
      installationLogFile = File.createTempFile( "GSFiles", null );
      installationLogFile.deleteOnExit();
      installationLogWriter = new InstalledFilesLogWriter( installationLogFile );
      directoriesLogFile = File.createTempFile( "GSFiles", null );
      directoriesLogFile.deleteOnExit();
      directoriesLogWriter = new InstalledFilesLogWriter( directoriesLogFile );
      // Stored before any item is installed, so uninstall in the same session can find the logs
      // even if install later fails.
      m_installationLogFile = installationLogFile;
      m_directoriesLogFile = directoriesLogFile;
      String owner = resolveString( m_owner );
      String group = resolveString( m_group );

      // install directories first, then files, then symbolic links
      InstallableItemBehaviour[] types = new InstallableItemBehaviour[] {
              new GSAbstractFiles.DirectoryInstallBehaviour(),
              new GSAbstractFiles.FileInstallBehaviour(),
              new GSAbstractFiles.SymLinkInstallBehaviour()
      };

      // The behaviours are run in the array order. Directories therefore exist before files are
      // extracted into them, and before links are made. The cf value returned by each call is
      // passed into the next, and its final value is used in the failure branch below.
      for ( int i = 0 ; i < types.length ; i++ )
      {
          cf = installItems( types[ i ], support, operationState, installLocation,
                         installMode,  timeToInstall,
                         installationLogWriter, directoriesLogWriter,
                         cf, accessor, directories, owner, group );
      }

      // log file installation
      installationLogWriter.close();
      // Nulling each writer after a successful close stops the finally block from closing it a
      // second time.
      installationLogWriter = null;
      directoriesLogWriter.close();
      directoriesLogWriter = null;
      // The log names under the bean id are the same ones uninstall and replace look up with
      // getResource.
      support.putUninstallerResource( installationLogFile.toURL(), getBeanId() + "/" + "InstalledFiles.log" );
      support.putUninstallerResource( directoriesLogFile.toURL(), getBeanId() + "/" + "Directories.log" );
      
      // remove from the uninstaller any resource exclusions for the log files
      support.removeUninstallerResourceExclusion( getBeanId() + "/" + "InstalledFiles.log" );
      support.removeUninstallerResourceExclusion( getBeanId() + "/" + "Directories.log" );
    }
    catch ( ServiceException sex )
    {
      // Service and I/O errors end the install loop but are not rethrown. The writers are closed
      // in finally, and a localized error naming the bean id is logged below.
      logEvent( this, "err", sex );
      failed = true;
    }
    catch ( IOException ioex )
    {
      logEvent( this, "err", ioex );
      failed = true;
    }
    finally
    {
      if ( installationLogWriter != null )
      {
        try
        {
          installationLogWriter.close();
        }
        catch ( IOException ioex )
        {
          // don't care
        }
      }
      
      if ( directoriesLogWriter != null )
      {
        try
        {
          directoriesLogWriter.close();
        }
        catch ( IOException ioex )
        {
          // don't care
        }
      }
      
    }
    
    // On failure the last cf value is passed to logFileAction with 2, and the uninstaller
    // resources are not stored, since the failing step came before them.
    if ( failed == true )
    {
      if ( cf != null )
        logFileAction( cf, 2 );
      support.logEvent( this, "err", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.installError", new String[] { getBeanId() } ) );
    }
  }
 
  /**
   * Reads the installed-files log and the directories log, removes logged links and files, and
   * then removes directories. Deletion uses File.delete first and the file service as a fallback.
   * Each log is taken from the temporary file of an install in the same session when one is set,
   * and from the stored uninstaller resource otherwise. An IOException from opening or reading a
   * log ends the whole uninstall with a logged error. Both readers are closed in finally.
   */
  public void uninstall( ProductActionSupport support ) throws ProductException
  {
    GSLogAll gsLogAll = getGSLogAll();

    // The uninstall mode is the same replace option value that install used, reinterpreted by
    // isRemoveAllowed.
    int uninstallMode = getProductTree().getReplaceOption( this );

    InstalledFilesLogReader installationLogReader = null;
    InstalledFilesLogReader directoriesLogReader  = null;

    try
    {
      if ( m_installationLogFile != null )
      {
        try
        {
          installationLogReader = new InstalledFilesLogReader( m_installationLogFile.toURL() );
        }
        catch ( MalformedURLException muex )
        {
          // fall back to the uninstaller resource below
        }
      }
      
      if ( m_directoriesLogFile != null )
      {
        try
        {
          directoriesLogReader = new InstalledFilesLogReader( m_directoriesLogFile.toURL() );
        }
        catch ( MalformedURLException muex )
        {
          // fall back to the uninstaller resource below
        }
      }
      
      if ( installationLogReader == null )
      {
        // getResource failures surface as IOException and reach the outer catch, so nothing is
        // deleted when the stored log is missing.
        installationLogReader = new InstalledFilesLogReader( getResource( getBeanId() + "/" + "InstalledFiles.log" ) );
      }
      if ( directoriesLogReader == null )
      {
        directoriesLogReader = new InstalledFilesLogReader( getResource( getBeanId() + "/" + "Directories.log" ) );
      }
      
      // the file service is only a fallback for deletions, so continue without it
      FileService fileService = null;
      try
      {
        fileService = (FileService)getService( "fileService" );
      }
      catch ( ServiceException sex )
      {
        logEvent( this, "err", "Failed to get the file service: " + sex.getMessage() );
      }
      
      ArrayList directories = new ArrayList();
      
      InstalledFile installedFile = null;
      // readInstalledFile returns null at end of log, which ends this loop.
      while( ( installedFile = installationLogReader.readInstalledFile() ) != null )
      {
        File file = new File( installedFile.getFileName() );
          
        // Link entries are removed only if the path is still a symbolic link. They are logged as
        // removed either way, and they never reach the file branch below.
        if ( installedFile.isSymbolicLink() )
        {
          if ( isFileSymbolicLink( file ) )
          {
            removeSymbolicLink( file );
          }

          if ( gsLogAll != null )
          {
            gsLogAll.log( "Removed symlink: " + file.getAbsolutePath() );
          }
          continue;
        }

        // Directories are only collected here. They are deleted after every logged file is gone,
        // because File.delete fails on a directory that still has content.
        if ( file.isDirectory() )
        {
          directories.add( file );
          continue;
        }
        
        try
        {
          // isRemoveAllowed may prompt the user, and it is only consulted for files that still
          // exist.
          if ( file.exists() && isRemoveAllowed( file, uninstallMode, installedFile.getLastModified(), support ) )
          {
            if ( file.delete() == false )
            {
              boolean failed = true;
              
              // When the service is present, the file counts as deleted once deleteFile returns.
              // If deleteFile throws, the catch below logs the error and the loop moves to the
              // next entry.
              if ( fileService != null )
              {
                fileService.deleteFile( file.getAbsolutePath() );
                failed = false;
              }

              if ( failed )
              {
                support.logEvent( this, "wrn", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.couldNotDeleteFile", new String[] { file.getAbsolutePath() } ) );
                if ( gsLogAll != null )
                {
                  gsLogAll.log( "File could not be deleted: " + file.getAbsolutePath() );
                }
              }
              else
              {
                if ( gsLogAll != null )
                {
                  gsLogAll.log( "Deleted file: " + file.getAbsolutePath() );
                }
              }
            }
            else
            {
              if ( gsLogAll != null )
              {
                gsLogAll.log( "Deleted file: " + file.getAbsolutePath() );
              }
            }
          }
        }
        catch ( ServiceException sex )
        {
          logEvent( this, "err", sex );
        }
      }
      
      // delete directories in reverse order, so that the directory tree gets removed bottom-up
      Collections.sort( directories, new DepthFirstDirectoryComparator() );
      for ( Iterator di = directories.iterator() ; di.hasNext() ; )
      {
        File d = (File)di.next();
        // A directory that still has content after the file pass cannot be removed by File.delete.
        // The file service is then tried, and any error it raises is ignored.
        if ( d.delete() == false && fileService != null )
        {
          try
          {
            fileService.deleteDirectory( d.getAbsolutePath() );
          }
          catch ( ServiceException sex )
          {
            // can't do anything about it, so continue
          }
        }
      }
      
      // The second directory pass works from Directories.log and the install root, not from the
      // installed-files log.
      File root = new File( getProductTree().getInstallLocation( this ) );
      HashSet dirs = new HashSet();

      // collect the logged directories and their ancestors up to the install root
      while ( ( installedFile = directoriesLogReader.readInstalledFile() ) != null )
      {
        File d = new File( installedFile.getFileName() );
        // Only paths that still exist are kept. The HashSet rules out duplicates when several
        // logged directories share ancestors.
        if ( !dirs.contains( d ) && d.exists() ) dirs.add( d );
        // Adds every existing directory between the logged one and the root, so intermediate
        // levels that were never logged are also candidates. Example: with root /opt/app and a
        // logged /opt/app/a/b, /opt/app/a is added too.
        File[] ancestors = getAncestors( d, root );
        if ( ancestors.length > 0 ) {
          for ( int i = 0; i < ancestors.length; i++ ) {
            if ( !dirs.contains( ancestors[i] ) && ancestors[i].exists() )
              dirs.add( ancestors[i] );
          }
        }
      }
      // The root is added without an existence check, so an emptied install directory is removed
      // as well.
      if ( !dirs.contains( root ) ) dirs.add( root );
      directories.clear();
      directories.addAll( dirs );

      // remove the empty directories, deepest first
      Collections.sort( directories, new DepthFirstDirectoryComparator() );
      for ( Iterator di = directories.iterator() ; di.hasNext() ; ) {
        File d = (File)di.next();
        // Only empty directories are removed, and the deepest come first. Example: for
        // /opt/app/a/b, b is deleted, then a becomes empty and is deleted, then the root. A
        // directory that still holds unlogged or kept files stays in place.
        if ( ( isEmptyDirectory( d ) ) && ( d.delete() == false ) && ( fileService != null ) )
        {
          try
          {
            fileService.deleteDirectory( d.getAbsolutePath() );
          }
          catch ( ServiceException sex )
          {
            // can't do anything about it, so continue
          }
        }
      }

    }
    catch ( IOException ioex )
    {
      // Errors from opening or reading a log are logged and not rethrown. Whatever was deleted
      // before the error stays deleted.
      logEvent( this, "err", ioex );
    }
    finally
    {
      if ( installationLogReader != null )
      {
        try
        {
          installationLogReader.close();
        }
        catch ( IOException ioex )
        {
          // don't care
        }
      }
      if ( directoriesLogReader != null )
      {
        try
        {
          directoriesLogReader.close();
        }
        catch ( IOException ioex )
        {
          // don't care
        }
      }
    }
  }

  
  public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException
  {
    // Replace does not call installItems. It walks the archive index range three times itself:
    // directories, then files, then links. Each pass stops early once the operation is cancelled.
    MutableOperationState operationState = support.getOperationState();
    String installLocation = getProductTree().getInstallLocation( this );
    int installMode = getProductTree().getReplaceOption( this );
    int timeToInstall =  getEstimatedTimeToInstall();

    // Maps the absolute path of each directory created or file or link written here to its new log
    // entry. The merge below uses it to overwrite or append entries in InstalledFiles.log.
    HashMap modifiedFiles = new HashMap();
    boolean failed = false;
    try
    {
      ArchiveIndexAccessor accessor = getArchiveIndexAccessor();
      // Collects every directory and parent directory touched in the three passes. After the old
      // Directories.log entries, any member not already logged is appended.
      HashSet directories = new HashSet();
      String owner = resolveString( m_owner );
      String group = resolveString( m_group );
      GSLogAll gsLogAll = getGSLogAll();

      // first pass: replace directories
      for ( int i = m_archiveIndexRangeStart ; ( i < m_archiveIndexRangeEnd ) && ( operationState.isCanceled() == false ) ; i++ )
      {
        FileAttributes fileAttributes = accessor.getAttributes( i );
        // This pass handles entries whose attribute 4096 state is set. The file pass takes entries
        // with neither 4096 nor Integer.MIN_VALUE set, and the link pass takes those with
        // Integer.MIN_VALUE set.
        if ( ( fileAttributes != null ) && ( fileAttributes.getAttributeState( 4096 ) == true ) )
        {
          File directory = new File( installLocation, accessor.getFileName( i ).replace( '/', File.separatorChar ) );
          if ( directories.contains( directory ) == false )
          {
            directories.add( directory );
          }

          if ( directory.exists() == false )
          {
            // Only directories that mkdirs reports as newly created are recorded in modifiedFiles.
            // Existing ones still get attributes, owner and group, but no new log entry.
            File[] createdDirectories = mkdirs( directory, accessor.getAttributes( i ), owner, group );
            if ( ( createdDirectories != null ) && ( createdDirectories.length > 0 ) )
            {
              for ( int j = 0; j < createdDirectories.length ; j++ )
              {
                modifiedFiles.put( createdDirectories[j].getAbsolutePath(), new InstalledFile( createdDirectories[j].getAbsolutePath() ) );
              }
            }
          }
          // extractDirectory may return a different File, and that returned object is the one
          // attributes, owner and group are applied to.
          directory = extractDirectory( directory, support, accessor, i, operationState );
          setFileAttributes( directory, fileAttributes );
          if ( owner != null && owner.length() > 0 )
          {
            setFileOwner( directory, owner );
          }
          if ( group != null && group.length() > 0 )
          {
            setFileGroup( directory, group );
          }
          // Progress is advanced by the entry's size against m_totalBytes, with timeToInstall from
          // getEstimatedTimeToInstall.
          operationState.updatePercentComplete( timeToInstall, accessor.getSize( i ), m_totalBytes );
        }
      }

      // second pass: replace files
      for ( int i = m_archiveIndexRangeStart ; ( i < m_archiveIndexRangeEnd ) && ( operationState.isCanceled() == false ) ; i++ )
      {
        FileAttributes fileAttributes = accessor.getAttributes( i );
        if ( ( fileAttributes != null ) && ( fileAttributes.getAttributeState( 4096 ) == false ) && ( fileAttributes.getAttributeState( Integer.MIN_VALUE ) == false ) )
        {
          File file = new File( installLocation, accessor.getFileName( i ).replace( '/', File.separatorChar ) );
          File parent = file.getParentFile();
          if ( directories.contains( parent ) == false )
          {
            directories.add( parent );
          }

          // When isReplaceAllowed refuses, the entry is skipped but its size still counts toward
          // progress, so the percentage keeps pace with the range.
          boolean exists = isFileExists( file );
          if ( exists && ( isReplaceAllowed( file, installMode, accessor, i, support ) == false ) )
          {
            operationState.updatePercentComplete( timeToInstall, accessor.getSize( i ), m_totalBytes );
          }
          else
          {
            operationState.setStatusDetail( getFilePathForCaption( file ) );

            // A symbolic link found at a file's path is deleted, and the path is then treated as
            // absent, so its parent directories go through mkdirs.
            if ( exists && isFileSymbolicLink( file ) )
            {
              deleteFile( file );
              exists = false;
            }

            if ( exists == false )
            {
              File[] createdDirectories = mkdirs( parent, accessor.getAttributes( i ), owner, group );
              if ( ( createdDirectories != null ) && ( createdDirectories.length > 0 ) )
              {
                for ( int j = 0; j < createdDirectories.length ; j++ )
                {
                  modifiedFiles.put( createdDirectories[j].getAbsolutePath(), new InstalledFile( createdDirectories[j].getAbsolutePath(), -1L ) );
                }
              }
            }

            try
            {
              file = extractFile( file, support, accessor, i, operationState );
              // Attributes and the archived timestamp are applied only if the operation was not
              // cancelled during extraction. Owner and group below are applied either way.
              if ( operationState.isCanceled() == false )
              {
                setFileAttributes( file, accessor.getAttributes( i ) );
                setFileLastModified( file, accessor.getLastModified( i ) );
                if ( gsLogAll != null )
                {
                  gsLogAll.log( "Replaced file: " + file.getAbsolutePath() );
                }
              }

              if ( owner != null && owner.length() > 0 )
              {
                setFileOwner( file, owner );
              }
              if ( group != null && group.length() > 0 )
              {
                setFileGroup( file, group );
              }
            }
            catch ( ServiceException sex )
            {
              // Only error code 2 aborts the replace, as ProductException 601. Any other
              // ServiceException is swallowed and the loop moves to the next entry.
              if ( sex.getErrorCode() == 2 )
              {
                throw new ProductException( 601, sex.getMessage() );
              }
            }
            finally
            {
              // Runs even when extraction threw, so the path is logged with whatever modification
              // time it has at that moment. When ProductException escapes, the logs below are
              // never rewritten.
              modifiedFiles.put( file.getAbsolutePath(), new InstalledFile( file.getAbsolutePath(), file.lastModified() ) );
            }
          }
        }
      }

      // third pass: replace symbolic links
      for ( int i = m_archiveIndexRangeStart ; ( i < m_archiveIndexRangeEnd ) && ( operationState.isCanceled() == false ) ; i++ )
      {
        FileAttributes fileAttributes = accessor.getAttributes( i );
        if ( ( fileAttributes != null ) && ( fileAttributes.getAttributeState( Integer.MIN_VALUE ) == true ) )
        {
          File file = new File( installLocation, accessor.getFileName( i ).replace( '/', File.separatorChar ) );
          File parent = file.getParentFile();
          if ( directories.contains( parent ) == false )
          {
            directories.add( parent );
          }

          boolean exists = isFileExists( file );
          // An existing link at the path is replaced only if isReplaceAllowed agrees. When it
          // agrees, the old path is deleted first.
          if ( ( exists == false ) || ( isReplaceAllowed( file, installMode, accessor, i, support ) == true ) )
          {
            if ( exists )
            {
              deleteFile( file );
              exists = false;
            }
            operationState.setStatusDetail( getFilePathForCaption( file ) );

            if ( exists == false )
            {
              File[] createdDirectories = mkdirs( parent, accessor.getAttributes( i ), owner, group );
              if ( ( createdDirectories != null ) && ( createdDirectories.length > 0 ) )
              {
                for ( int j = 0; j < createdDirectories.length ; j++ )
                {
                  modifiedFiles.put( createdDirectories[j].getAbsolutePath(), new InstalledFile( createdDirectories[j].getAbsolutePath(), -1L ) );
                }
              }
            }

            try
            {
              file = extractSymbolicLink( file, support, accessor, i, operationState );
              if ( gsLogAll != null )
              {
                gsLogAll.log( "Created symlink: " + file.getAbsolutePath() );
              }
            }
            catch ( ServiceException sex )
            {
              if ( sex.getErrorCode() == 2 )
              {
                throw new ProductException( 601, sex.getMessage() );
              }
            }
            finally
            {
              // Link entries get the extra true argument, which only entries from this pass
              // receive here. Uninstall reads that through isSymbolicLink.
              modifiedFiles.put( file.getAbsolutePath(), new InstalledFile( file.getAbsolutePath(), true, file.lastModified() ) );
            }
          }
        }
      }

      // update log files in uninstaller state
      support.getOperationState().setStatusDetail( LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.updatingUninstallerInfo" ) );

      // Rebuilds InstalledFiles.log from the old action's copy. Each old entry whose file name
      // string equals a modifiedFiles key is replaced by the new entry, and that key is removed.
      // The keys left afterwards are appended. Example: old log a, b and modified b, c give a, new
      // b, c.
      File logFile = File.createTempFile( "GSFiles", null );
      logFile.deleteOnExit();
      InstalledFilesLogReader logReader = null;
      InstalledFilesLogWriter logWriter = null;

      try
      {
        // copy all the entries from the old file to the new one, and substitute any entries that have been touched here
        try
        {
          logReader = new InstalledFilesLogReader( getResource( oldAction.getBeanId() + "/" + "InstalledFiles.log" ) );
        }
        catch ( IOException err )
        {
          // A missing old log is only a warning. The new log then holds just the entries from
          // modifiedFiles.
          logEvent( this, "wrn", err );
          logReader = null;
        }

        logWriter = new InstalledFilesLogWriter( logFile );

        if ( logReader != null )
        {
          InstalledFile installedFile;
          while ( ( installedFile = logReader.readInstalledFile() ) != null )
          {
            String fileName = installedFile.getFileName();
            if ( modifiedFiles.containsKey( fileName ) )
            {
              logWriter.writeInstalledFile( (InstalledFile)modifiedFiles.get( fileName ) );
              modifiedFiles.remove( fileName );
              continue;
            }

            logWriter.writeInstalledFile( installedFile );
          }
        }

        // append the entries that were not in the old log
        for ( Iterator i = modifiedFiles.keySet().iterator() ; i.hasNext() ; )
        {
          // HashMap iteration order is unspecified, so the appended entries come in no particular
          // order.
          String fileName = (String)i.next();
          logWriter.writeInstalledFile( (InstalledFile)modifiedFiles.get( fileName ) );
        }
        logWriter.close();
        logWriter = null;
        if ( logReader != null )
        {
          logReader.close();
          logReader = null;
        }

        // The merged log is stored under this action's bean id, not the old action's, so the next
        // uninstall or replace finds it under the new id.
        support.putUninstallerResource( logFile.toURL(), getBeanId() + "/" + "InstalledFiles.log" );
      }
      finally
      {
        if ( logReader != null )
        {
          try
          {
            logReader.close();
          }
          catch ( IOException ioex )
          {
            // don't care
          }
        }

        if ( logWriter != null )
        {
          try
          {
            logWriter.close();
          }
          catch ( IOException ioex )
          {
            // don't care
          }
        }

        logFile.deleteOnExit();
      }

      // Same merge for Directories.log. Old entries are copied unchanged, and members of
      // directories equal to an old entry by File.equals are dropped. Example: old /x, /y and
      // touched /y, /z give /x, /y, /z.
      logFile = File.createTempFile( "GSFiles", null );
      logFile.deleteOnExit();
      logReader = null;
      logWriter = null;

      try
      {
        // keep the old directory entries, then append the directories touched here that were not logged yet
        try
        {
          logReader = new InstalledFilesLogReader( getResource( oldAction.getBeanId() + "/" + "Directories.log" ) );
        }
        catch ( IOException err )
        {
          logEvent( this, "wrn", err );
          logReader = null;
        }

        logWriter = new InstalledFilesLogWriter( logFile );

        if ( logReader != null )
        {
          InstalledFile installedFile;
          while ( ( installedFile = logReader.readInstalledFile() ) != null )
          {
            File d = new File( installedFile.getFileName() );
            if ( directories.contains( d ) )
            {
              directories.remove( d );
            }

            logWriter.writeInstalledFile( installedFile );
          }
        }

        for ( Iterator i = directories.iterator() ; i.hasNext() ; )
        {
          File d = (File)i.next();
          // Entries are written with absolute paths, built from installLocation joined with the
          // archived names.
          logWriter.writeInstalledFile( new InstalledFile( d.getAbsolutePath() ) );
        }
        logWriter.close();
        logWriter = null;
        if ( logReader != null )
        {
          logReader.close();
          logReader = null;
        }

        support.putUninstallerResource( logFile.toURL(), getBeanId() + "/" + "Directories.log" );
      }
      finally
      {
        if ( logReader != null )
        {
          try
          {
            logReader.close();
          }
          catch ( IOException ioex )
          {
            // don't care
          }
        }

        if ( logWriter != null )
        {
          try
          {
            logWriter.close();
          }
          catch ( IOException ioex )
          {
            // don't care
          }
        }

        logFile.deleteOnExit();
      }
    }
    catch ( ServiceException sex )
    {
      // Service and I/O errors are logged and mark the replace as failed without rethrowing. A
      // ProductException from error code 2 is not caught and propagates to the caller.
      logEvent( this, "err", sex );
      failed = true;
    }
    catch ( IOException ioex )
    {
      logEvent( this, "err", ioex );
      failed = true;
    }
    
    if ( failed == true )
    {
      support.logEvent( this, "err", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.replaceError", new String[] { getBeanId() } ) );
    }
  }
    
  /**
   * Decides whether an existing item may be overwritten. Mode 1 always allows it and mode 2 never
   * does. For date-based replace types: mode 3 allows it only when the archived copy is more than
   * two seconds newer. Mode 4 asks only when the existing file is newer and otherwise allows it.
   * Mode 5 asks for every existing file. Any other mode is logged as illegal and refused.
   */
  protected boolean isReplaceAllowed( File file, int installMode, ArchiveIndexAccessor accessor, int index, ProductActionSupport support ) throws ServiceException, IOException
  {
    // existing directories are never replaced
    if ( accessor.getAttributes( index ).getAttributeState( 4096 ) == true && file.isDirectory() )
    {
      return false;
    }

    if ( installMode == 1 )       // always replace
    {
      return true;
    }
    else if ( installMode == 2 )  // never replace
    {
      return false;
    }
      
    if ( ( m_replaceType == REPLACE_BY_DATE ) || ( m_replaceType == REPLACE_BY_VERSION_THEN_DATE ) )
    {
      WizardServices ws = getServices();

      // make sure the stored responses exist before they are compared
      if ( ws.getValue( RESPONSEKEY_REPLACEEXISTING ) == null )
      {
        // Empty strings stand in for "no answer yet", so the equals calls in the prompt helpers
        // never meet a null value.
        ws.setValue( RESPONSEKEY_REPLACEEXISTING, "" );
      }
      if ( ws.getValue( RESPONSEKEY_REPLACENEWER ) == null )
      {
        ws.setValue( RESPONSEKEY_REPLACENEWER, "" );
      }
        
      long lastModified1 = accessor.getLastModified( index );
      long lastModified2 = file.lastModified();
      // A result above zero means the archived copy is newer. Example: archived 10,000 and
      // existing 7,000 differ by 3,000, giving 1, so mode 3 replaces. Existing 9,000 differs by
      // 1,000, giving 0, so mode 3 keeps the file.
      int cmpResult = compareTimestamps( lastModified1, lastModified2 );  // archived modified time, existing file modified time
        
      String response;
      switch ( installMode )
      {
        case 5:  // ask before replacing any existing file
          if ( cmpResult < 0 ) // existing file is newer
          {
            // The prompt helper may skip the dialog when a "to all" answer is stored. The stored
            // value is read back either way, so yes and yesToAll both allow the replacement.
            getReplaceNewerResponse( file );
            response = (String)ws.getValue( RESPONSEKEY_REPLACENEWER );
            return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
          }
          else // same date or existing file is older
          {
            // The flag only picks the wording: the "older version" text when the archived copy is
            // newer, the "already exists" text when the dates match within two seconds.
            getReplaceExistingResponse( file, cmpResult > 0 );
            response = (String)ws.getValue( RESPONSEKEY_REPLACEEXISTING );
            return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
          }
            
        case 3:  // replace only older files
          return cmpResult > 0;
          
        case 4:  // ask before replacing newer files
          if ( cmpResult < 0 )
          {
            getReplaceNewerResponse( file );
            response = (String)ws.getValue( RESPONSEKEY_REPLACENEWER );
            return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
          }
          // In mode 4, an existing file that is not newer is replaced without asking.
          return true;
          
        default:
          // After logging, control leaves the switch and reaches the final return false.
          logEvent( this, "err", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.illegalReplaceOption", new String[] { String.valueOf( installMode ) } ) );
      }
    }
    return false;
  }

  /**
   * lastModified is the time recorded in the install log. A difference of more than two seconds
   * from the file's current time counts as modified. Mode 1 removes and mode 2 keeps. Mode 3
   * removes only unmodified files. Mode 4 asks only about modified files. Mode 5 asks about every
   * file, using the modified question when the times differ. Example: logged 50,000 and current
   * 51,500 compare equal, so mode 3 removes the file.
   */
  private boolean isRemoveAllowed( File file, int uninstallMode, long lastModified, ProductActionSupport support ) throws ServiceException, IOException
  {
      WizardServices ws = getServices();

      // make sure the stored responses exist before they are compared
      if ( ws.getValue( RESPONSEKEY_REMOVEEXISTING ) == null )
      {
        // Same empty-string initialisation as for the replace keys, so the remove prompts never
        // compare a null value.
        ws.setValue( RESPONSEKEY_REMOVEEXISTING, "" );
      }

      if ( ws.getValue( RESPONSEKEY_REMOVEMODIFIED ) == null )
      {
        ws.setValue( RESPONSEKEY_REMOVEMODIFIED, "" );
      }

      String response;
      switch ( uninstallMode )
      {
          case 1:  // always remove
              return true;
          case 2:  // never remove
              return false;
          case 3:  // remove only unmodified files
              return ( compareTimestamps( lastModified, file.lastModified() ) == 0 );
          case 4:  // ask before removing modified files
              if ( compareTimestamps( lastModified, file.lastModified() ) != 0 )
              {
                  getRemoveModifiedResponse( file );
                  response = (String)ws.getValue( RESPONSEKEY_REMOVEMODIFIED );
                  return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
              }
              return true;
          case 5:  // ask before removing any file
          {
              if ( compareTimestamps( lastModified, file.lastModified() ) != 0 ) // dates differ; file was modified by the user?
              {
                  getRemoveModifiedResponse( file );
                  response = (String)ws.getValue( RESPONSEKEY_REMOVEMODIFIED );
                  return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
              }
              else
              {
                  getRemoveExistingResponse( file );
                  response = (String)ws.getValue( RESPONSEKEY_REMOVEEXISTING );
                  return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
              }
          }
          default:
              // Unknown modes are logged through the support object, and the file is kept.
              support.logEvent( this, "err", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.illegalRemoveOption", new String[] { String.valueOf( uninstallMode ) }) );
      }
      return false;
  }
  
  /**
   * Shows the dialog unless a yesToAll or noToAll answer is already stored. A plain yes or no is
   * asked again for the next file. The default button is Yes, and the mapped answer overwrites the
   * stored value.
   */
  private void getReplaceExistingResponse( File file, boolean older ) throws ServiceException
  {
      WizardServices ws = getServices();
      String response = (String)ws.getValue( RESPONSEKEY_REPLACEEXISTING );

      // if we don't have user response, ask the question
      if ( ( response.equals( RESPONSEVALUE_YES_TO_ALL ) == false ) && ( response.equals( RESPONSEVALUE_NO_TO_ALL ) == false ) )
      {
        String question;
        if ( older )
        {
          question = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.olderVersionExists", new String[] { getFilePathForMessage( file ) } );
        }
        else
        {
          question = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.alreadyExist", new String[] { getFilePathForMessage( file ) } );
        }
        String input = (String)ws.getUserInput(  LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.replaceExistingFile" ),
                                                 question,
                                                 new Object[] { resolveString( RESPONSEOPTION_YES ),
                                                                resolveString( RESPONSEOPTION_YES_TO_ALL ),
                                                                resolveString( RESPONSEOPTION_NO ),
                                                                resolveString( RESPONSEOPTION_NO_TO_ALL ) },
                                                 resolveString( RESPONSEOPTION_YES ) );
        ws.setValue( RESPONSEKEY_REPLACEEXISTING, mapResponse( input ) );
      }
  }

  /**
   * Works like the replace-existing prompt but with its own stored key. The default button is No,
   * since here the file on disk is newer than the archived copy.
   */
  private void getReplaceNewerResponse( File file ) throws ServiceException
  {
	  WizardServices ws = getServices();
	  String response = (String)ws.getValue( RESPONSEKEY_REPLACENEWER );

	  // if we don't have user response, ask the question
	  if ( ( response.equals( RESPONSEVALUE_YES_TO_ALL ) == false ) && ( response.equals( RESPONSEVALUE_NO_TO_ALL ) == false ) )
	  {
		  String question = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.newerVersionExist", new String[] { getFilePathForMessage( file ) } );
		  String input = (String)ws.getUserInput(  LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.replaceExistingFile" ),
                                                   question,
                                                   new Object[] { resolveString( RESPONSEOPTION_YES ),
                                                                  resolveString( RESPONSEOPTION_YES_TO_ALL ),
                                                                  resolveString( RESPONSEOPTION_NO ),
                                                                  resolveString( RESPONSEOPTION_NO_TO_ALL ) },
                                                   resolveString( RESPONSEOPTION_NO ) );
		  ws.setValue( RESPONSEKEY_REPLACENEWER, mapResponse( input ) );
	  }
  }

  /**
   * Asked when the file matches its logged time. The default button is Yes, and the answer is
   * stored under the remove-existing key.
   */
  private void getRemoveExistingResponse( File file ) throws ServiceException
  {
      WizardServices ws = getServices();
      String response = (String)ws.getValue( RESPONSEKEY_REMOVEEXISTING );

      // if we don't have user response, ask the question
      if ( ( response.equals( RESPONSEVALUE_YES_TO_ALL ) == false ) && ( response.equals( RESPONSEVALUE_NO_TO_ALL ) == false ) )
      {
          String question = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.fileExisting", new String[] { getFilePathForMessage( file ) } );
          String input = (String)ws.getUserInput(  LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.removeExistingFile" ),
                                                   question,
                                                   new Object[] { resolveString( RESPONSEOPTION_YES ),
                                                                  resolveString( RESPONSEOPTION_YES_TO_ALL ),
                                                                  resolveString( RESPONSEOPTION_NO ),
                                                                  resolveString( RESPONSEOPTION_NO_TO_ALL ) },
                                                   resolveString( RESPONSEOPTION_YES ) );
          ws.setValue( RESPONSEKEY_REMOVEEXISTING, mapResponse( input ) );
      }
  }

  /**
   * Asked when the file differs from its logged time. The default button is No, and the answer is
   * stored under the remove-modified key, separate from unmodified files.
   */
  private void getRemoveModifiedResponse( File file ) throws ServiceException
  {
      WizardServices ws = getServices();
      String response = (String)ws.getValue( RESPONSEKEY_REMOVEMODIFIED );

      // if we don't have user response, ask the question
      if ( ( response.equals( RESPONSEVALUE_YES_TO_ALL ) == false ) && ( response.equals( RESPONSEVALUE_NO_TO_ALL ) == false ) )
      {
          String question = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.fileModified", new String[] { getFilePathForMessage( file ) } );
          String input = (String)ws.getUserInput(  LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.removeExistingFile" ),
				  								    question,
				  								    new Object[] { resolveString( RESPONSEOPTION_YES ),
                                                                   resolveString( RESPONSEOPTION_YES_TO_ALL ),
                                                                   resolveString( RESPONSEOPTION_NO ),
                                                                   resolveString( RESPONSEOPTION_NO_TO_ALL ) },
				  								    resolveString( RESPONSEOPTION_NO ) );
          ws.setValue( RESPONSEKEY_REMOVEMODIFIED, mapResponse( input ) );
      }
  }

  /**
   * Each call resolves the four labels again and compares them to the input. Input that matches
   * none of them maps to yes.
   */
  private String mapResponse( String input )
  {
    String response = RESPONSEVALUE_YES;

    if ( input.equals( resolveString( RESPONSEOPTION_YES ) ) )
    {
      response = RESPONSEVALUE_YES;
    }
    else if ( input.equals( resolveString( RESPONSEOPTION_YES_TO_ALL ) ) )
    {
      response = RESPONSEVALUE_YES_TO_ALL;
    }
    else if ( input.equals( resolveString( RESPONSEOPTION_NO ) ) )
    {
      response = RESPONSEVALUE_NO;
    }
    else if ( input.equals( resolveString( RESPONSEOPTION_NO_TO_ALL ) ) )
    {
      response = RESPONSEVALUE_NO_TO_ALL;
    }

    return response;
  }

  private void removeSymbolicLink( File link ) throws IOException
  {
    // Only macOS removes the link. Other platforms call the empty implementation below.
    if( OS.isMacOSX() )
    {
        removeSymbolicLinkImplMac( link );
    }
    else
    {
        removeSymbolicLinkImpl( link );
    }
  }

  private void removeSymbolicLinkImplMac( File link ) throws IOException
  {
    // When the runtime service is unavailable, the link is left in place without any error.
    GSMacFileUtilsService mfService = (GSMacFileUtilsService)getRuntimeMacFileUtilsService();
    if ( mfService != null )
    {
      mfService.removeSymbolicLink( link.getAbsolutePath() );
    }
  }

  private void removeSymbolicLinkImpl( File link ) throws IOException
  {
    // symbolic links are left in place on other platforms
  }

  // timestamps within two seconds of each other count as equal
  private int compareTimestamps( long timestamp1, long timestamp2 )
  {
    // The first argument minus the second. Example: 10,000 and 8,500 give 1,500, which is within
    // 2,000, so 0. 10,000 and 7,000 give 3,000, so 1. Swapping the arguments gives -1.
    long diff = ( timestamp1 - timestamp2 );

    if ( Math.abs( diff ) <= 2000 )
    {
      return 0;
    }
    else
    {
      // Past the tolerance check, diff is never zero, so a result of -1 always means timestamp1 is
      // older.
      return diff <= 0 ? -1 : 1;
    }
  }

  /**
   * Returns the parents of f, nearest first, excluding both f and root. If root is not an ancestor
   * of f (or is f itself), the list is empty.
   */
  private static File[] getAncestors( File f, File root )
  {
	  ArrayList a = new ArrayList();
	  // Walks up with getParentFile and compares each parent to root with File.equals, which
	  // compares path strings. Example: /opt/app/a/b.txt with root /opt/app gives [/opt/app/a].
	  // When root is never reached, f ends as null and the result is empty.
	  while ( ( ( f = f.getParentFile() ) == null ) == false && f.equals( root ) == false )
	  a.add( f );
	  return f == null ? new File[ 0 ] : (File[])a.toArray( new File[ a.size() ] );
	}

  private boolean isEmptyDirectory( File d )
  {
	  // File.list returns null for a path that is not a directory or cannot be read. That counts
	  // as empty here, so uninstall may try to delete such paths.
	  String[] content = d.list();
	  return content == null || content.length == 0;
	}

}
