/*
 * Stand-in for the installer framework's Win32Service ("win32Service").
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public interface Win32Service {

    /** The version resource of an executable or library. */
    FixedFileInfo getFixedFileInfo(String path) throws ServiceException;
}
