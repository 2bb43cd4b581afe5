/*
 * Stand-in for the installer framework's ArchiveIndexAccessor: reads the index of the files the
 * product actions put into the installer archive, by index number.
 */
package com.installshield.archive.index;

import java.util.ArrayList;
import java.util.List;

import com.installshield.util.FileAttributes;

public class ArchiveIndexAccessor {

    private final List entries;

    public ArchiveIndexAccessor(List entries) {
        this.entries = entries;
    }

    public ArchiveIndexAccessor() {
        this(new ArrayList());
    }

    /** Host: the entry at the index. */
    public ArchiveIndexEntry getEntry(int index) {
        return (ArchiveIndexEntry) entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    public String getFileName(int index) {
        return getEntry(index).fileName;
    }

    public long getSize(int index) {
        return getEntry(index).size;
    }

    public long getLastModified(int index) {
        return getEntry(index).lastModified;
    }

    public FileAttributes getAttributes(int index) {
        FileAttributes a = getEntry(index).attributes;
        return a == null ? new FileAttributes() : a;
    }

    public byte[] getExtra(int index) {
        return getEntry(index).extra;
    }
}
