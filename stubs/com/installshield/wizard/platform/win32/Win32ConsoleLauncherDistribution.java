/*
 * Stand-in for the installer framework's Win32ConsoleLauncherDistribution: the Windows launcher
 * distribution of an installer that runs in the console.
 */
package com.installshield.wizard.platform.win32;

public class Win32ConsoleLauncherDistribution extends Win32LauncherDistribution {

    public static final String KEY = "win32_console_launcher";

    public Win32ConsoleLauncherDistribution() {
    }

    protected String getDistributionKey() {
        return KEY;
    }
}
