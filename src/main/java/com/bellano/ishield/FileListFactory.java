/*
 * Contract for building a GSFileList from a base directory, a hidden-file flag and a
 * FileNameMatchingMode.
 */
package com.bellano.ishield;

import java.io.File;

public interface FileListFactory {
	public GSFileList getFileList( final File baseDir, final boolean filterHiddenFiles, final FileNameMatchingMode mode );	
}
