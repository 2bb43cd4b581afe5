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

    /** The absolute uninstaller folder. */
    public String getInstallLocation() {
        String own = resolveString(super.getInstallLocation());
        if (new java.io.File(own).isAbsolute()) {
            return own;
        }
        String base = resolveString("$P(absoluteInstallLocation)");
        return base == null || base.length() == 0 ? own : new java.io.File(base, own).getPath();
    }
}
