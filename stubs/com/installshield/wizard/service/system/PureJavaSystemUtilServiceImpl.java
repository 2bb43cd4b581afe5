/*
 * Host side of the installer framework stand-in: the system utility service. A reboot request is
 * kept in memory (this stand-in never reboots the machine); folders to remove on exit are removed
 * when the Java process ends.
 */
package com.installshield.wizard.service.system;

import java.io.File;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class PureJavaSystemUtilServiceImpl implements SystemUtilService {

    private boolean rebootOnExit;

    public PureJavaSystemUtilServiceImpl(Wizard wizard) {
    }

    public boolean isRebootRequired() throws ServiceException {
        return rebootOnExit;
    }

    public void setRebootOnExit(boolean reboot) throws ServiceException {
        rebootOnExit = reboot;
    }

    public void deleteDirectoryOnExit(String path, boolean recursive) throws ServiceException {
        markOnExit(new File(path), recursive);
    }

    private static void markOnExit(File f, boolean recursive) {
        f.deleteOnExit();
        File[] children = recursive ? f.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            markOnExit(children[i], true);
        }
    }
}
