package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

/**
 * Declares the jar and the native DLL that must be present for GSWinRegistryUtilsService to work.
 */
public class GSWinRegistryUtilsServiceDescriptor extends GSServiceDescriptor {

	/**
	 *	Required archives.
	 */
	private String[] m_requiredArchives;
	
	/**
	 *	Required libraries.
	 */
	private String[] m_requiredLibraries;

	/**
	 *	Returns the archives required by the service.
	 */
	public String[] getRequiredArchives() {
		// The array is built lazily on first call, and the same array instance is returned on
		// every later call.
		if (m_requiredArchives == null) {
			m_requiredArchives = new String[1];
			m_requiredArchives[0] = "GSWinRegistryUtilsService.jar";
		}
		return m_requiredArchives;
	}

	/**
	 *	Returns the native libraries required by the service.
	 */
	public String[] getRequiredLibraries() {
		// Lazily built like the archives array; the name is the one WinRegistryUtils loads
		// (WinRegistryUtils.dll on Windows).
		if (m_requiredLibraries == null) {
			m_requiredLibraries = new String[1];
			m_requiredLibraries[0] = System.mapLibraryName("WinRegistryUtils");
		}
		return m_requiredLibraries;
	}

} // END OF CLASS
