/*
 * Stand-in for the installer framework's ApplicationArchive: the archive a launcher starts.
 */
package com.installshield.util.jvm;

public class ApplicationArchive {

    private String fileName;

    public ApplicationArchive() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
