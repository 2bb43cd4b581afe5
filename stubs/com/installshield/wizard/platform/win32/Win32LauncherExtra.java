/*
 * Stand-in for the installer framework's Win32LauncherExtra: the build extra that makes the
 * Windows launchers of an installer, under its platform id.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.util.jvm.LauncherWriter;

public class Win32LauncherExtra {

    public Win32LauncherExtra() {
    }

    public String getPlatformId() {
        return getPlatformIdImpl();
    }

    protected String getPlatformIdImpl() {
        return "win32";
    }

    public LauncherWriter createLauncherWriter() {
        return new LauncherWriter();
    }
}
