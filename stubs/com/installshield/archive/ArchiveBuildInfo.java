/*
 * Stand-in for the installer framework's ArchiveBuildInfo: what a finished archive build tells
 * the distributions made from it.
 */
package com.installshield.archive;

public class ArchiveBuildInfo {

    private final String applicationArchiveHome;

    public ArchiveBuildInfo(String applicationArchiveHome) {
        this.applicationArchiveHome = applicationArchiveHome;
    }

    /** The path of the installer archive. */
    public String getApplicationArchiveHome() {
        return applicationArchiveHome;
    }
}
