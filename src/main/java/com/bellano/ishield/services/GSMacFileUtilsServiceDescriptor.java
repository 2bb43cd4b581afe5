/*
 * Declares what the file-utilities service needs: one archive and one native library, each listed
 * in an array built on first request and then kept in a field.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacFileUtilsServiceDescriptor extends GSServiceDescriptor {

	private String[] m_requiredArchives;
	private String[] m_requiredLibraries;

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredArchives()
	 */
	public String[] getRequiredArchives() {

		// Built only on the first call, so later calls return this same array object.
		if (m_requiredArchives == null) {
			m_requiredArchives = new String[] {"GSMacFileUtilsService.jar"};
		}
		return m_requiredArchives;
	}

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredLibraries()
	 */
	public String[] getRequiredLibraries() {

		if (m_requiredLibraries == null) {
			m_requiredLibraries = new String[] {"libGSMacUtils.jnilib"};
		}
		return m_requiredLibraries;
	}
}
