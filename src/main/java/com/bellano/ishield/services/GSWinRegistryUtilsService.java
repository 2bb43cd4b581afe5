package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import java.io.File;

/**
 * Service wrapper that forwards every registry call to the static natives of WinRegistryUtils, so
 * callers go through the service framework and never load the native class directly. Root key and
 * WOW64 mode values are plain ints passed unchanged to the native side, so they must match the
 * constants declared here.
 */
public class GSWinRegistryUtilsService extends GSService {

	/***************************************************************************
	* Constants
	***************************************************************************/
	
	/**
	 *	Name of the service.
	 */
	public static final String NAME = com.bellano.ishield.services.GSWinRegistryUtilsService.class.getName();

	/**
	 *	A handle to the HKEY_CURRENT_USER Key.
	 */
	public static final int HKEY_CURRENT_USER = 0;

	/**
	 *	A handle to the HKEY_CLASSES_ROOT Key.
	 */
	public static final int HKEY_CLASSES_ROOT = 1;

	/**
	 *	A handle to the HKEY_CURRENT_CONFIG Key.
	 */
	public static final int HKEY_CURRENT_CONFIG = 2;

	/**
	*	A handle to the HKEY_LOCAL_MACHINE Key.
	*/
	public static final int HKEY_LOCAL_MACHINE = 3;

	/**
	 *	A handle to the HKEY_USERS Key.
	 */
	public static final int HKEY_USERS = 4;

	/**
	*	Sets the default behavior
	*	(if KEY_WOW64_32KEY or KEY_WOW64_64KEY should be set it depends on the bit-ness of the app)
	*/
	public static final int WOW64MODE_DEFAULT = 0;

	/**
	*	Sets the KEY_WOW64_32KEY access flag
	*	NOTE : if the application is 64 bit it will switch from the 64bit registry to the 32bit
	*	"Wow6432Node" registry
	*/
	public static final int WOW64MODE_32KEY = 1;

	/**
	 *	Sets the KEY_WOW64_64KEY access flag
	 */
	public static final int WOW64MODE_64KEY = 2;

	/***************************************************************************
	* Variables
	***************************************************************************/

	/***************************************************************************
	* Service interface
	***************************************************************************/

	public void init(File homeDirectory) {
		// The property name is built from the native class name, giving
		// "com.bellano.ishield.services.WinRegistryUtils.library.path", which points at the
		// home directory. It has to be set before WinRegistryUtils is first used, because the
		// property is only worth anything before that class loads its native library.
		System.setProperty( new StringBuffer()
			.append(com.bellano.ishield.services.WinRegistryUtils.class.getName()).append(".library.path").toString(),
			homeDirectory.getAbsolutePath());
	}

	/***************************************************************************
	* Methods
	***************************************************************************/

