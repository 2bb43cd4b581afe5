/*
 * Stand-in for the installer framework's UninstallerArchive: the product action that leaves the
 * uninstaller behind. Its install location is the uninstaller folder (relative ones under the
 * product's location), where the install keeps what the uninstall reads.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;

public class UninstallerArchive extends ProductAction {

    public UninstallerArchive() {
        setInstallLocation("_uninst");
    }

    /** The uninstaller folder as set, resolved; relative ones are under the product's location. */
    public String getInstallLocation() {
        return resolveString(super.getInstallLocation());
    }
}
