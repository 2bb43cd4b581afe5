/*
 * Stand-in for the installer framework's FileAttributes: a set of attribute bits. The bits the
 * stand-in's file service reads and writes are READABLE, WRITABLE, EXECUTABLE, HIDDEN, the owner
 * write bits, DIRECTORY and LINK.
 */
package com.installshield.util;

public class FileAttributes implements Cloneable {

    public static final int READABLE = 1;
    public static final int WRITABLE = 2;
    public static final int EXECUTABLE = 4;
    public static final int HIDDEN = 8;
    public static final int OWNER_READABLE = 16;
    public static final int OWNER_EXECUTABLE = 64;
    public static final int OWNER_WRITEABLE = 128;
    public static final int DIRECTORY = 4096;
    public static final int LINK = Integer.MIN_VALUE;

    private int attributes;

    public FileAttributes() {
    }

    public void setAttributeState(int attribute, boolean state) {
        attributes = state ? attributes | attribute : attributes & ~attribute;
    }

    public boolean getAttributeState(int attribute) {
        return (attributes & attribute) == attribute;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public int getAttributes() {
        return attributes;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
