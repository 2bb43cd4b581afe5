package com.bellano.ishield.services;

import com.bellano.ishield.GSService;
import com.bellano.macutils.MacUtils;
import com.bellano.macutils.VolumeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Service wrapper around the native MacUtils calls. Most public methods reject a null or empty
 * string argument with IllegalArgumentException before delegating to MacUtils.
 */
public class GSMacFileUtilsService extends GSService {

	/**
	 * Caller-facing position method values. registerFileAsDockIcon maps them onto the values
	 * passed to MacUtils, so these constants can change without changing what the native call
	 * receives.
	 */
	public static final int POSITIONMETHOD_FROMBEGINNING = 1;
	public static final int POSITIONMETHOD_FROMEND = 2;

	/**
	 * The service name is the fully qualified class name, so renaming or moving the class changes
	 * the name it is looked up by.
	 */
	public static final String NAME = GSMacFileUtilsService.class.getName();

	/**
	 * @see com.bellano.ishield.GSService#init(File)
	 */
	public void init(File homeDirectory) {

		// Configure macutils to import the native library from the specified location
		System.setProperty("macutils.imp.library.path", homeDirectory.getAbsolutePath());
	}

	/*****************************************************************
	 *
	 *	Path conversion tools
	 *
	 ******************************************************************/

	/**
	 * Converts the specified path to the "HFS" style.
	 *
	 * @param		path			The input path.
	 *
	 * @return		The resulted path.
	 *
	 * @throws		IllegalArgumentException The specified argument is null or an empty string.
	 */
	public String toHfsStylePath(String path) {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Convert the path
		return MacUtils.toHfsStylePath(path);
	}

	/**
	 * Converts the specified path to the "Unix" style.
	 *
	 * @param		path			The input path.
	 *
	 * @return		The resulted path.
	 *
	 * @throws		IllegalArgumentException The specified argument is null or an empty string.
	 */
	public String toUnxStylePath(String path) {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Convert the path
		return MacUtils.toUnxStylePath(path);
	}

	/**
	 * Lists the volumes.
	 *
	 * @return		An array of mounted volume names.
	 */
	public String[] listVolumes() {
		// The array is passed through as MacUtils returns it, with no null check or filtering.
		return MacUtils.listVolumes();
	}

	/**
	 * Gets the capacity of the specified volume.
	 *
	 * @param		volume			The name of the specified volume.
	 *
	 * @return		The capacity of the specified volume in bytes.
	 *
	 * @throws		IllegalArgumentException The specified argument is null or an empty string.
	 */
	public long getVolumeTotalBytes(String volume) {

		// Check argumnet
		if (volume == null || volume.length() == 0)
			throw new IllegalArgumentException("Invalid volume name.");

		// Get the volume and total bytes
		VolumeInfo[] infos = MacUtils.getAllVolumeInfos();
		// Stays 0 when the list is null or empty, or when no volume name matches. Callers cannot
		// tell an unknown volume from a volume with zero capacity.
		long total = 0;

		// Search for the volume
		if (infos != null && infos.length > 0) {
			for (int i = 0; i < infos.length; i++) {
				// Names are compared ignoring case. The first matching entry wins, so a second
				// volume with the same name differing only in case is never reached.
				if (volume.equalsIgnoreCase(infos[i].getVolumeName())) {
					total = infos[i].getTotalBytes();
					break;
				}
			}
		}

		// Return with the total bytes
		return total;
	}

	/**
	 * Gets the free space on the specified volume.
	 *
	 * @param		volume			The name of the specified volume.
	 *
	 * @return		The free space on the specified volume in bytes.
	 *
	 * @throws		IllegalArgumentException The specified argument is null or an empty string.
	 */
	public long getVolumeFreeBytes(String volume) {

		// Check argumnet
		if (volume == null || volume.length() == 0)
			throw new IllegalArgumentException("Invalid volume name.");

		// Get the volume and free bytes
		VolumeInfo[] infos = MacUtils.getAllVolumeInfos();
		// Stays 0 when no volume matches, which is the same result as a full volume.
		long total = 0;

		// Search for the volume
		if (infos != null && infos.length > 0) {
			for (int i = 0; i < infos.length; i++) {
				if (volume.equalsIgnoreCase(infos[i].getVolumeName())) {
					// Reuses the total-bytes search but reads the free bytes of the matched
					// volume.
					total = infos[i].getFreeBytes();
					break;
				}
			}
		}

		// Return with the free bytes
		return total;
	}

