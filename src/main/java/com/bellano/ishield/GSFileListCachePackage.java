package com.bellano.ishield;

import com.installshield.archive.ArchiveBuilderSupport;

import java.io.IOException;

/**
 * The classes of the cached file-name search, put into the archive together.
 */
public class GSFileListCachePackage extends GSPackage
{
	public GSFileListCachePackage()
	{
		super();
	}

	public void build(ArchiveBuilderSupport support)
		throws IOException
	{
		support.putClass(GSFileListCache.class.getName());
		support.putClass(GSFileList.class.getName());
		// Nested classes are separate class files, so each is put on its own.
		Class[] nested = GSFileList.class.getDeclaredClasses();
		for (int i = 0; i < nested.length; i++)
		{
			support.putClass(nested[i].getName());
		}
		support.putClass(FileListFactory.class.getName());
		support.putClass(GSFileListFactory.class.getName());
		support.putClass(FileNameNormalizer.class.getName());
		support.putClass(GSFileNameNormalizer.class.getName());
		support.putClass(GSMacFileNameNormalizer.class.getName());
		support.putClass(FileNameMatchingMode.class.getName());
	}
}
