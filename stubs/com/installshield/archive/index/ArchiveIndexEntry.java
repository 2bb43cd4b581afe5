/*
 * Stand-in for the installer framework's ArchiveIndexEntry: one file of a product action in the
 * installer archive, with what the install needs to know of it.
 */
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

public class ArchiveIndexEntry {

    public long size;
    public String fileName;
    public long lastModified;
    public FileAttributes attributes;
    public byte[] extra;
    /** Host: the archive entry that holds the file's bytes. */
    public String resourceKey;

    public ArchiveIndexEntry(String fileName, long size, long lastModified, FileAttributes attributes, byte[] extra,
            String resourceKey) {
        this.fileName = fileName;
        this.size = size;
        this.lastModified = lastModified;
        this.attributes = attributes;
        this.extra = extra;
        this.resourceKey = resourceKey;
    }
}