	/**
	 * Gets the name of the volume from an "HFS" style path.
	 *
	 * @param		path			An absolute "HFS" style path to a file or folder.
	 *
	 * @return		The name of the volume.
	 *
	 * @throws		IllegalArgumentException The specified argument is null or an empty string.
	 */
	public String getVolumeFromHfsPath(String path) {

		// Check argumnet
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Get the ':' position
		int idx;
		// The volume is everything before the first ':'. For "Disk:Folder:file" this gives "Disk".
		// A path with no ':' returns null, and so does one that starts with ':' (a relative HFS
		// path), because the index must be greater than 0.
		if ((idx = path.indexOf(':')) > 0)
			return path.substring(0, idx);
		return null;
	}

	/*****************************************************************
	 *
	 *	Application specific tools
	 *
	 ******************************************************************/

	/**
	 * Registers a shortcut file as "Application" tile.
	 * <br><br>
	 * If the specified file already registered e.g. dropped to the dock, the tool simply registers
	 * the file to a new location following the instructions of the new location arguments.
	 *
	 * @param		path			The path of the shortcut file.
	 *
	 * @param		name			The name of the "Application" tile.
	 *
	 * @param		position		The absolute or relative position of the tile.
	 *
	 * @param		positionMethod	Determines how the absolute or relative position is calculated:
	 *
	 *								<ul><li><b>POSITIONMETHOD_FROMBEGINNING</b> - The position will be an absolute position from the beginning.</li></ul>
	 *								<ul><li><b>POSITIONMETHOD_FROMEND</b> - The position is an relative position from the end.</li></ul>
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void registerFileAsDockIcon(String path, String name, int position, int positionMethod) throws IOException {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");
		// Only the path checks whether the file exists; the name is only checked for being
		// non-empty.
		if (new File(path).exists() == false)
			throw new IllegalArgumentException("Invalid path: the specified file doesn't exist.");

		// Check argument
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid name.");

		// Translate the position method
		int positionMethod2 = 0;

		// Unknown methods are rejected before the position is checked, so an invalid method is
		// reported even when the position is also negative.
		switch (positionMethod) {
			case POSITIONMETHOD_FROMBEGINNING :
				positionMethod2 = 1;
				break;

			case POSITIONMETHOD_FROMEND :
				positionMethod2 = 2;
				break;

			// Any value other than the two constants is refused here rather than passed through to
			// the native call.
			default :
				throw new IllegalArgumentException("Invalid dock icon position method.");
		}

		// Check the specified position
		if (position < 0)
			throw new IllegalArgumentException("Invalid dock icon position.");

		// Register the icon
		MacUtils.registerFileAsDockIcon(path, name, position, positionMethod2);
	}

	/**
	 * Unregisters a shortcut file as "Application" tile.
	 * <br><br>
	 * If the specified item already registered to the dock, the tool removes the tile from the dock.
	 *
	 * @param		path			The path of the shortcut file.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void unregisterFileAsDockIcon(String path) throws IOException {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Remove the icon
		MacUtils.unregisterFileAsDockIcon(path);
	}

	/**
	 * Returns the physical location of the desktop folder of the current user.
	 *
	 * @return		The physical location of the desktop folder of the current user.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 */
	public File getDesktopFolder() throws IOException {
		// No arguments are checked; any failure comes straight from MacUtils.
		return MacUtils.getDesktopFolder();
	}

	/**
	 * Returns the physical location of the specified shortcut file.
	 *
	 * @return		The physical location of the specified shortcut file.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 */
	public String getShortcutPath(String path) throws IOException {
		// Unlike the other methods, the path is not checked for null or empty here.
		return MacUtils.getShortcutPath(path);
	}