	/**
	* Return the value of the given key in the registry
	* @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	* @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	* @param lpSubKey the key which shall be accessed
	* @param lpValueName the name of the value which shall be read
	* @param expandStringValue shall we expand the found string as win api does
	* @return the value of the key, what type of will be what is in the registry
	*/
	public String getRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, boolean expandStringValue) {
		// No checks are done here; null strings and out-of-range hKey or wow64Mode values go
		// straight to the native method, and its behaviour decides the outcome.
		return WinRegistryUtils.getRegistryValue(hKey, wow64Mode, lpSubKey, lpValueName, expandStringValue);
	}

	/**
	 * Sets a value in the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall change
	 * @param lpValueName the name of the value which shall be set
	 * @param value the new value of the given key
	 */
	public void setRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, String value) {
		// Thin delegation; any failure is whatever the native method reports, and nothing is
		// caught or translated here.
		WinRegistryUtils.setRegistryValue(hKey, wow64Mode, lpSubKey, lpValueName, value);
	}

	/**
	 * Deletes a value from the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall change
	 * @param lpValueName the name of the value which shall be deleted
	 */
	public void deleteRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName) {
		// Thin delegation to the native delete; no check is made for whether the value exists
		// beforehand.
		WinRegistryUtils.deleteRegistryValue(hKey, wow64Mode, lpSubKey, lpValueName);
	}

	/**
	 * Creates the given Key recursively in the Registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall be created
	 */
	public void createKey(int hKey, int wow64Mode, String lpSubKey) {
		// Thin delegation; per the documented contract, intermediate keys are created as well.
		WinRegistryUtils.createKey(hKey, wow64Mode, lpSubKey);
	}

	/**
	 * Deletes a key from the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall be deleted
	 */
	public void deleteKey(int hKey, int wow64Mode, String lpSubKey) {
		// Thin delegation to the native key delete.
		WinRegistryUtils.deleteKey(hKey, wow64Mode, lpSubKey);
	}

	/**
	 * Checks if the given key exist in the Registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall be checked
	 * @return true if the key exist
	 */
	public boolean keyExists(int hKey, int wow64Mode, String lpSubKey) {
		// Thin delegation; the result depends on the wow64Mode view that was passed in.
		return WinRegistryUtils.keyExists(hKey, wow64Mode, lpSubKey);
	}

	/**
	 * Checks if the value exists in the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key which shall be checked
	 * @param lpValueName the name of the value which shall be checked
	 * @return true if the value exist in the given key
	 */
	public boolean valueExists(int hKey, int wow64Mode, String lpSubKey, String lpValueName) {
		// Thin delegation to the native value check.
		return WinRegistryUtils.valueExists(hKey, wow64Mode, lpSubKey, lpValueName);
	}

	/**
	 * Returns the name of the subkeys of a given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the key whose subkeys shall be listed
	 * @return The names of the subkeys,
	 * if the key not exists or it has no subkeys it returns an 0 length string array
	 */
	public String[] getSubKeyNames(int hKey, int wow64Mode, String lpSubKey) {
		// Per the documented contract, a missing key or a key with no subkeys gives an empty array
		// rather than null.
		return WinRegistryUtils.getSubKeyNames(hKey, wow64Mode, lpSubKey);
	}

	/**
	 * Sets a DWORD value at the given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the registry subkey
	 * @param lpValueName name of the value what the key contains
	 * @param dwValue new value of the key
	 */
	public void set32BitValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, int dwValue) {
		// The Java int carries the 32-bit DWORD bit pattern, so values above Integer.MAX_VALUE are
		// passed as negative ints.
		WinRegistryUtils.set32BitValue(hKey, wow64Mode, lpSubKey, lpValueName, dwValue);
	}

	/**
	 * Reads a DWORD value from the given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in the class
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in the class
	 * @param lpSubKey the registry subkey
	 * @param lpValueName name of the value what the key contains
	 * @return the current value of the key
	 */
	public int get32BitValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName) {
		// The DWORD comes back as a signed Java int; for example, 0xFFFFFFFF reads as -1.
		return WinRegistryUtils.get32BitValue(hKey, wow64Mode, lpSubKey, lpValueName);
	}

	/**
	 * Return true if the OS is 64 bit
	 * @return true if it's 64 bit
	 */
	public boolean is64BitOS() {
		// The check relies on the Wow6432Node branch, which only exists on 64-bit Windows. It
		// reads that branch through the 64-bit view explicitly, so the answer does not depend on
		// the bitness of the running JVM.
		String value = null;
		value = getRegistryValue(
								  HKEY_LOCAL_MACHINE,
								  WOW64MODE_64KEY,
								  "SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion",
								  "CurrentVersion",
								  true);
		// Any non-empty CurrentVersion string counts as 64-bit; null or an empty string counts as
		// not 64-bit.
		if (value != null && value.length() > 0)
			return true;
		return false;
	}

	/***************************************************************************
	* Helper methods
	***************************************************************************/

} // END OF CLASS
