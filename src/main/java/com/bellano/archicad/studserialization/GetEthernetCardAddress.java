package com.bellano.archicad.studserialization;

import java.io.File;

public class GetEthernetCardAddress {

	static {
		final String libName = "GetEthernetJNI";
		final String libPath = System.getProperty( "com.bellano.archicad.studserialization.library.path" );
		
		if ( libPath != null ) {
			System.load( new File( libPath, System.mapLibraryName( libName ) ).getAbsolutePath() );
		} else {
			System.loadLibrary( libName );
		}
	}
	
	/**
	 * Returns with the bytes of the first ethernet address found or 
	 * null if there are no network cards found.
	 */
	native byte[] getFirstImp();
	
	/**
	 * Returns with the bytes of the first ethernet address found or 
	 * null if there are no network cards found.
	 */
	public final byte[] getFirstAddress() {
		return this.getFirstImp();
	}
	
}