	/**
	 * Creates a desktop item with the specified attributes.
	 * 
	 * @param		name			The name of the desktop item.
	 * 
	 * @param		command			The command to execute.
	 * 
	 * @throws		IOException 	An I/O Error occured.
	 * 
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void createDesktopItem(String name, String command) throws IOException {
		
		// Check the arguments
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid dektop item name.");
		// Both name and command must be non-empty before anything is created.
		if (command == null || command.length() == 0)
			throw new IllegalArgumentException("Invalid command path.");
		
		// Create the item
		MacUtils.createDesktopItem(name, command);
	}

	/**
	 * Creates a shortcut item in the specified location with the specified attributes.
	 * 
	 * @param		name			The name of the desktop item.
	 * 
	 * @param		command			The command to execute.
	 * 
	 * @param		location		The location of the shortcut item to create.
	 * 
	 * @throws		IOException 	An I/O Error occured.
	 * 
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void createShortcutItem(String name, String command, String location) throws IOException {

		// Check the arguments
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid dektop item name.");
		// All three arguments must be non-empty; the order of the checks decides which message is
		// reported first.
		if (command == null || command.length() == 0)
			throw new IllegalArgumentException("Invalid command path.");
		if (location == null || location.length() == 0)
			throw new IllegalArgumentException("Invalid location path.");
		
		// Create the item
		MacUtils.createShortcutItem(name, command, location);
	}

	/**
	 * Removes a shortcut item in the specified location with the specified attributes.
	 * 
	 * @param		name			The name of the desktop item.
	 * 
	 * @param		location		The location of the shortcut item to remove.
	 * 
	 * @throws		IOException 	An I/O Error occured.
	 * 
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void removeShortcutItem(String name, String location) throws IOException {
		
		// Check the arguments
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid dektop item name.");
		// Validation matches createShortcutItem apart from the command, which removal does not
		// need.
		if (location == null || location.length() == 0)
			throw new IllegalArgumentException("Invalid location path.");
		
		// Remove the item
		MacUtils.removeShortcutItem(name, location);
	}

	/**
	 * Removes the desktop item with the specified name.
	 * 
	 * @param		name			The name of the desktop item.
	 * 
	 * @throws		IOException 	An I/O Error occured.
	 * 
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void removeDesktopItem(String name) throws IOException {
		
		// Only the name identifies the item to remove.
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Invalid dektop item name.");
		
		// Remove the item
		MacUtils.removeDesktopItem(name);
	}
	
	/*****************************************************************
	 *
	 *	Process specific tools
	 *
	 ******************************************************************/

	/**
	 * Lists the group names of the current process.
	 * <br><br>
	 * If the current user has Admin privilege the result will contains at least one entry like: "admin".
	 *
	 * @return 		An array of group names.
	 */
	public String[] getCurrentProcessGroups() {

		// Delegates to the native library; unlike hasCurrentProcessAdminPrivilege, it does not run
		// an external command.
		return MacUtils.getCurrentProcessGroups();
	}

	/**
	 * Checks whether the current process is a member of the "admin" group or not.
	 *
	 * @return 		<b>true</b> indicates the process has admin access, <b>false</b> otherwise.
	 */
	public boolean hasCurrentProcessAdminPrivilege() {

		// Kept outside the try block so the process can still be waited for after a read failure.
		Process p = null;

		boolean ret = false;
		try {
			// Runs the "id -p" command and scans its output for a whitespace-separated token equal
			// to "admin".
			p = Runtime.getRuntime().exec("id -p");
			String groups[], line;
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((line = input.readLine()) != null) {
				// Splits on single spaces only; a tab or a run of spaces produces tokens that
				// never match "admin".
				groups = line.split("\\ ");
				for (int i = 0; i < groups.length; i++) {
					if (groups[i].equals("admin")) {
						ret = true;
						break;
					}
				}

				// Stops reading at the first matching line. The rest of the output is not read
				// before waitFor.
				if (ret == true) {
					break;
				}
			}

			// Not reached if readLine throws, so the reader stays open on that path.
			input.close();

		} catch (IOException ioex) {
			// Intentionally empty
		}

		// Waits for the command to finish so the process is reaped. Interruption is ignored, and
		// the result found so far is returned.
		if (p != null) {
			try {
				p.waitFor();
			} catch (InterruptedException ioex) {
				// Intentionally empty
			}
		}

		// false covers both "not in the admin group" and "the command could not be run or read".
		return ret;
	}

