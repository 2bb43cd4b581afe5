/*
 * Stand-in for the installer framework's SystemUtilService ("systemUtilService"): requests to the
 * operating system for the end of the run (a reboot, folders to remove on exit).
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

public interface SystemUtilService {

    boolean isRebootRequired() throws ServiceException;

    void setRebootOnExit(boolean reboot) throws ServiceException;

    void deleteDirectoryOnExit(String path, boolean recursive) throws ServiceException;
}
