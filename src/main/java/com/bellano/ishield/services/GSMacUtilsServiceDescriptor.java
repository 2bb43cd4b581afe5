/*
 * Declares what the general utilities service needs: one archive and the same native library that
 * the file-utilities descriptor names, each array built on first request and cached.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacUtilsServiceDescriptor extends GSServiceDescriptor {

	private String[] m_requiredArchives;
	private String[] m_requiredLibraries;

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredArchives()
	 */
	public String[] getRequiredArchives() {

		if (m_requiredArchives == null) {
			m_requiredArchives = new String[] {"GSMacUtilsService.jar"};
		}
		return m_requiredArchives;
	}

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredLibraries()
	 */
	public String[] getRequiredLibraries() {

		// Created once, so every later call returns this array object.
		if (m_requiredLibraries == null) {
			m_requiredLibraries = new String[] {"libGSMacUtils.jnilib"};
		}
		return m_requiredLibraries;
	}
}
