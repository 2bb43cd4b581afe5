package com.bellano.ishield;

import com.installshield.archive.ArchiveBuilderSupport;

import java.io.IOException;

/**
 * The classes of the directory iteration, put into the archive together.
 */
public class GSDirectoryIteratorPackage extends GSPackage
{
	public GSDirectoryIteratorPackage()
	{
		super();
	}

	public void build(ArchiveBuilderSupport support)
		throws IOException
	{
		// Both the default and the Mac iterator classes are put. A class left out here is missing
		// from the archive wherever it runs.
		support.putClass(DirectoryIterator.class.getName());
		support.putClass(DirectoryIteratorFactory.class.getName());
		support.putClass(DefaultDirectoryIterator.class.getName());
		support.putClass(DefaultDirectoryIteratorFactory.class.getName());
		support.putClass(GSDirectoryIterator.class.getName());
		support.putClass(GSDirectoryIteratorFactory.class.getName());
		support.putClass(GSMacDirectoryIterator.class.getName());
		support.putClass(GSMacDirectoryIteratorFactory.class.getName());
		support.putClass(DirectoryFileFilter.class.getName());
	}
}
