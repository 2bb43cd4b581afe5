/*
 * Stand-in for the installer framework's Win32JVMServiceImpl: the JVM service of Windows.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

public class Win32JVMServiceImpl extends PureJavaJVMServiceImpl {

    public Win32JVMServiceImpl() {
    }

    public String getPlatformId() {
        return "win32";
    }
}
