/*
 * Single-method contract that maps a file name to a normalized string; implementers supply the
 * mapping.
 */
package com.bellano.ishield;

public interface FileNameNormalizer {
	public String normalize( final String fileName );
}
