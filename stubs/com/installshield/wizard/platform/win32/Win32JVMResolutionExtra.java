/*
 * Stand-in for the installer framework's Win32JVMResolutionExtra: the JVM resolution of the
 * Windows launchers.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.actions.JVMResolutionExtra;

public class Win32JVMResolutionExtra extends JVMResolutionExtra {

    public Win32JVMResolutionExtra() {
    }

    protected String getPlatformIdImpl() {
        return "win32";
    }
}
