/*
 * Contract for creating a DirectoryIterator from a base directory and an includeSubDirs flag.
 */
package com.bellano.ishield;

import java.io.File;

public interface DirectoryIteratorFactory
{
	DirectoryIterator getDirectoryIterator( File baseDir, boolean includeSubDirs );
}
