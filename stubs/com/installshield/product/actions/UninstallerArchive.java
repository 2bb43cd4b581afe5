/*
 * Stand-in for the installer framework's UninstallerArchive: the product action that leaves the
 * uninstaller behind. Its install location is the uninstaller folder, as the wizard file gives it
 * (by default "_uninst", relative to the product's location); callers join it to the product's
 * absolute install location themselves.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;

public class UninstallerArchive extends ProductAction {

    public UninstallerArchive() {
        setInstallLocation("_uninst");
    }
}
