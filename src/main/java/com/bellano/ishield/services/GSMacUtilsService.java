package com.bellano.ishield.services;

import com.bellano.ishield.GSService;
import com.bellano.macutils.MacUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Declares the supported APIs of the native macutils lib.
 */
public class GSMacUtilsService extends GSService {

	/**
	 * The service is looked up under its class name.
	 */
	public static final String	NAME = GSMacUtilsService.class.getName();

	/**
	 * @see com.bellano.ishield.GSService#init(File)
	 */
	public void init(File homeDirectory) {

		// Configure macutils to import the native library from the specified location
		System.setProperty("macutils.imp.library.path", homeDirectory.getAbsolutePath());
	}

/*****************************************************************
 * 
 * 	Process specific tools																   
 * 
 ******************************************************************/

	/**
	 * Lists the group names of the current process.
	 * <br><br>
	 * If the current user has Admin privilege the result will contains at least one entry like: "admin".
	 *
	 * @return 		An array of group names.
	 */
	public String[] getCurrentProcessGroups(){

		// Delegates to the native library; the file-utils service exposes the same method.
		return MacUtils.getCurrentProcessGroups();
	}

	/**
	 * Checks whether the current process is a member of the "admin" group or not.
	 *
	 * @return 		<b>true</b> indicates the process has admin access, <b>false</b> otherwise.
	 */
	public boolean hasCurrentProcessAdminPrivilege(){

		// Kept outside the try block so the process can still be awaited after a read error.
		Process p = null;

		boolean ret = false;
		try {
			// Same "id -p" scan as the file-utils service. Any IOException yields false, and only
			// single spaces separate the tokens.
			p = Runtime.getRuntime().exec("id -p");
			String groups[], line;
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((line = input.readLine()) != null) {
				groups = line.split("\\ ");
				for (int i = 0; i < groups.length; i++) {
					if (groups[i].equals("admin")) {
						ret = true;
						break;
					}
				}
				
				if (ret == true) {
					break;
				}
			}

			input.close();

		} catch (IOException ioex) {
			// Intentionally empty
		}

		if (p != null) {
			try {
				// Interruption is ignored and the result found so far is returned.
				p.waitFor();
			} catch (InterruptedException ioex) {
				// Intentionally empty
			}
		}

		return ret;
	}

/*****************************************************************
 * 
 * 	String specific tools																   
 * 
 ******************************************************************/

	/**	
	 * Normalizes a file name.
	 * 
	 * @param		text		The file name.
	 * 
	 * @return		Returns the normalized file name.
	 * 
	 * @throws 		IllegalArgumentException if the specified file name is null.
	 */
	public String normalize(String text) {

		// Only null is rejected; an empty string is passed on to MacUtils.
		if (text == null)
			throw new IllegalArgumentException("Invalid input string.");

		return MacUtils.normalize(text);
	}

/*****************************************************************
 * 
 * 	General specific tools																   
 * 
 ******************************************************************/

	/**
	 * Determines whether the specified application is running or not.
	 * 
	 * @param		path				Absolute path of the specified application.
	 * 
	 * @return		Returns <b>true</b> if the application is running, otherwise <b>false</b>.
	 * 
	 * @throws		IOException			Launch error.
	 * 
	 * @throws		IllegalArgumentException if the specified file name is null or empty.
	 */
	public boolean isAppRunning(String path) throws IOException {

		// Check arguments
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Invalid path.");

		// Check whether the specified application is running or not
		return MacUtils.isAppRunning(path);
	}
}
