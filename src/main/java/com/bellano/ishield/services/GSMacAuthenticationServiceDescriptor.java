/*
 * Names the single jar and native library the authentication service needs; both arrays are built
 * on first call and the same instance is returned after, so changes made by a caller persist.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacAuthenticationServiceDescriptor extends GSServiceDescriptor
{
    private String[] m_requiredArchives;
    private String[] m_requiredLibraries;

    public GSMacAuthenticationServiceDescriptor()
    {
    }

    public String[] getRequiredArchives()
    {
        if (null == m_requiredArchives)
        {
            m_requiredArchives = new String[] { "GSMacAuthenticationService.jar" };
        }

        return m_requiredArchives;
    }

    public String[] getRequiredLibraries()
    {
        if (null == m_requiredLibraries)
        {
            // Fixed macOS .jnilib file name, not passed through System.mapLibraryName.
            m_requiredLibraries = new String[] { "libAuthKit.jnilib" };
        }

        return m_requiredLibraries;
    }
}
