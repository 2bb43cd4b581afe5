package com.bellano.archicad.studserialization;

public final class CodecException extends Exception {

	/**
	 * Constructor
	 */
	public CodecException() {
		super();
	}

}
