/*
 * Stand-in for the installer framework's SourceFile: a file or folder a files action takes into
 * the installer, with the patterns that pick and leave out files of a folder tree.
 */
package com.installshield.product.actions;

import com.installshield.util.FileAttributes;

public class SourceFile {

    /** Path for filtering: the name only (0) or the path relative to the folder (1). */
    public static final int FILTER_NAME = 0;
    public static final int FILTER_RELATIVE_PATH = 1;

    private String fileName = "";
    private FileAttributes attributes;
    private boolean directoryTree = true;
    private int pathForFiltering = FILTER_NAME;
    private String pattern = "";
    private boolean usingGNUPattern;
    private String excludePattern = "";
    private boolean usingGNUExcludePattern;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The attributes the installed files get, or null to take the source's. */
    public FileAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(FileAttributes attributes) {
        this.attributes = attributes;
    }

    /** For a folder: whether its subfolders are taken too. */
    public boolean isDirectoryTree() {
        return directoryTree;
    }

    public void setDirectoryTree(boolean directoryTree) {
        this.directoryTree = directoryTree;
    }

    public int getPathForFiltering() {
        return pathForFiltering;
    }

    public void setPathForFiltering(int pathForFiltering) {
        this.pathForFiltering = pathForFiltering;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isUsingGNUPattern() {
        return usingGNUPattern;
    }

    public void setUsingGNUPattern(boolean usingGNUPattern) {
        this.usingGNUPattern = usingGNUPattern;
    }

    public String getExcludePattern() {
        return excludePattern;
    }

    public void setExcludePattern(String excludePattern) {
        this.excludePattern = excludePattern;
    }

    public boolean isUsingGNUExcludePattern() {
        return usingGNUExcludePattern;
    }

    public void setUsingGNUExcludePattern(boolean usingGNUExcludePattern) {
        this.usingGNUExcludePattern = usingGNUExcludePattern;
    }
}
