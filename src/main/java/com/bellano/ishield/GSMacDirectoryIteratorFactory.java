/*
 * Makes GSMacDirectoryIterator instances that share one file utils service, which must be non-null
 * when given.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;

import java.io.File;

public class GSMacDirectoryIteratorFactory
	implements DirectoryIteratorFactory
{

	//
	// Constructor / initializer.
	//

	public GSMacDirectoryIteratorFactory(GSMacFileUtilsService mfService)
	{
		if (mfService == null) {
			throw new IllegalArgumentException("Invalid mac file utils service.");
		}
		m_mfService = mfService;
	}


	//
	// DirectoryIteratorFactory operations.
	//

	public DirectoryIterator getDirectoryIterator(File directory, boolean recursive)
	{
		// The iterator throws IllegalArgumentException if the directory is null, missing or not a
		// directory.
		return new GSMacDirectoryIterator(m_mfService, directory, recursive);
	}


	//
	// Instance variables.
	//

	private GSMacFileUtilsService m_mfService;
}
