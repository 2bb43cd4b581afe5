package com.bellano.ishield;

import com.apple.eio.FileManager;
import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.bellano.ishield.services.GSMacBinaryService;
import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.ishield.services.GSMacUtilsService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.JavaVm;
import com.bellano.util.OS;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.SourceFile;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.URLUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * An abstract class for copying files and directories from the installer's archive to the target file
 * system.
 * <p>
 * The source files or directories are specified by the {@link #setFiles(SourceFile[])} method.
 * The copying process can be refined by the inclusion and exclusion patterns of the source files.
 * </p>
 * <p>
 * The file patterns can be specified with wildcard characters such as <code>*</code> and <code>?</code>
 * e.g. <code>*.gs</code>, or as regular expressions when the source file uses GNU patterns.
 * Multiple patterns are separated by <code>;</code>.
 * </p>
 */
public abstract class GSAbstractFiles extends ProductAction implements BuildListener, Locatable {

	/**
	 * Extra field index
	 */
	protected static final byte EXTRA_FILEFLAG_INDEX             = 0;
	
	/**
	 * Extra field value: file
	 */
	protected static final byte EXTRA_FILEFLAG_NORMAL            = ( 1 << 0 );

	/**
	 * Extra field value: file (MacBinary encoded)
	 */
	protected static final byte EXTRA_FILEFLAG_MACBINARYENCODED  = ( 1 << 1 );
	
	/**
	 * Extra field value: file (with Mac file type and creator set)
	 */
	protected static final byte EXTRA_FILEFLAG_MACTYPEANDCREATOR = ( 1 << 2 );
	
	/**
	 * Extra field value: bundle
	 */
	protected static final byte EXTRA_FILEFLAG_MACBUNDLE         = ( 1 << 3 );

	/**
	 * The name of the file where this class logs the paths of the successfully installed
	 * files for later use in the uninstaller.
	 */
	protected static final String INSTALLEDFILESLOG = "InstalledFiles.log";

	/**
	 * The name of the file where this class logs the paths of the successfully installed
	 * directories for later use in the uninstaller.
	 */
	protected static final String DIRECTORIESLOG = "Directories.log";

	/**
	 * The source files specified for processing.
	 */
	protected ArrayList m_files = new ArrayList();

	/**
	 * The range of the relevant index entries in the archive index.
	 */
	protected int m_archiveIndexRangeStart = -1;
	protected int m_archiveIndexRangeEnd = -1;

	/**
	 * The total number of bytes this action will install. Taken into account the regular expression
	 * which potentially filters out some matching files.
	 */
	protected long m_totalBytes;

	/**
	 * The application-defined installation location for copying files to.
	 */
	protected String m_installLocation;

	/**
	 * The service instance used for manipulating files on Mac.
	 */
	protected GSService m_mfService;

	/**
	 * The service instance used for manipulating macbinary files.
	 */
	protected GSService m_mbService;

	/**
	 * The service instance used for manipulating Mac files.
	 */
	protected GSService m_mService;

	/**
	 * The list of temporary files created during the build process.
	 */
	protected ArrayList m_tempFiles = new ArrayList();

	/**
	 * The log file to be used for logging file actions during the installation.
	 */
	protected String m_logFile = "";

	/**
	 * The formatter to be used for formatting the log entries.
	 */
	protected String m_formatter = "";

	/**
	 * The logger instance this action is using for logging file actions.
	 */
	protected GSFilesLogger m_logger;

	/**
	 * <code>true</code> when the action is building; otherwise <code>false</code>.
	 */
	protected boolean m_building;

	private String[] versionCheckFiles = {};
	private int version = 0;
	private int buildNumber= 0;

	private Win32Service m_ws;
	private GSWinRegistryUtilsService m_gswrs = null;

	private GSMacPropertyListService m_pls = null;

	/**
	 * Constructs the action.
	 */
	protected GSAbstractFiles() {
		super();
	}

	/**
	 * Returns the source files of the copying operation.
	 *
	 * @return	The source files.
	 *
	 * @see		#setFiles(SourceFile[])
	 */
	public SourceFile[] getFiles( ) {
		return (SourceFile[]) m_files.toArray( new SourceFile[m_files.size( )] );
	}

	/**
	 * Sets the source files of the copying operation.
	 * <p>
	 * The source files are either individual files or directories. These files or directories
	 * are defined with a <code>SourceFile</code> object.
	 * </p>
	 *
	 * @see		#getFiles()
	 */
	public void setFiles( SourceFile[] files ) {
		m_files.clear( );

		if ( ( files != null ) && ( files.length > 0 ) ) {
			for ( int i = 0; i < files.length; i++ )
				m_files.add( files[i] );
		}
	}

	/**
	 * Returns the range of the indexes of the relevant index entries in the archive index.
	 * The method returns a string formatted as <indexStart>:<indexEnd> where
	 * <indexStart> defines the start index of the range and <indexEnd> defines the end
	 * index of the range respectively.
	 * <p>The value of this property is calculated during the build process.</p>
	 *
	 * @return	The range of the indexes of the relevant archive index entries, a string in format <indexStart>:<indexEnd>
	 *
	 * @see		#setArchiveIndexRange(String)
	 * @see		com.installshield.archive.index.ArchiveIndexAccessor
	 */
	public String getArchiveIndexRange( ) {
		// null unless both ends are set and start does not exceed end.
		if ( ( m_archiveIndexRangeStart == -1 ) || ( m_archiveIndexRangeEnd == -1 ) || ( m_archiveIndexRangeStart > m_archiveIndexRangeEnd ) )
			return null;

		return new StringBuffer( )
										.append( m_archiveIndexRangeStart )
										.append( ":" )
										.append( m_archiveIndexRangeEnd )
										.toString( );
	}

	/**
	 * Sets the range of the indexes of the relevant index entries in the archive index.
	 * <p>
	 * The range is denoted by a string formatted as <indexStart>:<indexEnd> where
	 * <indexStart> defines the start index of the range and <indexEnd> defines the end
	 * index of the range respectively.
	 * </p>
	 *
	 * @param	range			The range of the indexes of the relevant archive index entries, a string in format <indexStart>:<indexEnd>
	 *
	 * @see		#getArchiveIndexRange()
	 * @see		com.installshield.archive.index.ArchiveIndexAccessor
	 */
	public void setArchiveIndexRange( String range ) {
		m_archiveIndexRangeStart = -1;
		m_archiveIndexRangeEnd = -1;

		if ( ( range != null ) && ( range.length( ) > 0 ) ) {
			// Exactly two ':'-separated integers are required; any parse failure or other token
			// count leaves the range unset. A bad second value, as in "3:x", leaves only the start
			// set, which the getter reports as null.
			StringTokenizer st = new StringTokenizer( range, ":" );

			if ( st.countTokens( ) == 2 ) {
				try {
					m_archiveIndexRangeStart = Integer.parseInt( st.nextToken( ) );
					m_archiveIndexRangeEnd = Integer.parseInt( st.nextToken( ) );
				} catch ( NumberFormatException nfex ) {
					// ignore
				}
			}
		}
	}

	/**
	 * Returns the total number of bytes this action copies to the target file system.
	 * Taken into account the file patterns which potentially filter out some matching files.
	 * <p>The value of this property is calculated during the build process.</p>
	 *
	 * @return	The total number of bytes to be copied, <code>-1</code> when the value is not (yet) available
	 */
	public long getTotalBytes( ) {
		return m_totalBytes;
	}

	/**
	 * Sets the total number of bytes the action will copy to the target file system. This
	 * property normally is set by the build process after calculating the size of the source files
	 * according to the file patterns.
	 *
	 * @param	totalBytes	The total number of bytes to be copied, <code>-1</code> when the value is not (yet) available
	 */
	public void setTotalBytes( long totalBytes ) {
		m_totalBytes = totalBytes;
	}

	/**
	 * Returns the application defined installation location for copying files to.
	 *
	 * @return	The application defined installation location for copying files to, <code>null</code> if not set
	 *
	 * @see		#setInstallLocation(String)
	 */
	public String getInstallLocation( ) {
		return m_installLocation;
	}

	/**
	 * Sets the application defined installation location for copying the files to.
	 * <p>
	 * The value is trimmed; an empty value is stored as <code>null</code>.
	 * </p>
	 *
	 * @param	installLocation		The application defined installation location for copying files to, <code>null</code> if not set
	 *
	 * @see		#getInstallLocation()
	 */
	public void setInstallLocation( String installLocation ) {
		// Whitespace-only input is stored as null.
		if ( ( installLocation != null ) && ( installLocation.trim( ).length( ) > 0 ) )
			m_installLocation = installLocation.trim( );
		else
			m_installLocation = null;
	}

	/**
	 * Returns the name of the log file to be used for logging file actions during the installation. The value
	 * of this property is resolved before use.
	 * <p>The default value of this property is an empty string.</p>
	 *
	 * @return	The name of the log file to be used for logging file actions during the installation.
	 *
	 * @see		#setLogFile(String)
	 */
	public String getLogFile( ) {
		return m_logFile;
	}

	/**
	 * Sets the name of the log file to be used for logging file actions during the installation. The value
	 * of this property is resolved before use.
	 *
	 * @param 	logFile		The name of the log file to be used for logging file actions during the installation.
	 *
	 * @see		#getLogFile()
	 */
	public void setLogFile( String logFile ) {
		m_logFile = logFile;
	}

	/**
	 * Returns the name of the log entry formatter to be used for formatting the log entries. This value
	 * must be the fully qualified class name of an implementation of the GSFilesLogger.Formatter interface.
	 * <p>The default value of this property is an empty string.</p>
	 *
	 * @return	The name of the log entry formatter to be used for formatting the log entries.
	 *
	 * @see	com.bellano.ishield.GSFilesLogger.Formatter
	 * @see		#setFormatter(String)
	 */
	public String getFormatter( ) {
		return m_formatter;
	}

	/**
	 * Sets the name of the log entry formatter to be used for formatting the log entries. This value
	 * must be the fully qualified class name of an implementation of the GSFilesLogger.Formatter interface.
	 *
	 * @param 	formatter		The name of the log entry formatter to be used for formatting the log entries.
	 *
	 * @see	com.bellano.ishield.GSFilesLogger.Formatter
	 * @see		#getFormatter()
	 */
	public void setFormatter( String formatter ) {
		m_formatter = formatter;
	}

	/**
	 * Returns a <code>RequiredBytesTable</code> instance, which defines the required bytes at the
	 * install location. The value of the <code>totalBytes</code> property is added to the table
	 * unless it is <code>-1</code>.
	 *
	 * @return	The <code>RequiredBytesTable</code> instance which defines the required size at the install location.
	 */
	public RequiredBytesTable getRequiredBytes( ) {
		RequiredBytesTable rbt = new RequiredBytesTable();

		// -1 means unknown, so no bytes are required then.
		if (m_totalBytes != -1)
			rbt.addBytes( getProductTree().getInstallLocation(this), m_totalBytes);

		return rbt;
	}

	/**
	 * Returns an estimated time (in seconds) required to install the files.
	 *
	 * @return	The number of seconds to install the files, at least 1.
	 */
	public int getEstimatedTimeToInstall() {
		// The index range length is end minus start; while the range is unset both are -1, which
		// gives 0 items.
		return calculateTimeToInstall(m_archiveIndexRangeEnd - m_archiveIndexRangeStart,
				                          m_totalBytes);
	}

	/**
	 * Returns an estimated time (in seconds) required to replace existing files.
	 *
	 * @return	The number of seconds to replace existing files.
	 */
	public int getEstimatedTimeToReplace() {
		return calculateTimeToInstall(m_archiveIndexRangeEnd - m_archiveIndexRangeStart,
                                          m_totalBytes);
	}

	public void build(ProductBuilderSupport support) {
		// m_building makes the Mac service getters pick the buildtime services; finally resets it
		// even if the build fails.
		m_building = true;

		try {
			if (m_files.isEmpty( ))
				support.logEvent(this, "wrn", "The file list is empty.");

			// put necessary classes
			support.putClass( com.bellano.ishield.DepthFirstDirectoryComparator.class.getName( ) );
			support.putClass( com.bellano.io.FileUtils.class.getName( ) );
			support.putClass( com.bellano.ishield.GSFilesLogger.class.getName( ) );
			support.putClass( com.bellano.ishield.GSFilesLogger.Formatter.class.getName( ) );
			support.putClass( com.bellano.ishield.GSFilesLogger.LogRecord.class.getName( ) );
			support.putClass( com.bellano.ishield.GSLogFile.class.getName( ) );
			support.putClass( com.bellano.ishield.GSLogFileFactory.class.getName( ) );
			support.putClass( com.bellano.util.JavaVm.class.getName( ) );
			support.putClass( com.bellano.util.OS.class.getName( ) );
			support.putClass( com.installshield.product.actions.SourceFile.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.class.getName( ) );
			support.putClass( com.bellano.ishield.FileListFactory.class.getName( ) );
			support.putClass( com.bellano.ishield.FileNameNormalizer.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.InstalledFile.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.IInstalledFilesLogWriter.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.InstalledFilesLogWriter.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.InstallableItemBehaviour.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.FileInstallBehaviour.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.SymLinkInstallBehaviour.class.getName( ) );
			support.putClass( com.bellano.ishield.GSAbstractFiles.DirectoryInstallBehaviour.class.getName( ) );

			// build the directory iterator package
			GSPackageBuilder.buildPackage( support,
										   com.bellano.ishield.GSDirectoryIteratorPackage.class.getName( ) );
			// build the file list cache package
			GSPackageBuilder.buildPackage( support,
										   com.bellano.ishield.GSFileListCachePackage.class.getName( ) );

			// put service classes
			GSServiceManager.putClasses( support );

			// enable dependent services
			if ( OS.isMacOSX( ) ) {
				try {
					GSServiceManager.getServiceManager( ).putService( GSMacBinaryService.NAME, support );
					GSServiceManager.getServiceManager( ).putService( GSMacFileUtilsService.NAME, support );
					GSServiceManager.getServiceManager( ).putService( GSMacUtilsService.NAME, support );

					GSServiceManager.getServiceManager( ).putService( GSMacPropertyListService.NAME, support );
				} catch ( GSServiceException gssex ) {
					support.logEvent( this, "err", gssex );
				}
			} else {
				try {
					GSServiceManager.getServiceManager( ).putService( GSWinRegistryUtilsService.NAME, support );
				} catch ( GSServiceException gssex ) {
					support.logEvent( this, "err", gssex );
				}
			}

			// register file service
			support.putRequiredService( "fileService" );
			// register product resource bundle
			support.putResourceBundles( "com.installshield.product.i18n.ProductResources" );

			// build files
			buildFiles( support );
		} catch ( IOException ioex ) {
			support.logEvent( this, "err", ioex );
		} finally {
			m_building = false;
		}
	}

	public void install( ProductActionSupport support ) throws ProductException {
		// create logger
		m_logger = createLogger( );

		readVersionCheckFilesVersionBuildNumber();
		// Version check services are obtained only when version check files were found.
		if(versionCheckFiles != null && versionCheckFiles.length > 0){
			initServices();
		}
	}

	public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException {
		// create logger
		m_logger = createLogger( );
	}

	/**
	 * Callback method of the <code>BuildListener</code> interface. The method does nothing.
	 *
	 * @see	com.installshield.archive.BuildListener#buildStarted(BuildEvent)
	 */
	public void buildStarted( BuildEvent event ) {
		return;
	}

	/**
	 * Callback method of the <code>BuildListener</code> interface. The method removes temporary
 	 * files created during the build process (e.g. MacBinary encoded files).
	 *
	 * @see	BuildListener#buildFinished(BuildEvent)
	 */
	public void buildFinished( BuildEvent event ) {
		// remove listener
		event.getSupport( ).removeBuildListener( this );

		// clean up the temporary files
		for ( Iterator i = m_tempFiles.iterator( ); i.hasNext( ); ) {
			( (File) i.next( ) ).delete( );
		}
		// The temporary encoded and link files are kept until the archive is written, then deleted
		// here.
		m_tempFiles.clear( );
	}

	/**
	 * Callback method of the <code>BuildListener</code> interface. The method does nothing.
	 *
	 * @see	BuildListener#writeStarting(BuildEvent)
	 */
	public void writeStarting( BuildEvent event ) {
		return;
	}

	/**
	 * Callback method of the <code>BuildListener</code> interface. The method does nothing.
	 *
	 * @see	BuildListener#writeFinished(BuildEvent)
	 */
	public void writeFinished( BuildEvent event ) {
		return;
	}

	/*
	 * Returns the estimated time to install based on the number of items and bytes,
	 * at least 1.
	 */
	protected int calculateTimeToInstall( int itemsToInstall, long bytesToInstall ) {
		// The item count is weighted by zero, so only the byte count matters. For example,
		// 1,000,000 bytes * 0.0000025 = 2.5, which rounds to 3 seconds; anything under 200,000
		// bytes rounds to 0, and Math.max lifts it to 1.
		return  Math.max(1, Math.round( itemsToInstall * 0.0f ) +
				            Math.round( bytesToInstall * 0.0000025f ));
	}

	// collect files to copy

	private void buildFiles( ProductBuilderSupport support ) throws IOException {
		// add listener
		support.addBuildListener( this );

		// reset total bytes
		m_totalBytes = 0L;

		// create temporary files list
		m_tempFiles.clear( );

		Iterator i = m_files.iterator( );

		// The range is taken from the archive offset before and after the files are put, so it
		// covers exactly the entries this action added.
		m_archiveIndexRangeStart = support.getCurrentArchiveIndexOffset( );

		// put all selected files into the archive
		while ( ( i.hasNext( ) ) && ( !support.isBuildCanceled( ) ) )
			buildFile( support, (SourceFile) i.next( ) );

		m_archiveIndexRangeEnd = support.getCurrentArchiveIndexOffset( );
	}

	private void buildFile( ProductBuilderSupport support, SourceFile sf ) throws IOException {
		// get file to copy
		File file = new File( resolveString( sf.getFileName( ) ) );

		// check source file
		if ( file.exists( ) ) {
			// scan files according to the pattern
			if ( file.isDirectory( ) ) {
				// put directory if necessary
				if ( OS.isMacOSX( ) )
					putDirectory( support, file, new File( "" ), sf.getAttributes( ) );

				// A symlinked root directory is archived as one link and its contents are not
				// enumerated.
				if ( isSymbolicLinkFile( file ) ) {
					// put directory symlink
					putSymbolicLink( support, file, new File( "" ), sf.getAttributes( ) );
				} else {
					// enumerate the files of the directory
					for ( Iterator di = filterFiles( support, file, getDirectoryIterator( file, sf.isDirectoryTree( ) ) ); di.hasNext( ); ) {
						File f = (File) di.next( );

						// get path for filtering: 1 filters by the relative path
						String name;
						// Mode 1 filters by the relative path with '/' separators, for example
						// "sub/a.gs"; otherwise only the last name is used.
						if ( sf.getPathForFiltering( ) == 1 )
							name = FileUtils.normalizeFileName( f.getPath( ), '/' );
						else
							name = f.getName( );

						String pattern;

						// inclusion pattern
						if ( ( pattern = sf.getPattern( ) ) != null && ( pattern = pattern.trim( ) ).length( ) > 0 ) {
							try {
								// filter the entry out if the file name doesn't match the pattern
								if ( !matchFile( name, pattern, sf.isUsingGNUPattern( ) ) )
									continue;
							} catch ( RegExprSyntaxException resex ) {
								support.logEvent( this, "wrn", new StringBuffer( )
																					.append( "The syntax of the inclusion regular expression is not valid: " )
																					.append( resex.getMessage( ) )
																					.toString( ) );
								continue;
							}
						}

						// exclusion pattern
						if ( ( pattern = sf.getExcludePattern( ) ) != null && ( pattern = pattern.trim( ) ).length( ) > 0 ) {
							try {
								// filter the entry out if the file name matches the pattern
								if ( matchFile( name, pattern, sf.isUsingGNUExcludePattern( ) ) )
									continue;
							} catch ( RegExprSyntaxException resex ) {
								support.logEvent( this, "wrn", new StringBuffer( )
																					.append( "The syntax of the exclusion regular expression is not valid: " )
																					.append( resex.getMessage( ) )
																					.toString( ) );
								continue;
							}
						}

						File af = new File( file, f.getPath( ) );

						if ( isSymbolicLinkFile( af ) ) {
							putSymbolicLink( support, af, f, sf.getAttributes( ) );
						} else if ( af.isDirectory( ) ) {
							putDirectory( support, af, f, sf.getAttributes( ) );
						} else {
							putFile( support, af, f, sf.getAttributes( ) );
						}
					}
				}
			} else {
				// A single file is archived under its bare name.
				putFile( support, file, new File( file.getName( ) ), sf.getAttributes( ) );
			}
		} else {
			support.logEvent( this, "err", new StringBuffer( )
																	.append( "File does not exist: " )
																	.append( file.getAbsolutePath( ) )
																	.append( "." )
																	.toString( ) );
		}
	}

	/**
	 * Returns the directory iterator factory for the current platform.
	 */
	protected DirectoryIteratorFactory getDirectoryIteratorFactory( ) {
		if ( OS.isMacOSX( ) )
			return getDirectoryIteratorFactoryImplMac( );
		else
			return getDirectoryIteratorFactoryImpl( );
	}

	/**
	 * Returns the directory iterator factory for Mac.
	 */
	private DirectoryIteratorFactory getDirectoryIteratorFactoryImplMac( ) {
		return new GSMacDirectoryIteratorFactory( (GSMacFileUtilsService) getMacFileUtilsService( ) );
	}

	/**
	 * Returns the default directory iterator factory.
	 */
	private DirectoryIteratorFactory getDirectoryIteratorFactoryImpl( ) {
		return new GSDirectoryIteratorFactory( );
	}

	/**
	 * Returns an iterator to the files of the specified directory.
	 *
	 * @param 	directory		The directory whose files should be iterated.
	 * @param 	recursive		<code>true</code> to get the files of the subdirectories; otherwise <code>false</code>.
	 * @return	The iterator to the files of the specified directory.
	 */
	protected DirectoryIterator getDirectoryIterator( File directory, boolean recursive ) {
		if ( OS.isMacOSX( ) )
			return getDirectoryIteratorImplMac( directory, recursive );
		else
			return getDirectoryIteratorImpl( directory, recursive );
	}

	/**
	 * Return an iterator to the files of the specified directory.
	 *
	 * @param directory			The directory whose files should be iterated.
	 * @param recursive			<code>true</code> to get the files of the subdirectories; otherwise <code>false</code>.
	 * @return					The iterator to the files of the specified directory.
	 */
	private DirectoryIterator getDirectoryIteratorImplMac( File directory, boolean recursive ) {
		return new GSMacDirectoryIteratorFactory( (GSMacFileUtilsService) getMacFileUtilsService( ) )
			.getDirectoryIterator( directory, recursive );
	}

	/**
	 * Return an iterator to the files of the specified directory.
	 *
	 * @param directory			The directory whose files should be iterated.
	 * @param recursive			<code>true</code> to get the files of the subdirectories; otherwise <code>false</code>.
	 * @return					The iterator to the files of the specified directory.
	 */
	private DirectoryIterator getDirectoryIteratorImpl( File directory, boolean recursive ) {
		return new GSDirectoryIteratorFactory( ).getDirectoryIterator( directory, recursive );
	}

	/**
	 * Return a FileNameNormalizer instance used for creating the names of the files in the file list cache.
	 * @return	the FileNameNormalizer instance
	 */
	protected FileNameNormalizer getFileNameNormalizer( ) {
		if ( OS.isMacOSX( ) )
			return getFileNameNormalizerImplMac( );
		else
			return getFileNameNormalizerImpl( );
	}

	/**
	 * Return a FileNameNormalizer instance used for creating the names of the files in the file list cache
	 * on Mac.
	 * @return	the FileNameNormalizer instance
	 */
	private FileNameNormalizer getFileNameNormalizerImplMac( ) {
		return new GSMacFileNameNormalizer( (GSMacUtilsService) getMacUtilsService( ) );
	}

	/**
	 * Return a FileNameNormalizer instance used for creating the names of the files in the file list cache.
	 * @return	the FileNameNormalizer instance
	 */
	private FileNameNormalizer getFileNameNormalizerImpl( ) {
		return new GSFileNameNormalizer( );
	}

	/**
	 * Return a FileListFactory instance built from the directory iterator factory and the file name normalizer.
	 */
	protected FileListFactory getFileListFactory( ) {
		return new GSFileListFactory( getDirectoryIteratorFactory( ), getFileNameNormalizer( ) );
	}

	/**
	 * Filters the specified file list.
	 *
	 * @param 	support						The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	rootDirectory				The root directory.
	 * @param	fileIterator				The file iterator to be filtered.
	 * @return	An iterator to the filtered list.
	 * @throws 	IOException					Throwed when it was not possible to obtain the file service.
	 */
	private Iterator filterFiles( ProductBuilderSupport support, File rootDirectory, Iterator fileIterator ) throws IOException {
		if ( OS.isMacOSX( ) )
			return filterFilesImplMac( support, rootDirectory, fileIterator );
		else
			return filterFilesImpl( support, rootDirectory, fileIterator );
	}

	/**
	 * Filters out the files within symbolic linked directories.
	 *
	 * @return	The iterator to the filtered files.
	 */
	private Iterator filterFilesImplMac( ProductBuilderSupport support, File rootDirectory, Iterator fileIterator ) throws IOException {
		ArrayList files = new ArrayList( );
		for ( ; fileIterator.hasNext( ); ) {
			files.add( fileIterator.next( ) );
		}

		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getBuildtimeMacFileUtilsService( );
		if ( mfService != null ) {
			ArrayList slFolders = new ArrayList( );
			for ( Iterator i = files.iterator( ); i.hasNext( ); ) {
				File relative = (File) i.next( );
				File absolute = new File( rootDirectory, relative.getPath( ) );
				// Directories that are symbolic links are collected so their descendants can be
				// dropped; each pass rebuilds the list without the children of one such link.
				if ( absolute.isDirectory( ) && mfService.isSymbolicLink( absolute.getAbsolutePath( ) ) )
					slFolders.add( relative );
			}

			if ( slFolders.size( ) > 0 ) {
				ArrayList filtered = new ArrayList( );
				for ( Iterator i = slFolders.iterator( ); i.hasNext( ); ) {
					File slFolder = (File) i.next( );
					for ( Iterator j = files.iterator( ); j.hasNext( ); ) {
						File file = (File) j.next( );
						if ( !com.bellano.io.FileUtils.isChild( slFolder, file ) )
							filtered.add( file );
					}

					files.clear( );
					files.addAll( filtered );
					filtered.clear( );
				}
			}
		}

		return files.iterator( );
	}

	/**
	 * Returns the specified iterator unfiltered.
	 *
	 * @return	The iterator to the files.
	 */
	private Iterator filterFilesImpl( ProductBuilderSupport support, File rootDirectory, Iterator fileIterator ) throws IOException {
		return fileIterator;
	}

	/**
	 * Check the file is symbolyc link or not.
	 *
	 * @param file					The file
	 * @return						<code>true</code> when is a symbolic link; otherwise <code>false</code>.
	 * @throws IOException			Throwed when it was not possible to check whether the file is symbolic link or not.
	 */
	private boolean isSymbolicLinkFile( File file ) throws IOException {
		if ( OS.isMacOSX( ) )
			return isSymbolicLinkFileImplMac( file );
		else
			return isSymbolicLinkFileImpl( file );
	}

	/**
	 * Check the file is symbolyc link or not.
	 *
	 * @param file					The file
	 * @return						<code>true</code> when is a symbolic link; otherwise <code>false</code>.
	 * @throws IOException			Throwed when it was not possible to check whether the file is symbolic link or not.
	 */
	private boolean isSymbolicLinkFileImplMac( File file ) throws IOException {
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getBuildtimeMacFileUtilsService( );
		if ( mfService != null )
			return mfService.isSymbolicLink( file.getAbsolutePath( ) );
		else
			return false;
	}

	/**
	 * Check the file is symbolyc link or not.
	 *
	 * @param file					The file
	 * @return						<code>true</code> when is a symbolic link; otherwise <code>false</code>.
	 * @throws IOException			Throwed when it was not possible to check whether the file is symbolic link or not.
	 */
	private boolean isSymbolicLinkFileImpl( File file ) throws IOException {
		return false;
	}

	/**
	 * Puts a source directory to the archive with the the directory added to the archive file index.
	 *
	 * @param 	support				The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteDirectory	The absolute path of the directory to put into the archive.
	 * @param	relativeDirectory	The relative path of the directory to copy in the archive with the root directory removed.
	 * @throws 	IOException			Throwed when an I/O error occurs.
	 */
	private void putDirectory( ProductBuilderSupport support, File absoluteDirectory, File relativeDirectory, FileAttributes attributes ) throws IOException {
		 if ( OS.isMacOSX( ) )
			putDirectoryImplMac( support, absoluteDirectory, relativeDirectory, attributes );
		else
			putDirectoryImpl( support, absoluteDirectory, relativeDirectory, attributes );
	}

	/**
	 * Puts a source directory to the archive with the the directory added to the archive file index.
	 *
	 * @param 	support				The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteDirectory	The absolute path of the directory to put into the archive.
	 * @param	relativeDirectory	The relative path of the directory to copy in the archive with the root directory removed.
	 * @throws 	IOException			Throwed when an I/O error occurs.
	 */
	private void putDirectoryImplMac( ProductBuilderSupport support, File absoluteDirectory, File relativeDirectory, FileAttributes attributes ) throws IOException {
		// update file attributes: set directory bit
		if ( attributes == null ) {
			attributes = getFileAttributes( absoluteDirectory );
		} else {
			// The attributes are cloned before the directory bit is set, because the same
			// FileAttributes object of the SourceFile is passed for every entry, including plain
			// files.
			attributes = (FileAttributes) attributes.clone( );
		}
		if ( attributes != null )
			attributes.setAttributeState( 4096, true );

		// create extra field
		byte[ ] extra = null;

		// check for mac bundle bit for directories
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getBuildtimeMacFileUtilsService( );
		// Only a directory with the bundle bit gets the one-byte bundle flag;
		// extractDirectoryImplMac restores the bit from it.
		if ( mfService != null && mfService.hasBundleBit( absoluteDirectory.getAbsolutePath( ) ) ) {
			extra = new byte[ 1 ];
			extra[ EXTRA_FILEFLAG_INDEX ] = EXTRA_FILEFLAG_MACBUNDLE;
		} else {
			extra = new byte[ 0 ];
		}

		// copy relative path into the archive
		try {
			support.putIndexedResource( toURL( absoluteDirectory ), // source url
																										2, // resource type
																										FileUtils.normalizeFileName( relativeDirectory.getPath( ), '/' ), // target relative path
																										attributes, // attributes
																										absoluteDirectory.lastModified( ), // lastModified
																										extra // extra fields
																										);
		} catch ( MalformedURLException muex ) {
			// ignore
		}
	}

	/**
	 * Puts a source directory to the archive with the the directory added to the archive file index.
	 *
	 * @param 	support				The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteDirectory	The absolute path of the directory to put into the archive.
	 * @param	relativeDirectory	The relative path of the directory to copy in the archive with the root directory removed.
	 * @throws 	IOException			Throwed when an I/O error occurs.
	 */
	private void putDirectoryImpl( ProductBuilderSupport support, File absoluteDirectory, File relativeDirectory,  FileAttributes attributes ) throws IOException {
		// update file attributes: set directory bit
		if ( attributes == null ) {
			attributes = getFileAttributes( absoluteDirectory );
		} else {
			attributes = (FileAttributes) attributes.clone( );
		}
		if ( attributes != null )
			attributes.setAttributeState( 4096, true );

		// copy relative path into the archive
		try {
			support.putIndexedResource( toURL( absoluteDirectory ), // source url
																										2, // resource type
																										FileUtils.normalizeFileName( relativeDirectory.getPath( ), '/' ), // target relative path
																										attributes, // attributes
																										absoluteDirectory.lastModified( ), // lastModified
																										new byte[ 0 ] // extra fields
																										);
		} catch ( MalformedURLException muex ) {
			// ignore
		}
	}

	/**
	 * Puts a source file to the archive.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throwed when an I/O error occurs.
	 */
	private void putFile( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
		 if ( OS.isMacOSX( ) )
			putFileImplMac( support, absoluteFile, relativeFile, attributes );
		else
			putFileImpl( support, absoluteFile, relativeFile, attributes );
	}

	/**
	 * Puts a source file to the archive.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	private void putFileImplMac( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
		if ( attributes == null )
			attributes = getFileAttributes( absoluteFile );

		GSMacBinaryService mbService = (GSMacBinaryService) getBuildtimeMacBinaryService( );

		// create temporary file if MacBinary encoded
		File file = null;
		byte[ ] extra = null;

		if ( mbService.shouldEncodeFile( absoluteFile ) ) {
			// Encode file
			file = File.createTempFile( "mbenc", null );
			mbService.encodeFile( absoluteFile, file );
			// Add to temp files pool
			m_tempFiles.add( file );
			// Set extra field
			extra
																							= new byte[ 1 ];
			// The extra field of a MacBinary-encoded file is a single flag byte; the archived data
			// is the encoded temporary file, not the original.
			extra[ EXTRA_FILEFLAG_INDEX ] = EXTRA_FILEFLAG_MACBINARYENCODED;
		} else {
			// save type and creator
			int type = getFileType( absoluteFile );
			int creator = getFileCreator( absoluteFile );

			// A file with neither a type nor a creator gets only the normal flag byte and no type
			// or creator bytes.
			if ( ( type == 0 ) && ( creator == 0 ) ) {
				file = absoluteFile;
				extra = new byte[ 1 ];
				extra[ EXTRA_FILEFLAG_INDEX ] = EXTRA_FILEFLAG_NORMAL;
			} else {
				file = absoluteFile;
				// Layout of the 9-byte extra field: byte 0 is the flag, bytes 1-4 hold the type
				// and bytes 5-8 hold the creator, both big-endian. isMacTypeAndCreatorFileExtra
				// requires a length above 8 so that this layout is complete.
				extra = new byte[ 9 ];
				extra[ EXTRA_FILEFLAG_INDEX ] = EXTRA_FILEFLAG_MACTYPEANDCREATOR;
				System.arraycopy( toByteArray( type ), 0, extra, 1, 4 );
				System.arraycopy( toByteArray( creator ), 0, extra, 5, 4 );
			}
		}

		try {
			support.putIndexedResource( toURL( file ), // source url
																										2, // resource type
																										FileUtils.normalizeFileName( relativeFile.getPath( ), '/' ), // target relative path
																										attributes, // attributes
																										file.lastModified( ), // lastModified
																										extra // extra fields
																										);
		} catch ( MalformedURLException muex ) {
			// ignore
		}

		// The total adds the decoded length, so the progress total and the required space reflect
		// the installed size rather than the size of the encoded archive entry.
		m_totalBytes += mbService.getDecodedLength( absoluteFile );
	}

	/**
	 * Puts a source file to the archive.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	private void putFileImpl( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
		if ( attributes == null )
			attributes = getFileAttributes( absoluteFile );

		ArchiveIndexEntry entry = null;
		// copy relative path into the archive
		try {
			entry = support.putIndexedResource( toURL( absoluteFile ), // source url
																										2, // resource type
																										FileUtils.normalizeFileName( relativeFile.getPath( ), '/' ), // target relative path
																										attributes, // attributes
																										absoluteFile.lastModified( ), // lastModified
																										new byte[ 0 ] // extra fields
																										);
		} catch ( MalformedURLException muex ) {
			// ignore
		}

		// The size is added only when the resource was actually put; a MalformedURLException
		// leaves the entry null and the total unchanged.
		if ( entry != null)
			m_totalBytes += entry.size;
	}

	/**
	 * Puts a source symbolic link to the archive.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	protected void putSymbolicLink( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
		 if ( OS.isMacOSX( ) )
			putSymbolicLinkImplMac( support, absoluteFile, relativeFile, attributes );
		else
			putSymbolicLinkImpl( support, absoluteFile, relativeFile, attributes );
	}

	/**
	 * Puts a source symbolic link to the archive.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	private void putSymbolicLinkImplMac( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getBuildtimeMacFileUtilsService( );
		if ( mfService != null ) {
			// create temporary file
			File file = File.createTempFile( "slink", null );
			// The link target is stored as one UTF-8 line. extractSymbolicLinkImplMac reads it
			// back with readLine, so the encoding and the newline must stay the same on both
			// sides.
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ) );
			try {
				// store target of the symbolic link
				writer.write( mfService.getSymbolicLinkTarget( absoluteFile.getAbsolutePath( ) ) );
				writer.newLine( );
				writer.flush( );
			} finally {
				writer.close( );
			}
			// add to temp files pool
			m_tempFiles.add( file );

			// set symbolic link bit
			if ( attributes == null ) {
				attributes = new FileAttributes( );
			} else {
				attributes = (FileAttributes) attributes.clone( );
			}
			// Integer.MIN_VALUE is the attribute bit that SymLinkInstallBehaviour.match and
			// extractSymbolicLinkImplMac test to recognise a link entry. The attributes are cloned
			// first so that the caller's shared SourceFile attributes are not changed.
			attributes.setAttributeState( Integer.MIN_VALUE, true );

			// copy relative path into the archive
			try {
				support.putIndexedResource( toURL( file ), // source url
																											2, // resource type
																											FileUtils.normalizeFileName( relativeFile.getPath( ), '/' ), // target relative path
																											attributes, // attributes
																											0, // lastModified
																											new byte[ 0 ] // extra fields
																											);
			} catch ( MalformedURLException muex ) {
				// ignore
			}
		}
	}

	/**
	 * Puts a source symbolic link to the archive. Does nothing on this platform.
	 *
	 * @param 	support			The <code>ProductBuilderSupport</code> instance passed to the <code>build</code> method
	 * @param	absoluteFile	The absolute path of the file to put into the archive.
	 * @param	relativeFile	The relative path of the file to copy in the archive with the root directory removed.
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	private void putSymbolicLinkImpl( ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes ) throws IOException {
	}

	// retrieve file properties

	/**
	 * Returns whether the specified file exists.
	 *
	 * @return	<code>true</code> if the specified file exists; otherwise <code>false</code>
	 * @throws 	IOException		Throw when an I/O error occurs.
	 */
	protected boolean isFileExists( File file ) throws IOException {
		if ( OS.isMacOSX( ) )
			return isFileExistsImplMac( file );
		else
			return isFileExistsImpl( file );
	}

	/**
	 * Returns whether the specified file exists.
	 *
	 * @return							<code>true</code> if the specified file exists; otherwise <code>false</code>
	 * @throws IOException				Thrown when it was not possible to check file existence.
	 */
	private boolean isFileExistsImplMac( File file ) throws IOException {
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getRuntimeMacFileUtilsService( );
		if ( mfService != null ) {
			// a symbolic link exists even if its target doesn't
			if ( mfService.isSymbolicLink( file.getAbsolutePath( ) ) )
				return true;
			else
				return file.exists( );
		} else {
			return false;
		}
	}

	/**
	 * Returns whether the specified file exists.
	 *
	 * @return						<code>true</code> if the specified file exists; otherwise <code>false</code>
	 * @throws IOException			Thrown when it was not possible to check file existence.
	 */
	private boolean isFileExistsImpl( File file ) throws IOException {
		return file.exists( );
	}

	/**
	 * Tests whether the specified file us a symbolic link.
	 *
	 * @return							<code>true</code> if the specified file is a symbolic link; otherwise <code>false</code>.
	 * @throws IOException				Throwed when an I/O error occurs.
	 */
	protected boolean isFileSymbolicLink( File file ) throws IOException {
		if ( OS.isMacOSX( ) )
			return isFileSymbolicLinkImplMac( file );
		else
			return isFileSymbolicLinkImpl( file );
	}

	/**
	 * Tests whether the specified file us a symbolic link.
	 *
	 * @return							<code>true</code> if the specified file is a symbolic link; otherwise <code>false</code>.
	 * @throws IOException				Throwed when an I/O error occurs.
	 */
	private boolean isFileSymbolicLinkImplMac( File file ) throws IOException {
		try {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) getRuntimeMacFileUtilsService( );

			if ( mfService == null )
				return false;
			else
				return mfService.isSymbolicLink( file.getAbsolutePath( ) );
		} catch ( IOException ioex ) {
			return false;
		}
	}

	/**
	 * Tests whether the specified file us a symbolic link.
	 *
	 * @return	<code>true</code> if the specified file is a symbolic link; otherwise <code>false</code>.
	 */
	private boolean isFileSymbolicLinkImpl( File file ) throws IOException {
		return false;
	}

	// extract items

	/**
	 * Extracts the directory at the specified archive index.
	 *
	 * @return	The extracted directory.
	 * @throws 	ServiceException	Thrown when there is a problem with one of the necessary ISMP services.
	 * @throws 	IOException			Thrown when an I/O error occurs.
	 */
	protected File extractDirectory( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		if ( OS.isMacOSX( ) )
			return extractDirectoryImplMac( target, support, accessor, index, operationState );
		else
			return extractDirectoryImpl( target, support, accessor, index, operationState );
	}

	/**
	 * Extracts the directory at the specified archive index and restores its bundle bit.
	 */
	private File extractDirectoryImplMac( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		if ( isMacBundleFileExtra( accessor.getExtra( index ) ) ) {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) getRuntimeMacFileUtilsService( );
			if ( mfService != null )
				mfService.setBundleBit( target.getAbsolutePath( ), true );
		}

		return target;
	}

	/**
	 * Extracts the directory at the specified archive index.
	 */
	private File extractDirectoryImpl( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		return target;
	}

	/**
	 * Extracts the file at the specified archive index.
	 *
	 * @return	The extracted file.
	 * @throws 	ServiceException	Thrown when there is a problem with one of the necessary ISMP services.
	 * @throws 	IOException			Thrown when an I/O error occurs.
	 */
	protected File extractFile( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		if ( OS.isMacOSX( ) )
			return extractFileImplMac( target, support, accessor, index, operationState );
		else
			return extractFileImpl( target, support, accessor, index, operationState );
	}

	/**
	 * Extracts the file at the specified archive index, decodes MacBinary encoded files and
	 * restores the file type and creator.
	 */
	private File extractFileImplMac( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		// remove the existing file
		if ( target.exists( ) ) {
			// Before the existing file is deleted, these attribute bits are set on it through
			// setFileAttributes; that call does nothing if the file is owned by someone other than
			// the current user or "system".
			FileAttributes attr = new FileAttributes( );
			attr.setAttributeState( 16, true );
			attr.setAttributeState( 128, true );
			attr.setAttributeState( 2, true );
			setFileAttributes( target, attr );
			target.delete( );
		}

		copy( getIndexedResource( index ).openStream( ), target, operationState );

		if ( isMacBinaryFileExtra( accessor.getExtra( index ) ) ) {
			// decode MacBinary encoded file
			GSMacBinaryService mbService = (GSMacBinaryService) getRuntimeMacBinaryService( );
			if ( mbService != null && mbService.shouldDecodeFile( target ) ) {
				// The encoded data is first renamed to "<name>.macbinary" and then decoded back
				// into the original name. If the rename fails, the encoded data is left in place
				// under the target name.
				File renamed = new File( target.getParentFile( ), new StringBuffer( )
																		.append( target.getName( ) )
																		.append( ".macbinary" )
																		.toString( ) );
				if ( target.renameTo( renamed ) ) {
					mbService.decodeFile( renamed, target );
					renamed.delete( );
				}
			}
		} else if ( isMacTypeAndCreatorFileExtra( accessor.getExtra( index ) ) ) {
			// restore type and creator
			byte[ ] extra = accessor.getExtra( index );
			// The 4-byte buffer is reused: first for the type at offset 1, then for the creator at
			// offset 5.
			byte[ ] ba = new byte[ 4 ];
			System.arraycopy( extra, 1, ba, 0, 4 );
			int type = toInt( ba );
			System.arraycopy( extra, 5, ba, 0, 4 );
			int creator = toInt( ba );
			setFileType( target, type );
			setFileCreator( target, creator );
		}

		return target;
	}

	/**
	 * Extracts the file at the specified archive index. When the target can't be written directly,
	 * the file is extracted into the temporary directory and moved by the file service.
	 */
	private File extractFileImpl( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		try {
			copy( getIndexedResource( index ).openStream( ), target, operationState );
		} catch ( IOException ioex ) {
			// If writing the target directly fails, the resource is opened again and copied to a
			// file of the same name in the temporary directory. The file service then moves it
			// onto the target, overwriting any existing file.
			File tempFile = new File( getTempDirectory( ), target.getName( ) );
			copy( getIndexedResource( index ).openStream( ), tempFile, operationState );
			( (FileService) getService( "fileService" ) ).moveFile( tempFile.getAbsolutePath( ), target.getAbsolutePath( ), true );
		}

		return target;
	}

	/**
	 * Extracts the symbolic link at the specified archive index.
	 *
	 * @return	The extracted symbolic link.
	 * @throws 	ServiceException	Thrown when there is a problem with one of the necessary ISMP services.
	 * @throws 	IOException			Thrown when an I/O error occurs.
	 */
	protected File extractSymbolicLink( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		if ( OS.isMacOSX( ) )
			return extractSymbolicLinkImplMac( target, support, accessor, index, operationState );
		else
			return extractSymbolicLinkImpl( target, support, accessor, index, operationState );
	}

	/**
	 * Creates the symbolic link from the link target stored in the archive.
	 */
	private File extractSymbolicLinkImplMac( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		// Only entries carrying the symbolic link bit are turned into links; any other entry
		// returns the target untouched.
		if ( accessor.getAttributes( index ).getAttributeState( Integer.MIN_VALUE ) ) {
			GSMacFileUtilsService mfService = (GSMacFileUtilsService) getRuntimeMacFileUtilsService( );
			if ( mfService != null ) {
				// read the target of the symbolic link
				BufferedReader reader = new BufferedReader( new InputStreamReader( getIndexedResource( index ).openStream( ), "UTF-8" ) );
				String linkTarget = null;
				try {
					linkTarget = reader.readLine( );
				} finally {
					try {
						reader.close( );
					} catch ( IOException ioex ) {
						// ignore
					}
				}

				// An empty resource makes readLine return null, and then no link is created.
				if ( linkTarget != null )
					mfService.createSymbolicLink( target.getAbsolutePath( ), linkTarget );
			}
		}

		return target;
	}

	/**
	 * Extracts the symbolic link at the specified archive index. Does nothing on this platform.
	 */
	private File extractSymbolicLinkImpl( File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState ) throws ServiceException, IOException {
		return target;
	}

	/**
	 * Deletes the specified file.
	 *
	 * @return	<code>true</code> unless the file service failed; otherwise <code>false</code>.
	 * @throws 	IOException		Thrown when an I/O error occurs.
	 */
	protected boolean deleteFile( File file ) throws IOException {
		if ( OS.isMacOSX( ) )
			return deleteFileImplMac( file );
		else
			return deleteFileImpl( file );
	}

	/**
	 * Deletes the specified file or symbolic link.
	 */
	private boolean deleteFileImplMac( File file ) throws IOException {
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getRuntimeMacFileUtilsService( );
		// On Mac a symbolic link is removed through the service, so the link itself is removed
		// rather than being handled by the plain delete path.
		if ( mfService != null && mfService.isSymbolicLink( file.getAbsolutePath( ) ) )
			return mfService.removeSymbolicLink( file.getAbsolutePath( ) );
		else
			return deleteFileImpl( file );
	}

	/**
	 * Deletes the specified file, using the file service when the plain delete fails.
	 */
	private boolean deleteFileImpl( File file ) throws IOException {
		// A file that does not exist counts as deleted. When a plain delete fails, the file
		// service is tried; true is returned unless the file service itself throws.
		if ( file.exists( ) ) {
			try {
				if ( !file.delete( ) ) {
					FileService fileService = null;
					try {
						fileService = (FileService) getService( "fileService" );
					} catch ( ServiceException sex ) {
						logEvent( this, "err", new StringBuffer( )
																				 .append( "Failed to get the file service: " )
																				 .append( sex.getMessage( ) )
																				 .toString( ) );
					}

					if ( fileService != null )
						fileService.deleteFile( file.getAbsolutePath( ) );
				}
			} catch ( ServiceException sex ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies the input stream into the target file and updates the progress. Both streams are closed.
	 */
	private void copy( InputStream is, File target, MutableOperationState operationState ) throws IOException {
		int timeToInstall = getEstimatedTimeToInstall( );
		OutputStream os = null;

		try {
			byte[ ] buffer = new byte[ 16384 ];
			os = new BufferedOutputStream( new FileOutputStream( target ), 65536 );
			int read;
			// Copying stops when the stream reports no bytes or when checkOperationState returns
			// false, which leaves a partial file behind. Progress advances by the bytes read
			// against m_totalBytes.
			while ( ( read = is.read( buffer ) ) > 0 && checkOperationState( operationState ) ) {
				os.write( buffer, 0, read );
				operationState.updatePercentComplete( timeToInstall, read, m_totalBytes );
			}
			os.flush( );
		} finally {
			if ( os != null ) {
				try {
					os.close( );
				} catch ( IOException ioex ) {
					// ignore
				}
			}
			if ( is != null ) {
				try {
					is.close( );
				} catch ( IOException ioex ) {
					// ignore
				}
			}
		}
	}

	/**
	 * Returns the file attributes of the specified file.
	 *
	 * @return	The file attributes of the specified file, or <code>null</code> when attributes are not supported
	 * @throws 	IOException		Throwed when it was not possible to obtain the file service.
	 */
	protected FileAttributes getFileAttributes( File file ) throws IOException {
		try {
			// Code 305 gives null with a warning; any other service error becomes an IOException.
			return ( (FileService) getService( "fileService" ) ).getFileAttributes( file.getAbsolutePath( ) );
		} catch ( ServiceException sex ) {
			// 305: operation not supported
			if ( sex.getErrorCode( ) == 305 ) {
				logEvent( this, "wrn", "Failed to get the attributes of the specified file. The operation is not supported by the current file service implementation." );
				return null;
			}

			logEvent( this, "err", new StringBuffer( )
																	 .append( "Failed to get the file service: " )
																	 .append( sex.getMessage( ) )
																	 .toString( ) );

			throw new IOException( new StringBuffer( )
																	 .append( "Failed to get the attributes of the specified file: " )
																	 .append( sex.getMessage( ) )
																	 .toString( ) );
		}
	}

	/**
	 * Sets the file attributes of the specified file. The attributes are set only when the file
	 * is owned by the current user or by <code>system</code>, or on Windows.
	 *
	 * @throws 	IOException		Thrown when it was not possible to obtain the file service or when failed to set the attributes of the file.
	 */
	protected void setFileAttributes( File file, FileAttributes attributes ) throws IOException {
		// Attributes are changed only for files owned by the current user or by "system", or on
		// any Windows system. Because getFileOwner returns an empty string when the service fails,
		// such a file is skipped on other systems.
		int counter = 0;

		String owner = getFileOwner( file );
		String currentUser = System.getProperty( "user.name" );
		String os = System.getProperty( "os.name" );

		if ( owner.equals( currentUser ) || owner.equals( "system" ) || os.startsWith( "Windows" ) ) {
			while ( true ) {
				try {
					( (FileService) getService( "fileService" ) ).setFileAttributes( file.getAbsolutePath( ), attributes );
					break;
				} catch ( ServiceException sex ) {
					if ( sex.getErrorCode( ) == 305 ) {
						logEvent( this, "wrn", new StringBuffer( )
																				 .append( "Failed to set the attributes of the specified file. The operation is not supported by the current file service implementation. (File:" )
																				 .append( file )
																				 .append( ")" )
																				 .toString( ) );
						break;
					} else {
						try {
							Thread.sleep( 500 );
						} catch ( InterruptedException ie ) {
							// ignore
						}

						// The counter goes above 6 only on the seventh failure, so up to 7
						// attempts are made with a 500 ms sleep after each failure before the
						// IOException is thrown. Code 305 ends the loop at once with only a
						// warning.
						counter++;
						if ( counter > 6 ) { // 500*6=3sec
							logEvent( this, "err", sex );
							throw new IOException( new StringBuffer( )
																					 .append( "Failed to set the attributes of the specified file: " )
																					 .append( sex.getMessage( ) )
																					 .append( " (File:" )
																					 .append( file )
																					 .append( ")" )
																					 .toString( ) );
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the last modified timestamp of the specified file.
	 *
	 * @throws 	IOException		Thrown when it was not possible to obtain the file service or when failed to set the attributes of the file.
	 */
	protected void setFileLastModified( File file, long lastModified ) throws IOException {
		int counter = 0;
		while ( true ) {
			try {
				( (FileService) getService( "fileService" ) ).setFileModified( file.getAbsolutePath( ), lastModified );
				break;
			} catch ( ServiceException sex ) {
				if ( sex.getErrorCode( ) == 305 ) {
					logEvent( this, "wrn", "Failed to set the last modified timestamp of the specified file. The operation is not supported by the current file service implementation." );
					break;
				} else {
					try {
						Thread.sleep( 500 );
					} catch ( InterruptedException ie ) {
						// ignore
					}

					// The same retry rule applies here: the seventh failure throws, and code 305
					// only warns.
					counter++;
					if ( counter > 6 ) { // 500*6=3sec
						logEvent( this, "err", sex );
						throw new IOException( new StringBuffer( )
																				 .append( "Failed to set the last modified timestamp of the specified file: " )
																				 .append( sex.getMessage( ) )
																				 .toString( ) );
					}
				}
			}
		}
	}

	/**
	 * Returns the owner name of the specified file.
	 *
	 * @return	The owner name of the specified file, or an empty string when the file service failed.
	 */
	protected String getFileOwner( File file ) throws IOException {
		String owner = "";

		try {
			owner = ( (FileService) getService( "fileService" ) ).getFileOwner( file.getAbsolutePath( ) );
		} catch ( ServiceException sex ) {
			// ignore
		}

		return owner;
	}

	/**
	 * Sets the owner of the specified file.
	 */
	protected void setFileOwner( File file, String owner ) throws IOException {
		try {
			( (FileService) getService( "fileService" ) ).setFileOwner( file.getAbsolutePath( ), owner );
		} catch ( ServiceException sex ) {
			if ( sex.getErrorCode( ) == 305 ) {
				logEvent( this, "wrn", "Failed to set the owner of the specified file. The operation is not supported by the current file service implementation." );
			} else {
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get the file service: " )
																		 .append( sex.getMessage( ) )
																		 .toString( ) );
			}
		}
	}

	/**
	 * Sets the owner group of the specified file.
	 *
	 * @param file					The file whose group becomes changed.
	 * @param group					Name of the new group.
	 */
	protected void setFileGroup( File file, String group ) throws IOException {
		try {
			( (FileService) getService( "fileService" ) ).setFileOwnerGroup( file.getAbsolutePath( ), group );
		} catch ( ServiceException sex ) {
			if ( sex.getErrorCode( ) == 305 ) {
				logEvent( this, "wrn", "Failed to set the owner group of the specified file. The operation is not supported by the current file service implementation." );
			} else {
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get the file service: " )
																		 .append( sex.getMessage( ) )
																		 .toString( ) );
			}
		}
	}

	/**
	 * Returns the file type of the sepcified file.
	 *
	 * @return						The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file type.
	 */
	protected int getFileType( File file ) throws IOException {
		// detect jvm
		if ( JavaVm.isCompatible( "1.4" ) )
			return getFileType14( file );
		else
			return getFileType13( file );
	}

	/**
	 * Returns the file type of the sepcified file using Java 1.3 feature.
	 *
	 * @return						The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file type.
	 */
	private int getFileType13( File file ) throws IOException {
		return MRJFileUtils.getFileType( file ).toInt( );
	}

	/**
	 * Returns the file type of the sepcified file using Java 1.4 feature.
	 *
	 * @return						The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file type.
	 */
	private int getFileType14( File file ) throws IOException {
		return com.apple.eio.FileManager.getFileType( file.getAbsolutePath( ) );
	}

	/**
	 * Sets the file type of the specified file.
	 *
	 * @param file					The file whose type will be set.
	 * @param type					The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to set the type.
	 */
	protected void setFileType( File file, int type ) throws IOException {
		// detect jvm
		if ( JavaVm.isCompatible( "1.4" ) )
			setFileType14( file, type );
		else
			setFileType13( file, type );
	}

	/**
	 * Sets the file type of the specified file using Java 1.3 feature.
	 *
	 * @param file					The file whose type will be set.
	 * @param type					The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to set the type.
	 */
	private void setFileType13( File file, int type ) throws IOException {
		MRJFileUtils.setFileType( file, new MRJOSType( type ) );
	}

	/**
	 * Sets the file type of the specified file using Java 1.4 feature.
	 *
	 * @param file					The file whose type will be set.
	 * @param type					The type as an integer value.
	 * @throws IOException			Throwed when it was not possible to set the type.
	 */
	private void setFileType14( File file, int type ) throws IOException {
		com.apple.eio.FileManager.setFileType( file.getAbsolutePath( ), type );
	}

	/**
	 * Returns the file creator of the specified file.
	 *
	 * @return						The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file creator.
	 */
	protected int getFileCreator( File file ) throws IOException {
		// detect jvm
		if ( JavaVm.isCompatible( "1.4" ) )
			return getFileCreator14( file );
		else
			return getFileCreator13( file );
	}

	/**
	 * Returns the file creator of the specified file using Java 1.3 feature.
	 *
	 * @return						The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file creator.
	 */
	private int getFileCreator13( File file ) throws IOException {
		return MRJFileUtils.getFileCreator( file ).toInt( );
	}

	/**
	 * Returns the file creator of the specified file using Java 1.4 feature.
	 *
	 * @return						The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible to obtain the file creator.
	 */
	private int getFileCreator14( File file ) throws IOException {
		return com.apple.eio.FileManager.getFileCreator( file.getAbsolutePath( ) );
	}

	/**
	 * Sets the file creator of the sperified file.
	 *
	 * @param file					The file whose creator will be set.
	 * @param creator				The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible set the creator.
	 */
	protected void setFileCreator( File file, int creator ) throws IOException {
		// detect jvm
		if ( JavaVm.isCompatible( "1.4" ) )
			setFileCreator14( file, creator );
		else
			setFileCreator13( file, creator );
	}

	/**
	 * Sets the file creator of the sperified file using Java 1.3 feature.
	 *
	 * @param file					The file whose creator will be set.
	 * @param creator				The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible set the creator.
	 */
	private void setFileCreator13( File file, int creator ) throws IOException {
		MRJFileUtils.setFileCreator( file, new MRJOSType( creator ) );
	}

	/**
	 * Sets the file creator of the sperified file using Java 1.4 feature.
	 *
	 * @param file					The file whose creator will be set.
	 * @param creator				The creator as an integer value.
	 * @throws IOException			Throwed when it was not possible set the creator.
	 */
	private void setFileCreator14( File file, int creator ) throws IOException {
		com.apple.eio.FileManager.setFileCreator( file.getAbsolutePath( ), creator );
	}

	/**
	 * Return the path of the file used for the caption of the progress dialog.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for the caption of the progress dialog.
	 */
	protected String getFilePathForCaption( File file ) {
		if ( OS.isMacOSX( ) )
			return getFilePathForCaptionImplMac( file );
		else
			return getFilePathForCaptionImpl( file );
	}

	/**
	 * Return the path of the file used for the caption of the progress dialog.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for the caption of the progress dialog.
	 */
	private String getFilePathForCaptionImplMac( File file ) {
		return toHfsPath( file.getAbsolutePath( ) );
	}

	/**
	 * Return the path of the file used for the caption of the progress dialog.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for the caption of the progress dialog.
	 */
	private String getFilePathForCaptionImpl( File file ) {
		return file.getAbsolutePath( );
	}

	/**
	 * Return the path of the file used in messages.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for messages.
	 */
	protected String getFilePathForMessage( File file ) {
		if ( OS.isMacOSX( ) )
			return getFilePathForMessageImplMac( file );
		else
			return getFilePathForMessageImpl( file );
	}

	/**
	 * Return the path of the file used in messages.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for messages.
	 */
	private String getFilePathForMessageImplMac( File file ) {
		return toHfsPath( FileUtils.normalizeFileName( file.getAbsolutePath( ) ) );
	}

	/**
	 * Return the path of the file used in messages.
	 *
	 * @param file				The file whose path is calculated.
	 * @return					The path for messages.
	 */
	private String getFilePathForMessageImpl( File file ) {
		return FileUtils.normalizeFileName( file.getAbsolutePath( ) );
	}

	// mac services

	/**
	 * Return the service.
	 */
	protected GSService getMacFileUtilsService( ) {
		try {
			// Which service is used follows m_building, which is true only while build() runs. A
			// failure to get the service yields null instead of an exception.
			return m_building ? getBuildtimeMacFileUtilsService( ) : getRuntimeMacFileUtilsService( );
		} catch ( IOException ioex ) {
			return null;
		}
	}

	/**
	 * Returns the buildtime service.
	 */
	protected GSService getBuildtimeMacFileUtilsService( ) throws IOException {
		// The buildtime and runtime getters share one cache field, so whichever kind is obtained
		// first is returned afterwards by both.
		if ( m_mfService == null ) {
			try {
				m_mfService = GSServiceManager.getServiceManager( ).getBuildtimeService( GSMacFileUtilsService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac file utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac file utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mfService;
	}

	/**
	 * Returns the runtime service.
	 */
	protected GSService getRuntimeMacFileUtilsService( ) throws IOException {
		if ( m_mfService == null ) {
			try {
				m_mfService = GSServiceManager.getServiceManager( ).getRuntimeService( GSMacFileUtilsService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac file utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac file utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mfService;
	}

	/**
	 * Return the service.
	 */
	protected GSService getMacBinaryService( ) {
		try {
			return m_building ? getBuildtimeMacBinaryService( ) : getRuntimeMacBinaryService( );
		} catch ( IOException ioex ) {
			return null;
		}
	}

	/**
	 * Returns the buildtime service.
	 */
	protected GSService getBuildtimeMacBinaryService( ) throws IOException {
		if ( m_mbService == null ) {
			try {
				m_mbService = GSServiceManager.getServiceManager( ).getBuildtimeService( GSMacBinaryService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac binary service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac binary service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mbService;
	}

	/**
	 * Returns the runtime service.
	 */
	protected GSService getRuntimeMacBinaryService( ) throws IOException {
		if ( m_mbService == null ) {
			try {
				m_mbService = GSServiceManager.getServiceManager( ).getRuntimeService( GSMacBinaryService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac binary service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac binary service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mbService;
	}

	/**
	 * Return the service.
	 */
	protected GSService getMacUtilsService( ) {
		try {
			return m_building ? getBuildtimeMacUtilsService( ) : getRuntimeMacUtilsService( );
		} catch ( IOException ioex ) {
			return null;
		}
	}

	/**
	 * Returns the buildtime service.
	 */
	protected GSService getBuildtimeMacUtilsService( ) throws IOException {
		if ( m_mService == null ) {
			try {
				m_mService = GSServiceManager.getServiceManager( ).getBuildtimeService( GSMacUtilsService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mService;
	}

	/**
	 * Returns the runtime service.
	 */
	protected GSService getRuntimeMacUtilsService( ) throws IOException {
		if ( m_mService == null ) {
			try {
				m_mService = GSServiceManager.getServiceManager( ).getRuntimeService( GSMacUtilsService.NAME, getServices( ) );
			} catch ( GSServiceException gssex ) {
				// log error message
				logEvent( this, "err", new StringBuffer( )
																		 .append( "Failed to get mac utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
				// return exception
				throw new IOException( new StringBuffer( )
																		 .append( "Failed to get mac utils service due to: " )
																		 .append( gssex.toString( ) )
																		 .toString( ) );
			}
		}

		return m_mService;
	}

	/**
	 * Returns a path converted to HFS style.
	 */
	private String toHfsPath( String path ) {
		// get service
		GSMacFileUtilsService mfService = (GSMacFileUtilsService) getMacFileUtilsService( );
		// convert
		if ( mfService != null )
			return mfService.toHfsStylePath( path );
		else
			return null;
	}

	// logging

	protected GSFilesLogger createLogger( ) {
		// A logger is made only when both the log file and the formatter class name are non-blank
		// and the class loads as a Formatter; otherwise null, and logFileAction does nothing.
		if ( ( m_logFile != null ) && ( m_logFile.trim( ).length( ) > 0 ) && ( m_formatter != null ) && ( m_formatter.trim( ).length( ) > 0 ) ) {
			// create the log entry formatter
			GSFilesLogger.Formatter formatter = null;

			try {
				// load the format class
				formatter = (GSFilesLogger.Formatter) Class.forName( m_formatter ).newInstance( );
			} catch ( ClassNotFoundException cnfex ) {
				if ( System.getProperty( "is.debug" ) != null ) { }
			} catch ( ClassCastException ccex ) {
				if ( System.getProperty( "is.debug" ) != null ) { }
			} catch ( Throwable th ) {
				// print debug stack trace
				if ( System.getProperty( "is.debug" ) != null )
					th.printStackTrace( );
			}

			// create action logger
			if ( formatter != null ) {
				return new GSFilesLogger( GSLogFileFactory.getLogFile( new File( resolveString( m_logFile ) ) ), formatter );
			}
		}

		return null;
	}

	protected void logFileAction( File file, int status ) {
		// Safe to call before install or replace created a logger; it then does nothing.
		if ( m_logger != null )
			m_logger.logFileAction( this, file, status );
	}

	// utility functions

	/**
	 * Creates the missing directories of the specified location and sets the specified permission,
	 * owner and group on the newly created directories.
	 *
	 * @param directory		The directory to create.
	 * @param attributes	The permissions of the created directories.
	 * @param owner			Owner of the created directories, ignored if empty.
	 * @param group			Name of the group of the created directories, ignored if empty.
	 * @return				The created directories.
	 */
	protected File[] mkdirs( File directory, FileAttributes attributes, String owner, String group ) throws IOException {
		// Attributes, owner and group are applied only to the directories created now; directories
		// that already existed are left unchanged.
		File[] created = mkdirs( directory );
		if ( created != null && created.length > 0 ) {
			for ( int i = 0; i < created.length; i++ ) {
				setFileAttributes( created[ i ], attributes );
				if ( owner != null && owner.length( ) > 0 )
					setFileOwner( created[ i ], owner );
				if ( group != null && group.length( ) > 0 )
					setFileGroup( created[ i ], group );
			}
		}

		return created;
	}

	/**
	 * Obtains the Windows services used for version checking.
	 */
	private void initServicesImpl( ) {
		// init services
		try {
			m_ws  = (Win32Service) getServices().getService("win32Service");
		} catch ( ServiceException se ) {
			return;
		}

		// init services
		try {
			m_gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager( ).getService( GSWinRegistryUtilsService.NAME, this );
		} catch ( GSServiceException gssex ) {
			return;
		}

		return;
	}

	/**
	 * Obtains the Mac services used for version checking.
	 */
	private void initServicesImplMac( ) {
		// init services
		try {
			m_pls = (GSMacPropertyListService) GSServiceManager.getServiceManager( ).getService( GSMacPropertyListService.NAME, this );
		} catch ( GSServiceException gssex ) {
			return;
		}
	}

	/**
	 * Obtains the services used for version checking on the current platform.
	 */
	private void initServices( ) {
		// Windows obtains the Win32 and registry services; Mac obtains the property list service.
		// A failure leaves the field null.
		if ( !OS.isMacOSX( ) )
			initServicesImpl( );
		else
			initServicesImplMac( );
	}
private void readVersionCheckFilesVersionBuildNumber(){
	try {
		Class c = Class.forName("com.installshield.wizard.Wizard");
		if(c != null){
			Field wizardFile = null;

			try{
				// The wizard is located through the private static field "wizard" and its
				// getWizardTree method, using reflection.
				wizardFile = c.getDeclaredField("wizard");
			}catch(Throwable t){t.printStackTrace();}


			wizardFile.setAccessible(true);

			Object wizard = null;

			try{
				wizard = wizardFile.get(null);
			}catch(Throwable t){t.printStackTrace();}

			if(wizard != null){
				WizardTree wizardTree = null;

				try{
					Method method = c.getDeclaredMethod("getWizardTree",null);
					wizardTree = (WizardTree)method.invoke(wizard,null);
				}catch(Throwable t){t.printStackTrace();}

				if(wizardTree != null){
					// The version check bean is looked up by this fixed bean ID; if it is absent,
					// versionCheckFiles stays empty and version checking is off.
					WizardBean wizardBean = wizardTree.findWizardBean("VERSIONCHECKSECTIONWizardAction");
					if(wizardBean != null){
						VersionCheckWizardAction versionCheckWizardAction = (VersionCheckWizardAction)wizardBean;
						versionCheckFiles = versionCheckWizardAction.getFiles();
						// Version and build number must be decimal integers; anything else throws
						// NumberFormatException out of install.
						version = Integer.parseInt(versionCheckWizardAction.getVersion());
						buildNumber = Integer.parseInt(versionCheckWizardAction.getBuildNumber());
					}
				}
			}
		}
	} catch (ClassNotFoundException cnfex) {
		cnfex.printStackTrace( );
	}
}

private File[] foundFiles(File[] filesFolders){
	int fileNum = 0;
	for(int i=0;i<filesFolders.length;i++){
		if(filesFolders[i].isFile()){
			fileNum++;
		}
	}
	// Returns null rather than an empty array when there are no regular files; callers test for
	// null.
	if(fileNum ==0){
		return null;
	}
	File[] files = new File[fileNum];
	int j=0;

	for(int i=0;i<filesFolders.length;i++){
		if(filesFolders[i].isFile()){
			files[j]=filesFolders[i];
			j++;
		}
	}
	return files;
}

public boolean ignorableMultipleMatch( String searchedFile ) {
	if ( OS.isMacOSX( ) ) {
		String path = searchedFile;

		// The path is split on the platform separator, escaped for the regex; only a first
		// component equal to "contents" is ignorable.
		String[] compoments = path.
			split( new StringBuffer( ).
				   append( "\\" ).
				   append( File.separatorChar ).
				   toString( ) );

		return compoments[0].equals( "contents" );
	}
	else {
		return false;
	}
}

	/**
	 * Returns whether an existing file must be replaced.
	 * <p>
	 * This method is invoked immediately after a target path has been constructed and before
	 * extracting the file.
	 * </p>
	 *
	 * @param 	file		The file, which exists at this moment.
	 * @param 	installMode	The install mode.
	 * @param 	accessor	The <code>ArchiveIndexAccessor</code> instance used for accessing the archive's index
	 * @param	index		The index of the file in the archive index.
	 * @param	support		The <code>ProductActionSupport</code> instance.
	 * @return	<code>true</code> when the file should be replaced; otherwise <code>false</code>.
	 * @throws 	ServiceException	Thrown when there is a problem with one of the necessary ISMP services.
	 */
	protected abstract boolean isReplaceAllowed( File file, int installMode, ArchiveIndexAccessor accessor, int index, ProductActionSupport support ) throws ServiceException, IOException;

	/**
	  * Returns the "gslogall" wizard bean, or <code>null</code> if it is not found.
	  */
	public GSLogAll getGSLogAll( ) {
		WizardBean wizardBean = null;
		try {
			Class c = Class.forName("com.installshield.wizard.Wizard");
			if(c != null){
				Field wizardFile = null;

				try{
					wizardFile = c.getDeclaredField("wizard");
				}catch(Throwable t){t.printStackTrace();}


				wizardFile.setAccessible(true);

				Object wizard = null;

				try{
					wizard = wizardFile.get(null);
				}catch(Throwable t){t.printStackTrace();}

				if(wizard != null){
					WizardTree wizardTree = null;

					try{
						Method method = c.getDeclaredMethod("getWizardTree",null);
						wizardTree = (WizardTree)method.invoke(wizard,null);
					}catch(Throwable t){t.printStackTrace();}

					if(wizardTree != null){
						// Looked up the same way as the version check bean; null when no bean has
						// this ID.
						wizardBean = wizardTree.findWizardBean("gslogall");
					}
				}
			}
		} catch (ClassNotFoundException cnfex) {
			cnfex.printStackTrace( );
		}

		if (wizardBean != null)
			return  (GSLogAll)wizardBean;
		else
			return null;
	}

	/**
	 * Installs the items of the specified type from the archive index range of this action.
	 *
	 * @param itemType					The behaviour of the items to install.
	 * @param support					The <code>ProductActionSupport</code> instance.
	 * @param operationState			The operation state used for progress and cancel.
	 * @param installLocation			The directory to install the items into.
	 * @param installMode				The install mode.
	 * @param timeToInstall				The estimated time to install.
	 * @param installationLogWriter		The writer of the installed files log.
	 * @param directoriesLogWriter		The writer of the directories log.
	 * @param cf						The current file.
	 * @param accessor					The <code>ArchiveIndexAccessor</code> instance.
	 * @param directories				The directories already logged.
	 * @param owner						The owner of the installed items, ignored if empty.
	 * @param group						The group of the installed items, ignored if empty.
	 * @return							The last processed file.
	 * @throws IOException				Thrown when an I/O error occurs.
	 * @throws ProductException
	 * @throws ServiceException
	 */
	protected File installItems(
		InstallableItemBehaviour itemType,
		ProductActionSupport support,
		MutableOperationState operationState,
		String installLocation,
		int installMode,
		int timeToInstall,
		IInstalledFilesLogWriter installationLogWriter,
		IInstalledFilesLogWriter directoriesLogWriter,
		File cf,
		ArchiveIndexAccessor accessor,
		HashSet directories,
		String owner,
		String group)
		throws IOException, ServiceException, ProductException {
		String absoluteInstallLocation = resolveString("$P(absoluteInstallLocation)");
		GSFileList fileList = null;
		// The file list of the absolute install location is built only when version check files
		// are configured. The later reference lookup happens only in that case too, because
		// toCheckReferenceFileVersion can become true only inside the same condition.
		if(versionCheckFiles !=null && versionCheckFiles.length >0){
			// Entries with these three names are excluded from the cached list before searching
			// for version reference files.
			fileList = GSFileListCache.getFileList(new File(absoluteInstallLocation))
					.filter("_backup")
					.filter("PreviousLP_XMLConverter")
			                                .filter("Start BIM Server Control Center.app");
		}

		// log all facility
		GSLogAll gsLogAll = getGSLogAll( );

		// Walks the archive index range recorded at build time; the end index is exclusive and
		// cancelling stops the loop before the next entry. For example, a range of 10:25 visits
		// entries 10 through 24, and only those whose attributes match the given item type.
		for ( int i = m_archiveIndexRangeStart; i < m_archiveIndexRangeEnd && !operationState.isCanceled( ); i++ ) {
			// get attributes
			FileAttributes fileAttributes = accessor.getAttributes(i);

			// check item to install
			if ( fileAttributes != null && itemType.match( fileAttributes ) ) {

				// calculate relative file name
				File file = new File( installLocation, accessor.getFileName( i ).replace( '/', File.separatorChar ) );
				// cf tracks the last item reached and is returned to the caller, even if that item
				// was skipped.
				cf = file;

				// log the directory of the item to install if it is not already logged

				File directory = itemType.getDirectoryToCreate(file);
				// Each directory is written to the directories log only once per call chain; the
				// caller-owned set carries that state between item types.
				if (!directories.contains(directory)) {
					directoriesLogWriter.writeInstalledFile(new InstalledFile(directory.getAbsolutePath()));
					directories.add(directory);
				}

				boolean exists = false;

				// check whether this item exists
				if ( ( exists = isFileExists( file ) ) && !isReplaceAllowed( file, installMode, accessor, i , support) ) {
					// update progress
					itemType.updatePercentCompleteWhenSkipped( operationState, accessor, i );

					// log informational message
					if ( gsLogAll != null )
						gsLogAll.log( new StringBuffer( ).append( "Skip installation of file: " ).append( file.getAbsolutePath( ) ).toString( ) );

					// log item action
					logFileAction( cf, 1 );
				} else {
					boolean existingWinFolder		= false;
					// An already existing directory on Windows is neither re-extracted nor logged
					// as an action; it falls through both branches.
					if ( !OS.isMacOSX( ) && exists && file.isDirectory()) {
						existingWinFolder = true;
					}

					if(!existingWinFolder){
						// checking the version aplied on win or Mac

						boolean toCheckReferenceFileVersion = false;
						String referenceFile = "";
						String pListFilePath = "";

						if(versionCheckFiles != null && versionCheckFiles.length >0){
							for ( int i1 = 0; i1 < versionCheckFiles.length; i1++ ) {
								if(versionCheckFiles[i1].indexOf(",") != -1){
								        int pos = versionCheckFiles[i1].indexOf(",");
								        String fileToHotfix = versionCheckFiles[i1].substring(0,pos);
								        referenceFile = versionCheckFiles[i1].substring(pos+2); // there is a space before the name of the file
									if(OS.isMacOSX( ) ){
										pos = file.getAbsolutePath().indexOf(fileToHotfix);
										if(pos != -1){
											toCheckReferenceFileVersion = true;
										        break;
										}
									}else{
										// On Windows a plain file name is compared
										// case-insensitively with the name of the item only. A
										// name ending in ".app" is looked up as a substring of the
										// whole path, which is also how every entry is matched on
										// Mac.
										if(!fileToHotfix.endsWith(".app")){
											if( file.getName().equalsIgnoreCase(fileToHotfix) ){
										                toCheckReferenceFileVersion = true;
										                break;
										        }
										}else{
											pos =  file.getAbsolutePath().indexOf(fileToHotfix);
											if(pos !=-1){
										                toCheckReferenceFileVersion = true;
										                break;
										        }

										}
									}
								}
							}
						}

						boolean toInstall = true;
						if(toCheckReferenceFileVersion){
						        File[] fReference = null;
						        File fileReferenceAsArchived = new File(referenceFile.replace( '/', File.separatorChar ));

											try{
						                fReference = fileList.searchMore(fileReferenceAsArchived);
												// On Windows only regular files count as a
												// reference. If foundFiles finds none it returns
												// null, and the item is then skipped by the version
												// check.
												if( fReference != null   && !OS.isMacOSX( )){
													fReference = foundFiles(fReference);
												}
											}catch(GSFileList.MulipleMatchesException e){
												// A multiple match is logged only when it is not
												// ignorable; either way the reference becomes null,
												// so the item is not installed.
												if (!ignorableMultipleMatch( e.getSearchedComponent( ) )) {
													String[] compoments = e.getSearchedComponent( ).
														split( new StringBuffer( ).
																	 append( "\\" ).
																	 append( File.separatorChar ).
																	 toString( ) );

	                        						support.logEvent( this, "err",
	                        						                  new Exception( new StringBuffer( ).
	                        						                                 append( "COMPONENT[0]((:" ).
	                        						                                 append( compoments[0] ).
	                        						                                 append( "))" ).
	                        						                                 toString( ) ) );
													support.logEvent(this, "err", e);
												}
												fReference = null;
											}

						                if(fReference != null){
						                        if(!OS.isMacOSX( ) ){
						                                int mostVersionOriginalFile,leastVersionOriginalFile,mostVersionHotfixFile,leastVersionHotfixFile;
						                                // The hotfix version is compared with the fixed file
						                                // version of the first found reference: the high
						                                // word first, then the low word. For example,
						                                // version 3 gives 3*65536 = 196608 to compare with
						                                // the MS part, and buildNumber is compared with the
						                                // LS part. If the Win32 service was not obtained,
						                                // toInstall keeps its default of true.
						                                if(m_ws != null){
						                            				mostVersionOriginalFile = m_ws.getFixedFileInfo( fReference[0].getAbsolutePath( ) ).getFileVersionMS();
						                            				leastVersionOriginalFile = m_ws.getFixedFileInfo( fReference[0].getAbsolutePath( ) ).getFileVersionLS();
						                            				mostVersionHotfixFile = version*65536;
						                            				leastVersionHotfixFile = buildNumber;
						                            				if(mostVersionHotfixFile < mostVersionOriginalFile)
						                                    toInstall = false;
						                            				else{
						                                    if(mostVersionHotfixFile == mostVersionOriginalFile){
						                                            if(leastVersionHotfixFile < leastVersionOriginalFile)
						                                                    toInstall = false;
						                                            else
						                                                    toInstall = true;
						                                    }else
						                                            toInstall = true;
						                            						}
						                                }
						                        }else{
						                                // The Info.plist path is built from the part of the
						                                // found path before the reference name, followed by
						                                // the reference and "/Info.plist". If the reference
						                                // name is not in the found path, the item is
						                                // skipped.
						                                int pos = fReference[0].getAbsolutePath().indexOf(referenceFile);
						                                if(pos != -1){
						                                        pListFilePath = new StringBuffer( ).
						                                        append( fReference[0].getAbsolutePath().
						                                       substring(0,pos)
						                                       ).
						                                        append( referenceFile ).
						                                        append("/Info.plist").
						                                        toString( );

						                                        GSMacPropertyList propertyList = null;

						                                        // open property list file
						                                        try {
						                                                propertyList = m_pls.openPropertyList( pListFilePath );
						                                        } catch ( IOException ioex ) {
						                                                // ignore
						                                        }

						                                        if ( propertyList != null ) {
						                                                // extract the version and the build number from a value like "2.0.0 (201)"
						                                                String longVersionString = propertyList.getProperty( "/CFBundleLongVersionString" );

						                                                // The major version is the text before the first dot
						                                                // and the build number is the text in the last
						                                                // brackets, so "2.0.0 (201)" gives 2 and 201.
						                                                // Installation is refused when the installed major
						                                                // version is higher, or when it is equal and the
						                                                // installed build is higher. If the dot or the
						                                                // brackets are missing, toInstall stays true.
						                                                int posDot = longVersionString != null ? longVersionString.indexOf( "." ) : -1;
						                                                if ( posDot != -1 ) {
						                                                        String versionString = longVersionString.substring( 0, posDot );

						                                                        int posBeginBracket = longVersionString.lastIndexOf( "(" );
						                                                        int posEndBracket = longVersionString.lastIndexOf( ")" );
						                                                        if ( posBeginBracket != -1 && posEndBracket != -1 ) {
						                                                                String buildNumberString = longVersionString.substring( posBeginBracket + 1, posEndBracket );
						                                                                if(version < Integer.parseInt(versionString))
						                                                                        toInstall = false;
						                                                                else{
						                                                                        if(version == Integer.parseInt(versionString))
						                                                                                if(buildNumber < Integer.parseInt(buildNumberString))
						                                                                                        toInstall =false;
						                                                                }
						                                                        }
						                                                }
						                                        }
						                                }else{
						                                        toInstall = false;
						                                }
						                        }
						                }else{
						                        toInstall = false;
						                }

						        }

						if(toInstall){
							// delete existing file
							if ( exists ) {
								// The existing item is removed before extraction; exists is then
								// reset so the rest of the loop treats the target as new.
								deleteFile( file );
								exists = false;
							}

							// update progress
							operationState.setStatusDetail( getFilePathForCaption( file ) );

							// create the directories explicitly
							File[] created = mkdirs( directory, accessor.getAttributes( i ), owner, group );
							// log created directory
							if ( created != null && created.length > 0 ) {
								for ( int j = 0; j < created.length; j++ ) {
									installationLogWriter.writeInstalledFile(new InstalledFile(created[j].getAbsolutePath(), -1L));
								}
							}

							// extract the item; error code 2 means no more data
							try {
								// The installed files log entry is written in the finally block,
								// so it is written even when extraction throws. Only service error
								// code 2 is turned into a ProductException; other
								// ServiceExceptions are dropped here, and the loop continues.
								file = itemType.extract(file, support, accessor, i, operationState, owner, group);
							} catch ( ServiceException sex ) {
								if ( sex.getErrorCode( ) == 2 )
									throw new ProductException( 601, sex.getMessage( ) );
							} finally {
								// log the installed files
								installationLogWriter.writeInstalledFile(itemType.getInstalledFile(file));
							}

							// log informational message
							if ( gsLogAll != null )
								gsLogAll.log( new StringBuffer( ).append( "Installed file: " ).append( file.getAbsolutePath( ) ).toString( ) );

							// log item action
							logFileAction( cf, 3 );
						}else{
							// log informational message
							if ( gsLogAll != null )
								gsLogAll.log( new StringBuffer( ).append( "Skip installation of file because of version checking: " ).append( file.getAbsolutePath( ) ).toString( ) );

							// log item action
							logFileAction( cf, 4 );
						}
					}
				}
			}
		}
		return cf;
	}

	// auxiliary methods

	/**
	 * Returns whether the file name matches one of the <code>;</code> separated patterns.
	 *
	 * @param name		The name of the file as a text.
	 * @param patterns	The patterns of files that will match.
	 * @param regex		<code>true</code> when the patterns are regular expressions; otherwise they are wildcard patterns
	 * @return <code>true</code> if the name matches one of the patterns; otherwise <code>false</code>
	 */
	private static boolean matchFile( String name, String patterns, boolean regex ) throws RegExprSyntaxException {
		// Patterns are split on ';' and trimmed; empty pieces are skipped, and the first match
		// wins. If no pattern matches, the result is false.
		StringTokenizer st = new StringTokenizer( patterns, ";" );
		while ( st.hasMoreTokens( ) ) {
			String pattern = st.nextToken( ).trim( );
			boolean match = false;

			if ( pattern.length( ) > 0 ) {
				if ( regex ) {
					match = matchFile( name, pattern );
				} else {
					match = matchFile( name, toRegex( pattern ) );
				}

				if ( match )
					return true;
			}
		}

		return false;
	}

	/**
	 * Returns whether the file name matches the regular expression.
	 *
	 * @param name		The name of the file as a text.
	 * @param pattern	The regular expression.
	 * @return <code>true</code> if the name matches the pattern; otherwise <code>false</code>
	 */
	private static boolean matchFile( String name, String pattern ) throws RegExprSyntaxException {
		String line = name;
		// A newline is appended before matching unless the name already ends with one.
		if ( !line.endsWith( "\n" ) ) {
			line = new StringBuffer( ).append( line ).append( "\n" ).toString( );
		}

		return Rex.matches( line, pattern );
	}

	/**
	 * Converts the input pattern to a regular expression.
	 *
	 * @param wildcard	The input pattern on which the conversion is based.
	 * @return			The converted regular expression as a text.
	 */
	private static String toRegex( String wildcard ) {
		StringBuffer sb = new StringBuffer( );
		for ( int i = 0; i < wildcard.length( ); i++ ) {
			char ch;
			// Each literal character is wrapped in double quotes, '*' becomes ".*", '?' becomes
			// '.', and a backslash is doubled. For example, "a*" becomes "\"a\".*".
			switch ( ch = wildcard.charAt( i ) ) {
				case '*':
					sb.append( '.' );
					sb.append( '*' );
					break;
				case '?':
					sb.append( '.' );
					break;
				case '\\':
					sb.append( '\\' );
					sb.append( '\\' );
					break;
				default:
					sb.append( '"' );
					sb.append( ch );
					sb.append( '"' );
					break;
			}
		}

		return sb.toString( );
	}

	/**
	 * Returns the temporary directory.
	 *
	 * @return	The temporary directory.
	 */
	protected static File getTempDirectory( ) {
		// Same name in this directory is reused by extractFileImpl's fallback.
		return new File( System.getProperty( "java.io.tmpdir" ) );
	}

	/**
	 * Tests whether the extra field specifies a Mac binary encoded file.
	 *
	 * @param 	extra	The extra field of the file to be tested.
	 * @return	<code>true</code> when the extra field specifies a Mac binary encoded file; otherwise <code>false</code>.
	 */
	protected static boolean isMacBinaryFileExtra( byte[ ] extra ) {
		// Only the first byte is compared, so flags are matched as exact values, not as bit masks.
		return extra != null && extra.length > 0 && extra[ EXTRA_FILEFLAG_INDEX ] == EXTRA_FILEFLAG_MACBINARYENCODED;
	}

	/**
	 * Tests whether the extra field specifies a file with Mac file type and creator set.
	 *
	 * @param 	extra	The extra field of the file to be tested.
	 * @return	<code>true</code> when the extra field specifies a file with Mac file type and creator set.; otherwise <code>false</code>.
	 */
	private static boolean isMacTypeAndCreatorFileExtra( byte[ ] extra ) {
		return extra != null && extra.length > 8 && extra[ EXTRA_FILEFLAG_INDEX ] == EXTRA_FILEFLAG_MACTYPEANDCREATOR;
	}

	/**
	 * Tests whether the extra field specifies a Mac bundle file.
	 *
	 * @param 	extra	The extra field of the file to be tested.
	 * @return	<code>true</code> when the extra field specifies a Mac bundle file; otherwise <code>false</code>.
	 */
	private static boolean isMacBundleFileExtra( byte[ ] extra ) {
		return extra != null && extra.length > 0 && extra[ EXTRA_FILEFLAG_INDEX ] == EXTRA_FILEFLAG_MACBUNDLE;
	}

	/**
	 * Converts the specified <code>int</code> value into a <code>byte</code> array.
	 *
	 * @return	byte array based on the specified <code>int</code>.
	 */
	protected static final byte[ ] toByteArray( int i ) {
		byte[ ] array = new byte[ 4 ];

		for ( int j = 0; j < 4; j++ ) {
			// The int is written big-endian; for example, 0x01020304 becomes {1, 2, 3, 4}. toInt
			// reverses this.
			array[ j ] = (byte) ( ( i >> ( ( 3 - j ) * 8 ) ) & 0xFF );
		}

		return array;
	}

	/**
	 * Converts the specified <code>byte</code> array into an <code>int</code>.
	 *
	 * @return	int based on the specified <code>byte</code> array.
	 */
	protected static final int toInt( byte[ ] array ) {
		int i = 0;

		// An array that is null or shorter than 4 bytes yields 0; only the first 4 bytes are read.
		if ( array != null && array.length >= 4 ) {
			for ( int j = 0; j < 4; j++ ) {
				i |= ( array[ j ] & 0xFF ) << ( ( 3 - j ) * 8 );
			}
		}

		return i;
	}

	/**
	 * Creates a directory hierarchy when needed.
	 *
	 * @param directory		The directory to create.
	 * @return				The created directories, outermost first.
	 */
	protected static File[] mkdirs( File directory ) throws IOException {
		// collect all directories that should be created
		ArrayList created = new ArrayList();
		// The loop walks up from the requested directory until it reaches an existing ancestor,
		// then reverses the list so that parents are created first. For example, if /a exists,
		// asking for /a/b/c creates /a/b and then /a/b/c. An existing directory gives an empty
		// array.
		for ( File dir = directory; dir != null && !dir.exists( ); dir = dir.getParentFile( ) ) {
			created.add( dir );
		}

		Collections.reverse( created );

		for ( Iterator di = created.iterator( ); di.hasNext( ); ) {
			File dir = (File) di.next( );
			// The first mkdir failure throws; directories already created in this call stay on
			// disk.
			if ( !dir.mkdir( ) ) {
				throw new IOException(
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources", "Files.couldNotCreateDir", new String[] {dir.getAbsolutePath( )} ) );
			}
		}

		return (File[]) created.toArray( new File[created.size( )] );
	}

	/**
	 * Converts the specified <code>File</code> to a URL representing the local file.
	 *
	 * @param 	file			The file to be converted.
	 * @return	The URL representing the file.
	 * @throws 	MalformedURLException	Thrown when an invalid protocol handler is passed to the <code>URL</code> consturctor.
	 */
	protected static URL toURL( File file ) throws MalformedURLException {
		// The path is URL-encoded into the "ismpfile" scheme used for indexed resources.
		return new URL(
																			"ismpfile",
																			null,
																			-1,
																			URLUtils.encode( file.getAbsolutePath( ) ) );
	}

	/**
	 * Converts the specified path into a path with '/' as separator character and a leading '/'. A '/'
	 * is appended at the end of the path when <code>isDirectory</code> is <code>true</code>.
	 *
	 * @param path				The path to convert.
	 * @param isDirectory			It is used to define if to append '/' at the end of the returned path.
	 * @return				The normalized path.
	 */
	private static String normalize( String path, boolean isDirectory ) {
		String normalized = path;

		// For example, "a\b" as a directory becomes "/a/b/" on Windows.
		if ( File.separatorChar != '/' )
			normalized = normalized.replace( File.separatorChar, '/' );

		if ( !normalized.startsWith( "/" ) )
			normalized = new StringBuffer( ).append( "/" ).append( normalized ).toString( );

		if ( ( !normalized.endsWith( "/" ) ) && isDirectory )
			normalized = new StringBuffer( ).append( normalized ).append( "/" ).toString( );

		return normalized;
	}

	class DirectoryInstallBehaviour implements InstallableItemBehaviour {

		/**
		 * 4096 is the directory bit set by putDirectory.
		 */
		public boolean match( FileAttributes fileAttributes ) {
			return fileAttributes.getAttributeState( 4096 );
		}

		public File getDirectoryToCreate(File file) {
			return file;
		}

		public File extract( File infile, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState, String owner, String group) throws ServiceException, IOException {
			// extract directory
			File file = extractDirectory( infile, support, accessor, index, operationState );

			// set the attributes of the installed directory if there was no cancel
			if ( !operationState.isCanceled( ) ) {
				setFileAttributes( file, accessor.getAttributes( index ) );
			}

			if (owner != null && owner.length() > 0) {
				setFileOwner(file, owner);
			}
			if (group != null && group.length() > 0) {
				setFileGroup(file, group);
			}

			// update
			int timeToInstall = getEstimatedTimeToInstall();
			operationState.updatePercentComplete( timeToInstall, accessor.getSize( index ), m_totalBytes );

			return file;
		}

		public InstalledFile getInstalledFile(File infile) {
			// Directory entries are logged with the current timestamp of the installed directory
			// and without the link flag.
			return new GSAbstractFiles.InstalledFile(infile.getAbsolutePath( ), false, infile.lastModified( ));
		}

		public void updatePercentCompleteWhenSkipped( MutableOperationState operationState, ArchiveIndexAccessor accessor, int index ) throws IOException {
			int timeToInstall = getEstimatedTimeToInstall();
			operationState.updatePercentComplete( timeToInstall, accessor.getSize( index ), m_totalBytes );
		}

	}

	class SymLinkInstallBehaviour implements InstallableItemBehaviour {

		public boolean match( FileAttributes fileAttributes ) {
			// Integer.MIN_VALUE is the symbolic link bit set by putSymbolicLinkImplMac.
			return fileAttributes.getAttributeState( Integer.MIN_VALUE );
		}

		public File getDirectoryToCreate(File file) {
			// Files and links need their parent directory; a directory entry needs itself.
			return file.getParentFile( );
		}

		public File extract( File infile, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState, String owner, String group) throws ServiceException, IOException {
			// extract symbolic link
			File file = extractSymbolicLink( infile, support, accessor, index, operationState );

			if (owner != null && owner.length() > 0) {
				setFileOwner(file, owner);
			}
			if (group != null && group.length() > 0) {
				setFileGroup(file, group);
			}

			return file;
		}

		public InstalledFile getInstalledFile(File infile) {
			// Link entries carry the link flag so the uninstaller can tell them from plain files.
			return new GSAbstractFiles.InstalledFile(infile.getAbsolutePath( ), true, infile.lastModified( ));
		}

		/**
		 * A skipped link does not advance progress, unlike skipped files and directories.
		 */
		public void updatePercentCompleteWhenSkipped( MutableOperationState operationState, ArchiveIndexAccessor accessor, int index ) {
		}

	}

	class FileInstallBehaviour implements InstallableItemBehaviour {

		public boolean match( FileAttributes fileAttributes ) {
			// Whatever is neither a directory nor a symbolic link is treated as a file, so the
			// three behaviours split every entry between them.
			return !fileAttributes.getAttributeState( 4096 ) && !fileAttributes.getAttributeState( Integer.MIN_VALUE );
		}

		public File getDirectoryToCreate(File file) {
			return file.getParentFile( );
		}

		public File extract( File infile, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState, String owner, String group) throws ServiceException, IOException {
			// extract file
			File file = extractFile( infile, support, accessor, index, operationState );

			// set the attributes of the installed file if there was no cancel
			if ( !operationState.isCanceled( ) ) {
				// Attributes and the archived timestamp are applied only when the operation was
				// not cancelled; owner and group are set either way.
				setFileAttributes( file, accessor.getAttributes( index ) );
				setFileLastModified( file, accessor.getLastModified( index ) );
			}

			if (owner != null && owner.length() > 0) {
				setFileOwner(file, owner);
			}
			if (group != null && group.length() > 0) {
				setFileGroup(file, group);
			}

			return file;
		}

		public InstalledFile getInstalledFile(File infile) {
			return new GSAbstractFiles.InstalledFile(infile.getAbsolutePath( ), false, infile.lastModified( ));
		}

		public void updatePercentCompleteWhenSkipped( MutableOperationState operationState, ArchiveIndexAccessor accessor, int index ) throws IOException {
			int timeToInstall = getEstimatedTimeToInstall();
			operationState.updatePercentComplete( timeToInstall, accessor.getSize( index ), m_totalBytes );
		}

	}

	protected interface InstallableItemBehaviour {

		/**
		 * Returns whether the item with the specified attributes is of this type.
		 */
		public boolean match( FileAttributes fileAttributes );

		/**
		 * Update progress if the file is not allowed to replace.
		 */
		public void updatePercentCompleteWhenSkipped( MutableOperationState operationState, ArchiveIndexAccessor accessor, int index ) throws IOException;

		/**
		 * Returns the directory to create before installing the item.
		 */
		public File getDirectoryToCreate(File file);

		/**
		 * Extracts the item from the archive.
		 */
		public File extract( File infile, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState, String owner, String group) throws ServiceException, IOException;

		/**
		 * Returns the installed files log entry of the item.
		 */
		public InstalledFile getInstalledFile(File infile);

	}

	/**
	 * Writer of installed files log entries.
	 */
	protected interface IInstalledFilesLogWriter {

		/**
		 * Writes an installed files log entry.
		 *
		 * @param installedFile				The entry to write.
		 * @throws IOException				Thrown when an I/O exception occurs.
		 */
		public void writeInstalledFile( InstalledFile installedFile ) throws IOException;

	}



	/**
	 * This class logs messages for notifying the uninstaller about the installed files.
	 * <p>
	 * This is a very simple logging class.
	 * </p>
	 */
	protected static class InstalledFilesLogWriter implements IInstalledFilesLogWriter {

		private ObjectOutputStream m_out;

		/**
		 * Constructor.
		 * <p>The <code>flush</code> method should be called in order to send data to the file.</p>
		 *
		 * @param file			The file to write into.
		 * @throws IOException		Thrown when an I/O exception occurs.
		 * @throws IllegalArgumentException	Thrown when the file is invalid.
		 */
		public InstalledFilesLogWriter( File file ) throws IOException {
			if ( file == null )
				throw new IllegalArgumentException( "Invalid file." );

			// Nothing reaches the file until flush or close, because the stream is buffered.
			m_out = new ObjectOutputStream( new BufferedOutputStream( new FileOutputStream( file ), 16384 ) );
		}

		/**
		 * Logs a message about an installed file.
		 *
		 * @param installedFile		The installed file.
		 * @throws IOException	Thrown when an I/O exception occurs.
		 */
		public void writeInstalledFile( InstalledFile installedFile ) throws IOException {
			// Entries are Java-serialized; InstalledFilesLogReader relies on this format and on
			// the class keeping its serialized shape.
			m_out.writeObject( installedFile );
		}

		/**
		 * Flush the log file to the output stream.
		 *
		 * @throws IOException	Thrown when an I/O exception occurs.
		 */
		public void flush( ) throws IOException {
			m_out.flush( );
		}

		/**
		 * Closes the log file.
		 *
		 * @throws IOException	Thrown when an I/O exception occurs.
		 */
		public void close( ) throws IOException {
			m_out.close( );
		}
	}

	/**
	 * An entry of the installed files log.
	 */
	public static class InstalledFile implements Serializable {

		private String m_fileName;
		private boolean m_symbolicLink;
		/**
		 * -1 means no timestamp was recorded.
		 */
		private long m_lastModified = -1L;

		public InstalledFile( String fileName ) {
			this( fileName, false, -1L );
		}

		public InstalledFile( String fileName, long lastModified ) {
			this( fileName, false, lastModified );
		}

		public InstalledFile( String fileName, boolean symbolicLink, long lastModified ) {
			// An empty or null name is rejected, so every logged entry has a path.
			if ( fileName == null || fileName.length( ) == 0 )
				throw new IllegalArgumentException( "Invalid file name." );

			m_fileName = fileName;
			m_symbolicLink = symbolicLink;
			m_lastModified	= lastModified;
		}

		public String getFileName( ) {
			return m_fileName;
		}

		public boolean isSymbolicLink( ) {
			return m_symbolicLink;
		}

		long getLastModified( ) {
			return m_lastModified;
		}

	}

	/**
	 * This class reads messages for notifying the uninstaller about the installed files.
	 * <p>
	 * This is a very simple log reader class.
	 * </p>
	 */
	public static class InstalledFilesLogReader {
		private ObjectInputStream m_in;

		/**
		 * Constructor.
		 *
		 * @param url				The url to be read.
		 * @throws IOException		Thrown when an I/O exception occurs.
		 * @throws IllegalArgumentException	Thrown when the URL is <code>null</code>.
		 */
		public InstalledFilesLogReader( URL url ) throws IOException {
			if ( url == null )
				throw new IllegalArgumentException( "Invalid url." );

			m_in = new ObjectInputStream( url.openStream( ) );
		}

		/**
		 * Reads a mssage
		 *
		 * @return				The file read from the log, or <code>null</code> at the end of the log.
		 * @throws IOException		Thrown when an I/O exception occurs.
		 */
		public InstalledFile readInstalledFile( ) throws IOException {
			try {
				// Both the end of the stream and an unknown class are reported as null, so the
				// caller cannot tell them apart.
				return (InstalledFile) m_in.readObject( );
			} catch( ClassNotFoundException cnfex ) {
				return null;
			} catch ( EOFException eofex ) {
				return null;
			}
		}

		/**
		 * Closes the log file.
		 *
		 * @throws IOException		Thrown when an I/O exception occurs.
		 */
		public void close( ) throws IOException {
			m_in.close( );
		}
	}

}
