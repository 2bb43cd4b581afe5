package com.bellano.ishield;

import java.io.File;

/**
 * The directory iterator used off Mac OS X: the default one.
 */
public class GSDirectoryIterator extends DefaultDirectoryIterator {

	/**
	 * Adds nothing to the default iterator. Root and recursive are passed on unchanged.
	 */
	public GSDirectoryIterator(File root, boolean recursive) {
		super(root, recursive);
	}
}
