/*
 * Stand-in for the installer framework's Windows-registry service ("win32RegistryService").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public interface Win32RegistryService {

    /** Reads a string value; the root is a predefined key number (1 = HKEY_CLASSES_ROOT). */
    String getStringValue(int root, String key, String valueName, boolean expand) throws ServiceException;
}
