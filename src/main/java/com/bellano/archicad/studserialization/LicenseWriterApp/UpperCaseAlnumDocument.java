/*
 * A Swing document model for a key segment that caps the text length and allows only upper-case
 * letters and digits. Each insert is upper-cased, then applied whole or dropped whole if it would
 * exceed the cap or holds any other character.
 */
package com.bellano.archicad.studserialization.LicenseWriterApp;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class UpperCaseAlnumDocument extends PlainDocument
{
	private int	maxLength;



	/**
	 * Full constructor.
	 */
	private UpperCaseAlnumDocument ( int inMaxLength )
	{
		maxLength = inMaxLength;
	}



	/*  Inserts the string upper-cased, only if it fits and holds nothing but letters A-Z and digits. */
	public final void insertString ( int inOffset,
									 String inString,
									 AttributeSet inAttributeSet )
		throws BadLocationException
	{
		// With max 5 and 3 characters present, "ab" is accepted as "AB" but "abc" is dropped
		// entirely.
		if ( inString == null || getLength () + inString.length () > maxLength )
		{
			return;
		}

		inString = inString.toUpperCase ( Locale.ENGLISH );

		boolean lValid = true;
		for ( int i = 0; i < inString.length (); ++i )
		{
			char ch = inString.charAt ( i );
			// The ranges are ASCII only, so an accented letter rejects the whole insert.
			lValid = ( ( 'A' <= ch && ch <= 'Z' || '0' <= ch && ch <= '9' ) ? true : false );
			
			if ( !lValid )
			{
				break;
			}
		}

		if ( lValid )
		{
			super.insertString ( inOffset, inString, inAttributeSet );
		}
	}



	/**
	 * Package-visible way in; the marker is not read, and LicenseKeyPanel passes null.
	 */
	UpperCaseAlnumDocument ( int inMaxLength, ConstructorAccessMarker inMarker )
	{
		this ( inMaxLength );
	}
}
