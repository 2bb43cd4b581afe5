/*
 * Builds a GSFileList for a folder by walking it with the supplied directory iterator factory. It
 * resolves every entry against the folder and passes the results, with the supplied normalizer and
 * mode, to a new GSFileList.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.ArrayList;

public class GSFileListFactory implements FileListFactory {
    
	private DirectoryIteratorFactory m_factory;
	private FileNameNormalizer m_normalizer;
	
	public GSFileListFactory(DirectoryIteratorFactory factory, FileNameNormalizer normalizer) {
		
		if (factory == null) {
			throw new IllegalArgumentException("Invalid directory iterator factory.");
		}
		m_factory = factory;
		
		if (normalizer == null) {
			throw new IllegalArgumentException("Invalid file name normalizer.");
		}
		m_normalizer = normalizer;
	}
	
	public GSFileList getFileList(File directory, boolean recursive, FileNameMatchingMode mode) {
		if (directory == null) {
			throw new IllegalArgumentException("Invalid directory.");
		}
		if (!directory.exists() || !directory.isDirectory()) {
			throw new IllegalArgumentException("Invalid directory. The specified directory doesn't exist or not a directory.");
		}
		ArrayList files = new ArrayList();
		DirectoryIterator iterator = m_factory.getDirectoryIterator(directory, true);
		// A null iterator yields an empty file list rather than a failure.
		if (iterator != null) {
			while (iterator.hasNext()) {
				File file = new File(directory, ((File)(iterator.next())).getPath());
				files.add(file);
			}
		}
		return new GSFileList(m_normalizer, (File[])(files.toArray(new File[files.size()])), mode);
	}

}