	/*****************************************************************
	 *
	 *	Symbolic link specific tools
	 *
	 ******************************************************************/

	/**
	 * Determines whether a path is a symbolic link.
	 *
	 * @param		path			The path of the file or folder to check.
	 *
	 * @return		<b>true</b> if the specified path is a symbolic link, <b>false</b> otherwise.
	 */
	public boolean isSymbolicLink(String path) {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid file path.");

		// Check whether the path is a symbolic link or not
		return MacUtils.isSymbolicLink(path);
	}

	/**
	 * Returns the target of a symbolic link.
	 *
	 * @param		link			The path of the file or folder to check.
	 *
	 * @return		The target of a symbolic link or <b>null</b> if the specified path is not a symbolic link or failed to get the target.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public String getSymbolicLinkTarget(String link) throws IOException {

		// Check argument
		if (link == null || link.length() == 0)
			throw new IllegalArgumentException("Invalid link path.");

		// Get the target of the symbolic link
		return MacUtils.getSymbolicLinkTarget(link);
	}

	/**
	 * Creates a symbolic link to the specified target.
	 *
	 * @param		link			The path of the symbolic link.
	 *
	 * @param		target			The path of the target.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void createSymbolicLink(String link, String target) throws IOException {

		// Check argument
		if (link == null || link.length() == 0)
			throw new IllegalArgumentException("Invalid link path.");
		if (target == null || target.length() == 0)
			throw new IllegalArgumentException("Invalid target path.");

		// Create symbolic link
		MacUtils.createSymbolicLink(link, target);
	}

	/**
	 * Removes a symbolic link.
	 *
	 * @param		link			The path of the symbolic link.
	 *
	 * @return		<b>true</b> if succeeded, <b>false</b> otherwise.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public boolean removeSymbolicLink(String link) throws IOException {

		// Check argument
		if (link == null || link.length() == 0)
			throw new IllegalArgumentException("Invalid link path.");

		// Remove the symbolic link
		return MacUtils.removeSymbolicLink(link);
	}

	/*****************************************************************
	 *
	 *	Bundle bit specific tools
	 *
	 ******************************************************************/

	/**
	 * Returns whether the Bundle bit of the specified file or folder is set or not.
	 *
	 * @param		path			The path of the file or folder to check.
	 *
	 * @return		<b>true</b> if the Bundle bit is set for this item, <b>false</b> otherwise.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public boolean hasBundleBit(String path) throws IOException {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Check whether the Bundle bit is set or not
		return MacUtils.hasBundleBit(path);
	}

	/**
	 * Sets the Bundle bit of the specified file or folder.
	 *
	 * @param		path			The path of the file or folder.
	 *
	 * @param		set				<b>true</b> indicates to set, <b>false</b> indicates to reset the Bundle bit
	 *
	 * @throws		IOException 	An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If one of the arguments are <b>null</b> or invalid.
	 */
	public void setBundleBit(String path, boolean set) throws IOException {

		// Check argument
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Set the bundle bit
		MacUtils.setBundleBit(path, set);
	}

	/*****************************************************************
	 *
	 *	Private tools
	 *
	 ******************************************************************/

	/**
	 * Writes a text file
	 */
	private final static void writeTextFile( File file, String content) {

		// Kept outside the try block so the finally clause can close the writer even when encoding
		// setup fails midway.
		PrintWriter writer = null;

		try {
			// Writes in UTF-16, so Java emits a byte-order mark before the content.
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-16"));
			writer.print(content);
			writer.flush();

		} catch (IOException ioex) {
			// Intentionally empty

		} finally {
			// Closing also closes the underlying file stream. An IOException from opening the file
			// is swallowed, so the caller cannot tell whether the write succeeded.
			if (writer != null)
				writer.close();
		}
	}
}
