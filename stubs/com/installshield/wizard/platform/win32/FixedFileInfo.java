/*
 * Stand-in for the installer framework's FixedFileInfo: the version of a Windows executable, as
 * two 32-bit halves (major.minor, build.revision).
 */
package com.installshield.wizard.platform.win32;

public class FixedFileInfo {

    private final int fileVersionMS;
    private final int fileVersionLS;

    public FixedFileInfo(int fileVersionMS, int fileVersionLS) {
        this.fileVersionMS = fileVersionMS;
        this.fileVersionLS = fileVersionLS;
    }

    public int getFileVersionMS() {
        return fileVersionMS;
    }

    public int getFileVersionLS() {
        return fileVersionLS;
    }
}
