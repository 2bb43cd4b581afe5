/*
 * Stand-in for the installer framework's UninstallerWizardBuilderSupport: the builder support
 * while the uninstaller is built (mode 0) or its wizard is (mode 1); it keeps the resources left
 * out of the uninstaller.
 */
package com.installshield.wizard;

import java.util.HashSet;
import java.util.Set;

public abstract class UninstallerWizardBuilderSupport implements WizardBuilderSupport {

    private final int mode;
    private final Set excluded = new HashSet();

    protected UninstallerWizardBuilderSupport(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void excludeUninstallerResource(String key) {
        excluded.add(key);
    }

    public void removeUninstallerResourceExclusion(String key) {
        excluded.remove(key);
    }
}
