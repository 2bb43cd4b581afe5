/*
 * Overrides only the platform id, returning the fixed string "gswin32ppk".
 */
package com.bellano.ishield.platform.win32;

public class Win32JVMResolutionExtra extends com.installshield.wizard.platform.win32.Win32JVMResolutionExtra
{
    protected String getPlatformIdImpl()
    {
        return "gswin32ppk";
    } 
}
