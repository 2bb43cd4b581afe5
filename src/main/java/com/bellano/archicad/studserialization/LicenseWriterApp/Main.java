package com.bellano.archicad.studserialization.LicenseWriterApp;

import com.bellano.archicad.studserialization.LicenseFileGenerator;
import com.bellano.archicad.studserialization.SerialNumber;
import com.bellano.archicad.studserialization.SerialNumber.InvalidSNException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.UIManager;

public class Main
{
	private String		licenseFilePath;
	private String		serialNumber;
	private int			countryCode;
	
	private Main ( String inString, int inCountryCode, String inLicenseFile, String inSerialNumber )
	{
		countryCode = inCountryCode;
		licenseFilePath = inLicenseFile;
		serialNumber = inSerialNumber;
	}

	
	
	public static void main ( String[] inArgs )
	{
		// Parsing runs before any window work, so a bad argument ends main with the parser's
		// exception before anything is shown.
		ArgumentParser	lArgumentParser = new ArgumentParser ( inArgs );
		
		try
		{
			// If the system look and feel cannot be set, the failure is ignored and Swing's
			// default stays.
			String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(systemLookAndFeelClassName);
		}
		catch (Throwable t) { }
	
		if ( lArgumentParser.options.get ( "--unicodeescaped" ) != null )
		{
			Enumeration lEnumeration =  lArgumentParser.options.keys ();
			
			while ( lEnumeration.hasMoreElements () )
			{
				String lOption = (String) lEnumeration.nextElement ();
				String lValue = (String) lArgumentParser.options.get ( lOption );
				
				// Matches a literal backslash, a 'u' and four hex digits. For example, the text
				// backslash-u-0041 becomes 'A'. Text outside the matches is copied by appendTail.
				Pattern lPattern = Pattern.compile ( "\\\\u([a-fA-F0-9]{4})" );
				Matcher lMatcher = lPattern.matcher ( lValue );
				
				StringBuffer lStringBuffer = new StringBuffer ();
				
				while ( lMatcher.find () )
				{
					lMatcher.appendReplacement ( lStringBuffer, String.valueOf ( (char)Integer.parseInt ( lMatcher.group ( 1 ), 16 ) ) );
				}
			
				lMatcher.appendTail ( lStringBuffer );
				
				// Replacing the value of an existing key leaves the key set unchanged, so the
				// enumeration carries on.
				lArgumentParser.options.put ( lOption, lStringBuffer.toString () );
			}
		}
		
		String lUserName = (String) lArgumentParser.options.get ( "--username" );
		String lSerialNumber = (String) lArgumentParser.options.get ( "--serialnumber" );
		String lLicenseFile = (String) lArgumentParser.options.get ( "--licensefile" );
		// Integer.decode also accepts 0x or # hex and a leading-0 octal, so "030" reads as 24.
		// Text that is not a number throws NumberFormatException.
		int lCountryCode = Integer.decode ( (String) lArgumentParser.options.get ( "--countrycode" ) );
		
		
		ReactivateDialog dialog =
			new ReactivateDialog (
				(long) 12,
				lUserName, 
				lSerialNumber,
				new Main ( lUserName, lCountryCode, lLicenseFile, lSerialNumber ));
		
		dialog.setSize ( dialog.getPreferredSize () );
		
		com.bellano.ui.WindowUtils.center ( dialog );
		
		dialog.setVisible ( true );
	}
	
	
	
	/**
	 * Exits with 0 after a successful activation and with 12 otherwise. The dialog calls it on
	 * close or after success.
	 */
	public void ActivationFinished ( boolean inActivated )
	{
		if ( inActivated )
		{
			Runtime.getRuntime ().exit ( 0 );
		}
		else
		{
			Runtime.getRuntime ().exit ( 12 );
		}
	}
	
	
	
	/**
	 * Returns 0 once the license file is written. It returns 2 on an IOException from any step in
	 * the try. It returns 1 in every other case: a key equal to the current serial, a serial that
	 * SerialNumber rejects, a failed verify or verifyLangCode, or any other throwable.
	 * ReactivateDialog shows one message for each of these codes.
	 */
	public long PerformActivate ( String inSerialNumber, String inUserName )
	{
		long	lActivationError = 1;
		
		// Re-entering the serial the tool was started with is refused without building a
		// generator.
		if ( inSerialNumber.equals ( serialNumber ) )
		{
			lActivationError = 1;
		}
		else
		{
			try
			{
				LicenseFileGenerator licenseperformer =
					new LicenseFileGenerator (
						new SerialNumber ( inSerialNumber ), inUserName, countryCode );
						
				if ( !licenseperformer.verify () )
				{
					lActivationError = 1;
				}
				else
				{
					if ( !licenseperformer.verifyLangCode () )
					{
						lActivationError = 1;
					}
					else
					{
						licenseperformer.write ( licenseFilePath );
						
						lActivationError = 0;
					}
				}
			}
			catch ( InvalidSNException inSNException )
			{
				lActivationError = 1;
			}
			catch ( NoSuchAlgorithmException inNoSuchAlgorithmException )
			{
				lActivationError = 1;
				
				inNoSuchAlgorithmException.printStackTrace ();
			}
			catch ( IOException inIOException )
			{
				lActivationError = 2;
				
				inIOException.printStackTrace ();
			}
			catch ( Throwable t )
			{
				lActivationError = 1;
				
				t.printStackTrace ();
			}
			
		}
		
		return (long) lActivationError;
	}
}
