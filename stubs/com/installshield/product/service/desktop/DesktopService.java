/*
 * Stand-in for the installer framework's DesktopService ("desktopService"): desktop and
 * Start-menu shortcuts.
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.ServiceException;

public interface DesktopService {

    /** Creates a shortcut named name in the folder under the location ("$AllUsersDesktop$" and the like). */
    void createDesktopItem(String location, String folder, String name, String command, String arguments, String icon,
            String workingDirectory, Object properties) throws ServiceException;

    void removeDesktopItem(String location, String folder, String name) throws ServiceException;
}
