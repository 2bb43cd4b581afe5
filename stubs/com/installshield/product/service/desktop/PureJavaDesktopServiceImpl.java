/*
 * Host side of the installer framework stand-in: the desktop service. A shortcut is a small
 * "<name>.lnk" text file (target, arguments, working folder) in the folder the location names:
 * "$AllUsersDesktop$" is the desktop folder of the Windows-registry value
 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows\CurrentVersion\Explorer\Shell Folders\Common Desktop
 * when the wizard file gives one, else the user's Desktop folder. As on Windows, where the callers
 * find the item again as "<folder>\<name>.lnk", the path is joined with backslashes; on this
 * machine that path names one file, "<folder's name>\<name>.lnk", beside the folder.
 */
package com.installshield.product.service.desktop;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class PureJavaDesktopServiceImpl implements DesktopService {

    private static final String COMMON_DESKTOP =
            "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Common Desktop";

    private final Wizard wizard;

    public PureJavaDesktopServiceImpl(Wizard wizard) {
        this.wizard = wizard;
    }

    private File item(String location, String folder, String name) {
        String base;
        if (location.equals("$AllUsersDesktop$") && wizard.getWindowsRegistry().get(COMMON_DESKTOP) != null) {
            base = wizard.getWindowsRegistry().get(COMMON_DESKTOP).toString();
        } else {
            base = System.getProperty("user.home") + File.separator + "Desktop";
        }
        return new File(base + (folder == null || folder.length() == 0 ? "" : "\\" + folder) + "\\" + name + ".lnk");
    }

    public void createDesktopItem(String location, String folder, String name, String command, String arguments,
            String icon, String workingDirectory, Object properties) throws ServiceException {
        File item = item(location, folder, name);
        item.getAbsoluteFile().getParentFile().mkdirs();
        try {
            Writer w = new FileWriter(item);
            try {
                w.write("target=" + command + "\narguments=" + arguments + "\nworkingDirectory=" + workingDirectory + "\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new ServiceException(300, "Cannot create the shortcut " + name + ": " + e);
        }
    }

    public void removeDesktopItem(String location, String folder, String name) throws ServiceException {
        File item = item(location, folder, name);
        if (!item.delete()) {
            throw new ServiceException(300, "No shortcut " + item);
        }
    }
}
