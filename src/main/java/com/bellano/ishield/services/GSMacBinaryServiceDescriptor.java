/*
 * Names the one jar and the macOS forker native library the MacBinary service needs, creating each
 * array on first call and returning that same array afterwards.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacBinaryServiceDescriptor extends GSServiceDescriptor
{
    private String[] m_requiredArchives;
    private String[] m_requiredLibraries;

    public GSMacBinaryServiceDescriptor()
    {
    }

    public String[] getRequiredArchives()
    {
        if (null == m_requiredArchives)
        {
            m_requiredArchives = new String[] { "GSMacBinaryService.jar" };
        }

        return m_requiredArchives;
    }

    public String[] getRequiredLibraries()
    {
        if (null == m_requiredLibraries)
        {
            // Hard-coded .jnilib file name, so it follows only the macOS library naming.
            m_requiredLibraries = new String[] { "libMacOSXForkerIO.jnilib" };
        }

        return m_requiredLibraries;
    }
}
