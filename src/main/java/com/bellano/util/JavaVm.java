/*
 * Reports whether the running java.version is at least a dotted version by comparing numeric parts
 * left to right, caching each answer per argument under the class lock.
 */
package com.bellano.util;

import java.util.HashMap;

public class JavaVm
{
	private JavaVm()
	{
	}

	public static synchronized boolean isCompatible( String version )
	{
		if ( testedVersions.containsKey( version ) )
			return ( (Boolean)testedVersions.get( version ) ).booleanValue();
		
		String leftVersion = version;
		String rightVersion = getJavaVersion();
		
		boolean result;
		
		for ( ;; ) {
			int dotIndex1 = leftVersion.indexOf( '.' );
			int dotIndex2 = rightVersion.indexOf( '.' );
			
			int number1, number2;

			try {
				// A part that isn't a plain integer counts as 0, e.g. the 0_06 in 1.5.0_06.
				number1 = Integer.parseInt( dotIndex1 != -1 ? leftVersion.substring( 0, dotIndex1 ) : leftVersion );
			} catch ( NumberFormatException nfex ) {
				number1 = 0;
			}

			try {
				number2 = Integer.parseInt( dotIndex2 != -1 ? rightVersion.substring( 0, dotIndex2 ) : rightVersion );
			} catch ( NumberFormatException nfex ) {
				number2 = 0;
			}
			
			if ( number1 != number2 ) {
				result = number1 < number2;
				break;
			}
			
			// When all parts so far are equal and the argument runs out first, the result is
			// compatible: 1.5 against 1.5.0_06 gives true. When the runtime version runs out
			// first, the result is false.
			if ( dotIndex1 == -1 ) {
				result = true;
				break;
			}

			if ( dotIndex2 == -1 ) {
				result = false;
				break;
			}
			
			leftVersion = leftVersion.substring( dotIndex1 + 1 );
			rightVersion = rightVersion.substring( dotIndex2 + 1 );
		}
		
		testedVersions.put( version, new Boolean( result ) );
		return result;
	}

	private static synchronized String getJavaVersion()
	{
		if ( javaVersion == null )
			javaVersion = System.getProperty( "java.version" );
		return javaVersion;
	}

	private static String javaVersion;
	private static HashMap testedVersions = new HashMap();
}
