/*
 * Lists the two jars and one native library the license service needs, building each array on
 * first request and returning that same array afterwards.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSLicenseServiceDescriptor extends GSServiceDescriptor
{
    private String[] m_requiredArchives;
    private String[] m_requiredLibraries;

    public GSLicenseServiceDescriptor()
    {
    }

    public String[] getRequiredArchives()
    {
        if (null == m_requiredArchives)
        {
            m_requiredArchives = new String[] { "GSLicenseService.jar", "LicenseFileGenerator.jar" };
        }

        return m_requiredArchives;
    }

    public String[] getRequiredLibraries()
    {
        if (null == m_requiredLibraries)
        {
            // mapLibraryName adds the platform prefix and suffix, e.g. GetEthernetJNI.dll on
            // Windows or libGetEthernetJNI.so on Linux.
            m_requiredLibraries = new String[] { System.mapLibraryName("GetEthernetJNI") };
        }

        return m_requiredLibraries;
    }
}
