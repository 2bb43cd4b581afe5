/*
 * Declares what the property-list service needs: its own archive plus two XML library archives,
 * and one bundled resource, each list built lazily and cached.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacPropertyListServiceDescriptor extends GSServiceDescriptor {

	private String[] m_requiredArchives;
	private String[] m_requiredResources;

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredArchives()
	 */
	public String[] getRequiredArchives() {

		if (m_requiredArchives == null) {
			m_requiredArchives = new String[] {"GSMacPropertyListService.jar", "xercesImpl.jar", "xml-apis.jar"};
		}
		return m_requiredArchives;
	}

	/**
	 * @see com.bellano.ishield.GSServiceDescriptor#getRequiredResources()
	 */
	public String[] getRequiredResources() {

		// Names the tool that the property-list service looks for in its home directory; like the
		// archive list, it is created once and reused.
		if (m_requiredResources == null) {
			m_requiredResources = new String[] {"plutil"};
		}

		return m_requiredResources;
	}
}
