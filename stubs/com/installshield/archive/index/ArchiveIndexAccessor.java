/*
 * Stand-in for the installer framework's ArchiveIndexAccessor: reads the index of the files the
 * product actions put into the installer archive, by index number. The accessor a product action
 * gets covers the range of the index its build put (numbers stay those of the whole index).
 */
package com.installshield.archive.index;

import java.util.ArrayList;
import java.util.List;

import com.installshield.util.FileAttributes;

public class ArchiveIndexAccessor {

    private final List entries;
    private final int start;
    private final int end;

    /** Host: the accessor of the index entries from start (inclusive) to end (exclusive). */
    public ArchiveIndexAccessor(List entries, int start, int end) {
        this.entries = entries;
        this.start = start;
        this.end = end;
    }

    public ArchiveIndexAccessor(List entries) {
        this(entries, 0, entries.size());
    }

    public ArchiveIndexAccessor() {
        this(new ArrayList());
    }

    /** Host: the entry at the index; an index outside the range has none. */
    public ArchiveIndexEntry getEntry(int index) {
        if (index < start || index >= end) {
            throw new IndexOutOfBoundsException("No archive index entry " + index + " in " + start + ".." + end);
        }
        return (ArchiveIndexEntry) entries.get(index);
    }

    public int size() {
        return end - start;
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
