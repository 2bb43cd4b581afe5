package com.bellano.ishield;

/*
 * Specific implementation of file name normalizer.
 */
public class GSFileNameNormalizer implements FileNameNormalizer {
    
	/*
	 * Returns the specified file name unchanged; rejects null or empty names.
	 */
	public String normalize(String fileName) {
		// Rejects null and empty names, so every GSFileList key is non-empty.
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("Invalid file name.");
		}
		return fileName;
	}
}
