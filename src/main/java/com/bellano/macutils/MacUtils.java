package com.bellano.macutils;

import java.io.File;

/**
 A Mac specific functions wrapper.
 Corresponds to the native library GSMacUtils.

 Contains functions to :
 - convert a normalized path to a non normalized path and vice-versa
 - manage an icon in the Mac OS X dock and the desktop items
 - get the Desktop folder path of the current user
 - create, find, delete, manage shortcuts of the Desktop or other folders
 - retrieve group names of the current user
 - check if a file is a symbolic link or link
 - get, create or remove a symbolic link
 - set the Bundle bit of a folder
*/



public class MacUtils
{


	/**
	 Positioning from the beginning.
	*/



	public static final int POSITIONMETHOD_FROMBEGINNING = 1;


   /**
	 Positioning from the end.
	*/



	public static final int POSITIONMETHOD_FROMEND = 2;


/**
 * Constructor. Intended to hide the default visibility one.
 */
	private MacUtils() {}

// Methods




	public native static String toHfsStylePath(String unxStylePath);


	/**
	 * Inverse of toHfsStylePath.
	 */
	public native static String toUnxStylePath(String hfsStylePath);


	/**
	 * Native call; its result format is defined by the GSMacUtils library.
	 */
	public native static String[] listVolumes();


	/**
	 * VolumeInfo has a package-private constructor, so instances are presumably created by the
	 * native side through JNI.
	 */
	public native static VolumeInfo[] getAllVolumeInfos();

	/**
	 * The four arguments go to the native side unchanged; failures are reported as IOException.
	 */
	public native static void registerFileAsDockIcon(String p_strIconImagePath, String p_strOnSelectCommand, int p_nIconSelected, int p_nBadgeNumber) throws java.io.IOException;


	/**
	 * The icon is identified by the same select command that was given at registration.
	 */
	public native static void unregisterFileAsDockIcon(String p_strOnSelectCommand) throws java.io.IOException;

	/**
	 * Returns the Desktop folder of the current user.
	 */
	public native static File getDesktopFolder() throws java.io.IOException ;

	/**
	 * Looks up the path for the given shortcut name.
	 */
	public native static String getShortcutPath(String p_strShortcutName) throws java.io.IOException;

	/**
	 * Creates a desktop item named linkName that points to sourceName.
	 */
	public native static void createDesktopItem(String sourceName, String linkName) throws java.io.IOException;

	/**
	 * Takes the full path of the item, not the link name.
	 */
	public native static void removeDesktopItem(String filePath) throws java.io.IOException;


	/**
	 * Works like createDesktopItem, but in the given folder.
	 */
	public native static void createShortcutItem(String folderPath, String sourceName, String linkName) throws java.io.IOException;


	/**
	 * The folder and link name must match what was used in createShortcutItem.
	 */
	public native static void removeShortcutItem(String folderPath, String linkName) throws java.io.IOException;


	/**
	 * Returns the group names of the current process.
	 */
	public native static String[] getCurrentProcessGroups();


	/**
	 * No IOException is declared, so failures cannot be reported through an exception here.
	 */
	public native static boolean isSymbolicLink(String p_strPath);


	/**
	 * Returns the target of the given symbolic link.
	 */
	public native static String getSymbolicLinkTarget(String p_strPath) throws java.io.IOException;


	/**
	 * The link path comes first, then the target path.
	 */
	public native static void createSymbolicLink(String p_strLinkPath, String p_strTargetPath) throws java.io.IOException;



	/**
	 * The boolean result is decided by the native side.
	 */
	public native static boolean removeSymbolicLink(String p_strLinkPath) throws java.io.IOException;


	/**
	 * Reads the bundle bit of the given folder.
	 */
	public native static boolean hasBundleBit(String p_sFolderPath) throws java.io.IOException;


	/**
	 * p_bSet true sets the bit and false clears it.
	 */
	public native static void setBundleBit(String p_sFolderPath, boolean p_bSet) throws java.io.IOException;


	/**
	 * Counterpart of toUnxStylePath/toHfsStylePath for a single path.
	 */
	public native static String normalize(String p_strPath);


	/**
	 * Takes a bundle identifier, not a file path.
	 */
	public native static boolean isAppRunning(String p_strAppBundleId) throws java.io.IOException;


// Native library loading


	static
	{
		// Load the native library from the given path if it is set, otherwise from the library path.
		if (System.getProperty("macutils.imp.library.path") != null) {
			// mapLibraryName adds the platform prefix and suffix, so the loaded file is, for
			// example, libGSMacUtils.dylib inside that directory.
			System.load(new File(System.getProperty("macutils.imp.library.path"), System.mapLibraryName("GSMacUtils")).getAbsolutePath());
		} else {
			// Falls back to searching java.library.path.
			System.loadLibrary("GSMacUtils");
		}
	}


} // END OF CLASS
