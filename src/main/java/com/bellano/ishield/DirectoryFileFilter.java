/*
 * Accepts only directories, both as a Swing file chooser filter and as a FilenameFilter. The
 * name-based accept joins dir and name, then defers to the File-based check.
 */
package com.bellano.ishield;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

// purpose: Filter for directories.

public class DirectoryFileFilter extends FileFilter implements FilenameFilter {
	// Implement FilenameFilter
	@Override
	public boolean accept( File dir, String name ) {
		return accept( new File( dir, name ) );
	}

	// Implement FileFilter
	public boolean accept( File f ) {
		return f.isDirectory();
	}

	public String getDescription() {
		return "";
	}
}
