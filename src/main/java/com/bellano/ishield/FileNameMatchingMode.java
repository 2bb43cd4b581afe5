package com.bellano.ishield;

/**
 * An enumeration of supported file name matching modes.
 */
public class FileNameMatchingMode {

	/**
	 * The file name matching logic should know and take in account language
	 * dependent details.
	 */
	public static final FileNameMatchingMode LanguageDependent = new FileNameMatchingMode(
			"LanguageDependent");

	/**
	 * The file name matching logic should know but not take in account language
	 * dependent details.
	 */
	public static final FileNameMatchingMode LanguageIndependent = new FileNameMatchingMode(
			"LanguageIndependent");

	/**
	 * Default file name matching mode.
	 */
	public static final FileNameMatchingMode Default = LanguageDependent;

	// =========================================================================

	/**
	 * Constructor with mode description string
	 * @param mode
	 */
	private FileNameMatchingMode(String mode) {
		// The constructor is private, so only the constants declared here exist. Default is the
		// same object as LanguageDependent.
		m_mode = mode;
	}

	// =========================================================================

	/**
	 * Compares two FileNameMatchingMode objects. If the both FileNameMatchingMode
	 * objects' m_mode data field equals, they are equal.
	 * @param obj
	 * @return true if the both FileNameMatchingMode objects' m_mode data field
	 *         equals, false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the mode string; null or any other type compares unequal.
		if (obj instanceof FileNameMatchingMode) {
			return this.m_mode.equals(((FileNameMatchingMode) obj).m_mode);
		}
		return false;
	}

	/**
	 * Gets a string representation of the FileNameMatchingMode object.
	 * @return A string representation of the FileNameMatchingMode object.
	 */
	@Override
	public String toString() {
		return this.m_mode;
	}
	
	/**
	 * Set once in the constructor and non-null for every constant defined here.
	 */
	private String m_mode;
}
