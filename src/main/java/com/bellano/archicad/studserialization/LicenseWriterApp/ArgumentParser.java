/*
 * Parses the command-line arguments into the options dictionary that Main reads. Each switch is
 * registered in allowedOptions either as a value option, which takes the next argument, or as a
 * bool flag, which is stored with an empty string. With --test present, fixed values overwrite the
 * value options, keeping any license file already given. Every value option must then be present.
 * Any failure, including an unknown switch, is rethrown unchanged out of the constructor.
 */
package com.bellano.archicad.studserialization.LicenseWriterApp;

import java.util.Dictionary;
import java.util.Hashtable;

final class ArgumentParser
{
	/**
	 * Keyed by switch name; bool flags map to "", so a non-null get means the flag was given.
	 */
	Dictionary			options =
		new Hashtable ();

	private Hashtable	allowedOptions =
		new Hashtable ();

	/**
	 * Full constructor.
	 */
	public ArgumentParser ( String[] inOptions )
	{
		try
		{
			String[] lMandatorySwitches = { "--willexpiredays", "--username", "--serialnumber", "--licensefile", "--countrycode" };
			for ( int i = 0; i < lMandatorySwitches.length; ++i )
			{
				allowedOptions.put ( lMandatorySwitches[i], "value" );
			}

			String[] lSwitches = { "--test", "--unicodeescaped" };

			for ( int i = 0; i < lSwitches.length; ++i )
			{
				allowedOptions.put ( lSwitches[i], "bool" );
			}

			for ( int i = 0; i < inOptions.length; )
			{
				final String lAdmittedOptionInfo = (String) allowedOptions.get ( inOptions[i] );

				if ( lAdmittedOptionInfo == null )
				{
					throw new Exception ( "Unexpected argument:" + inOptions[i] );
				}

				if ( lAdmittedOptionInfo == "bool" )
				{
					options.put ( inOptions[i], "" );
					i++;
				}
				else
				{
					// A value option takes the following argument as its value, so "--countrycode
					// 36" stores "36" and i advances by 2.
					options.put ( inOptions[i], inOptions[i + 1] );
					i += 2;
				}
			}

			{
				if ( options.get ( "--test" ) != null )
				{
					options.put ( "--willexpiredays", "5" );
					options.put ( "--username", "Pr\u00F3ba \u00DCgyf\u00E9l" );
					options.put ( "--serialnumber", "AAAAAAABAAAAAAAA" );

					if ( options.get ( "--licensefile" ) == null )
					{
						options.put ( "--licensefile", "E:\\ACDev\\trial.lic" );
					}

					options.put ( "--countrycode", "30" );
				}
			}

			{
				// Runs after the test defaults, so --test alone passes this check.
				for ( int i = 0; i < lMandatorySwitches.length; ++i )
				{
					if ( options.get ( lMandatorySwitches[i] ) == null )
					{
						throw new Exception ( "Required option " + lMandatorySwitches[i] + " missing" );
					}
				}
			}

		}
		catch ( Throwable e )
		{
			// The generic cast lets checked exceptions leave a constructor that has no throws
			// clause; rethrow itself always throws, so nothing is ever returned.
			throw rethrow(e);
		}
	}



	/*  Rethrows the given throwable unwrapped, checked exceptions included. */
	private static <T extends Throwable> RuntimeException rethrow ( Throwable inThrown ) throws T
	{
		throw (T) inThrown;
	}
}
