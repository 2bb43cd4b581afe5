package com.bellano.ishield.services;

/**
 * Holds the JNI entry points for the registry. The constant values from GSWinRegistryUtilsService
 * are passed through unchanged, so the native library must interpret them in exactly the same way.
 */
public class WinRegistryUtils {

	static {
		final String libName = "WinRegistryUtils";
		final String libPath = System.getProperty( "com.bellano.ishield.services.WinRegistryUtils.library.path" );
		
		if ( libPath != null ) {
			System.load( new java.io.File( libPath, System.mapLibraryName( libName ) ).getAbsolutePath() );
		} else {
			System.loadLibrary( libName );
		}
	}

	/**
	* Return the value of the given key in the registry
	* @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	* @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	* @param lpSubKey the key which shall be accessed
	* @param lpValueName the name of the value which shall be read
	* @param expandStringValue shall we expand the found string as win api does
	* @return the value of the key, what type of will be what is in the registry
	*/
	public native static String getRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, boolean expandStringValue);

	/**
	 * Sets a value in the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall change
	 * @param lpValueName the name of the value which shall be set
	 * @param value the new value of the given key
	 */
	public native static void setRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, String value);

	/**
	 * Deletes a value from the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall change
	 * @param lpValueName the name of the value which shall be deleted
	 */
	public native static void deleteRegistryValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName);

	/**
	 * Creates the given Key recursively in the Registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall be created
	 */
	public native static void createKey(int hKey, int wow64Mode, String lpSubKey);

	/**
	 * Deletes a key from the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall be deleted
	 */
	public native static void deleteKey(int hKey, int wow64Mode, String lpSubKey);

	/**
	 * Checks if the given key exist in the Registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall be checked
	 * @return true if the key exist
	 */
	public native static boolean keyExists(int hKey, int wow64Mode, String lpSubKey);

	/**
	 * Checks if the value exists in the given key in the registry
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key which shall be checked
	 * @param lpValueName the name of the value which shall be checked
	 * @return true if the value exist in the given key
	 */
	public native static boolean valueExists(int hKey, int wow64Mode, String lpSubKey, String lpValueName);

	/**
	 * Returns the name of the subkeys of a given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the key whose subkeys shall be listed
	 * @return The names of the subkeys
	 * if the key not exists or it has no subkeys it returns an 0 length string array
	 */
	public native static String[] getSubKeyNames(int hKey, int wow64Mode, String lpSubKey);

	/**
	 * Sets a DWORD value at the given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the registry subkey
	 * @param lpValueName name of the value what the key contains
	 * @param dwValue new value of the key
	 */
	public native static void set32BitValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName, int dwValue);

	/**
	 * Reads a DWORD value from the given key
	 * @param hKey the root key, one of the constants HKEY_CLASSES_ROOT... defined in GSWinRegistryUtilsService
	 * @param wow64Mode kind of access, one of the constants WOW64MODE_... defined in GSWinRegistryUtilsService
	 * @param lpSubKey the registry subkey
	 * @param lpValueName name of the value what the key contains
	 * @return the current value of the key
	 */
	public native static int get32BitValue(int hKey, int wow64Mode, String lpSubKey, String lpValueName);
}
