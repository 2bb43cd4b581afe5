/*
 * Checks and stores product license keys by wrapping each key in a SerialNumber and a
 * LicenseFileGenerator and asking that generator. init should run first, as it puts the home
 * directory's absolute path into a system property named after the serialization library. Every
 * method rejects a null or empty key with IllegalArgumentException before any other work. The
 * query methods then turn any Throwable from the library into false, while saveLicenseKey turns
 * one into an IOException.
 */
package com.bellano.ishield.services;

import com.bellano.archicad.studserialization.LicenseFileGenerator;
import com.bellano.archicad.studserialization.SerialNumber;
import com.bellano.ishield.GSService;

import java.io.File;
import java.io.IOException;

public class GSLicenseService extends GSService
{
    public static final String NAME = GSLicenseService.class.getName();

    //
    // GSService
    //

    public void init(File homeDirectory)
    {
        System.setProperty("com.bellano.archicad.studserialization.library.path", homeDirectory.getAbsolutePath());
    }

    //
    // GSLicenseService
    //

    public boolean isValidLicenseKey(String licenseKey, String userName, int languageCode)
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        // A null user name is rejected, but an empty one passes through to the generator.
        if (null == userName)
        {
            throw new IllegalArgumentException("Invalid user name.");
        }

        try
        {
            LicenseFileGenerator lcf = new LicenseFileGenerator(new SerialNumber(licenseKey), userName, languageCode);
            // A language code of 0 skips the language check; any other code must pass
            // verifyLangCode, and verify must pass in both cases, e.g. code 0 with a good key
            // returns true without checking the language.
            if ((0 == languageCode) || lcf.verifyLangCode())
            {
                if (lcf.verify())
                {
                    return true;
                }
            }
        }
        catch (Throwable th)
        {
            // Any failure means the key is not valid.
        }

        // Reached when either check fails or anything was thrown while building or verifying.
        return false;
    }

    public boolean isLicenseKeyAllowsRecordedInstallation(String licenseKey)
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        try
        {
            // The flag queries build the generator with no user name and language 0, so they
            // depend only on the key; a thrown error gives false, the same as a key without the
            // flag.
            return new LicenseFileGenerator(new SerialNumber(licenseKey), null, 0).allowsSilentInstall();
        }
        catch (Throwable th)
        {
        }

        return false;
    }

    public boolean isTrial(String licenseKey)
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        try
        {
            return new LicenseFileGenerator(new SerialNumber(licenseKey), null, 0).isTrial();
        }
        catch (Throwable th)
        {
        }

        return false;
    }

    public boolean isEDU(String licenseKey)
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        try
        {
            return new LicenseFileGenerator(new SerialNumber(licenseKey), null, 0).isEDU();
        }
        catch (Throwable th)
        {
        }

        return false;
    }

    public boolean isCAFE(String licenseKey)
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        try
        {
            return new LicenseFileGenerator(new SerialNumber(licenseKey), null, 0).isCAFE();
        }
        catch (Throwable th)
        {
        }

        return false;
    }

    public void saveLicenseKey(String licenseKey, String userName, int languageCode, String path) throws IOException
    {
        if ((null == licenseKey) || (0 == licenseKey.length()))
        {
            throw new IllegalArgumentException("Invalid license key.");
        }

        if (null == userName)
        {
            throw new IllegalArgumentException("Invalid user name.");
        }

        if ((null == path) || (0 == path.length()))
        {
            throw new IllegalArgumentException("Invalid path.");
        }

        try
        {
            LicenseFileGenerator lcf = new LicenseFileGenerator(new SerialNumber(licenseKey), userName, languageCode);
            // Writes the license file for the given user and language code to path.
            lcf.write(path);
        }
        catch (Throwable th)
        {
            // The stack trace goes to standard error, and the new IOException carries only a fixed
            // message without the cause, so callers see no detail.
            th.printStackTrace();

            throw new IOException("Failed to save license key.");
        }
    }
}
