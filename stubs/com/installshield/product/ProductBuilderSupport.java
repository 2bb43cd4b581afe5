/*
 * Stand-in for the installer framework's ProductBuilderSupport: what the builder offers a product
 * action at build time, besides the wizard builder's calls: the indexed files of the action.
 */
package com.installshield.product;

import java.io.IOException;
import java.net.URL;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardBuilderSupport;

public interface ProductBuilderSupport extends WizardBuilderSupport {

    /** The index the next indexed file gets. */
    int getCurrentArchiveIndexOffset();

    boolean isBuildCanceled();

    /** Puts a file, folder or link of the action into the archive, under its relative path; returns its index entry. */
    ArchiveIndexEntry putIndexedResource(URL url, int type, String fileName, FileAttributes attributes, long lastModified,
            byte[] extra) throws IOException;
}
