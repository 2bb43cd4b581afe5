/*
 * Stand-in for the installer framework's UninstallerArchive: the product action that leaves the
 * uninstaller behind. Its install location is the uninstaller folder, as the wizard file gives it
 * (by default "_uninst", relative to the product's location); callers join it to the product's
 * absolute install location themselves. The install makes that folder (this stand-in writes no
 * uninstaller into it).
 */
package com.installshield.product.actions;

import java.io.File;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

public class UninstallerArchive extends ProductAction {

    public UninstallerArchive() {
        setInstallLocation("_uninst");
    }

    public void install(ProductActionSupport support) throws ProductException {
        new File(getProductTree().getInstallLocation(this)).mkdirs();
    }
}
