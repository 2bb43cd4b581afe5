package com.bellano.ishield;

import java.io.File;

/**
 * The default implementation of the directory iterator factory interface. 
 */
public class DefaultDirectoryIteratorFactory implements DirectoryIteratorFactory {
	
	public DirectoryIterator getDirectoryIterator(File folder, boolean recursive){
		// Fails with IllegalArgumentException when the folder is not an existing directory.
		return new DefaultDirectoryIterator(folder, recursive);
	}
}
