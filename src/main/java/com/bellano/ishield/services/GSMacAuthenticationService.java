/*
 * Runs commands with elevated rights on macOS through an authkit Authorization. init selects the
 * macOS implementation and its library directory through system properties and instantiates it by
 * reflection; execPrivileged then hands commands to it.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import glguerin.authkit.Authorization;

import java.io.File;

public class GSMacAuthenticationService extends GSService
{
    public static final String NAME = GSMacAuthenticationService.class.getName();

    //
    // GSService
    //

    public void init(File homeDirectory)
    {
        System.setProperty("authkit.imp", "glguerin.authkit.imp.macosx.MacOSXAuthorization");
        System.setProperty("authkit.imp.library.path", homeDirectory.getAbsolutePath());
        try
        {
            // The class name is read back from the property just set; any failure is printed and
            // leaves m_authorization null, so execPrivileged then returns null instead of a
            // Process.
            m_authorization = (Authorization)Class.forName(System.getProperty("authkit.imp")).newInstance();
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }

    //
    // GSMacAuthenticationService
    //

    public Process execPrivileged(String[] cmdArray)
    {
        if (null == cmdArray)
        {
            throw new IllegalArgumentException("Invalid command array.");
        }

        if (null != m_authorization)
        {
            return m_authorization.execPrivileged(cmdArray);
        }

        return null;
    }

    //
    // Data
    //
    
    private Authorization m_authorization;
}
