package com.bellano.archicad.studserialization;

public final class LicenseException extends AssertionError {

	private Throwable cause;
	
	/**
	 * Constructor.
	 * 
	 * @param message the detail message
	 */
	LicenseException(String message) {
		super( message );
	}

	/**
	 * Constructor.
	 * 
	 * @param message the detail message
	 * @param cause the cause
	 */
	LicenseException(String message, Throwable cause) {
		super( message );
		this.cause = cause;
	}
	
	/**
	 * Returns with the cause. If unknown, returns with null.
	 */
	public final Throwable getCause() {
		return this.cause;
	}
}
