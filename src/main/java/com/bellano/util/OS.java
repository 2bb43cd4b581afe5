/*
 * Lazily created singleton that reads os.name once, lowercases it and records WINDOWS or MACOSX by
 * prefix; any other or missing name leaves the type 0, matching neither constant.
 */
package com.bellano.util;

public class OS
{
	private OS()
	{
		detect();
	}

	public static final int WINDOWS = 1;
	public static final int MACOSX = 2;
	
	public int getType()
	{
		return m_type;
	}
	
	private void detect()
	{
		String osName = System.getProperty( "os.name" );
		String osVersion = System.getProperty( "os.version" );
		
		if ( osName != null )
			osName = osName.toLowerCase();
		if ( osVersion != null )
			osVersion = osVersion.toLowerCase();
		
		if ( osName != null ) {
			if ( osName.startsWith( "windows" ) )
				m_type = WINDOWS;
			else if ( osName.startsWith( "mac os x" ) )
				m_type = MACOSX;
		}
	}
	
	public static final OS getOS()
	{
		// The first call runs detection, and later calls reuse that instance.
		if ( theOS == null )
			theOS = new OS();
		return theOS;
	}
	
	public static final boolean isMacOSX()
	{
		return getOS().getType() == MACOSX;
	}

	private static OS theOS;
	private int m_type;
}
