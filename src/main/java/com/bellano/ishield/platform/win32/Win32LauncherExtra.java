/*
 * Supplies Win32LauncherWriter as the launcher writer, so written launchers get their archive
 * start class replaced, and reports platform id "gswin32ppk".
 */
package com.bellano.ishield.platform.win32;

import com.installshield.util.jvm.LauncherWriter;

public class Win32LauncherExtra extends com.installshield.wizard.platform.win32.Win32LauncherExtra
{
    public LauncherWriter createLauncherWriter()
    {
        return new Win32LauncherWriter();
    }

    protected String getPlatformIdImpl()
    {
        return "gswin32ppk";
    }
}
