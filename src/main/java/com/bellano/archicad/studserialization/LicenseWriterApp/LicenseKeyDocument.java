package com.bellano.archicad.studserialization.LicenseWriterApp;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document for the LicenseKeyField text boxes.
 * 
 * This document is a simple plain text document, but one which can only
 * ever hold a limited (given at creation time) number of uppercase
 * latin characters or numbers. Beyond that, it won't accept any other
 * characters and will leave the old field content in the text field when 
 * additional characters are offered.
 */
final class LicenseKeyDocument extends PlainDocument
{
    /** The maximum number of characters this document can hold */
    private int maxLength;
    
    /**
     * Create a new LicenseKeyDocument.
     * 
     * @param maxLength The maximum number of characters this document
     * 					can hold.
     */
    LicenseKeyDocument(int maxLength)
    {
        this.maxLength = maxLength;
    }

    /**
     * Overrides the standard method to provide a text insertion that only
     * inserts if the added text will not cause an overflow of the allowed
     * number of characters, and which will only insert pure latin letters
     * (converted to uppercase) or numbers. If the offered string contains
     * any other character, nothing of it is inserted.
     * 
     * @param arg0 The index at which to insert the new string
     * @param arg1 The string to insert
     * @param arg2 The attribute set to use when formattig the new string
     * 
     * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    public final void insertString(int arg0, String arg1, AttributeSet arg2) 
    		throws BadLocationException
    {
        // Does the inserted string cause an overflow?
        if (arg1 == null || getLength() + arg1.length() > maxLength) {
            // An insert that would exceed maxLength is dropped entirely rather than truncated.
            return;
        }
        
        // Filter out the new text string, validating each character...
        String validDigits = arg1.toUpperCase(Locale.ENGLISH);
        boolean allDigitsValid = true;
        for (int i = 0; i < validDigits.length(); ++i) {
            char x = validDigits.charAt(i);
            // Only ASCII A-Z and 0-9 pass; a single other character, even a space or dash, rejects
            // the whole string.
            boolean digitIsOk = ('A' <= x && x <= 'Z') ||
                    ('0' <= x && x <= '9');
            if (! digitIsOk) {
                // Invalid character in string, strip whole string...
                allDigitsValid = false;
                break;
            }
        }
        
        // And now insert the verified new string into the document
        // buffer...
        if (allDigitsValid) {
            super.insertString(arg0, validDigits, arg2);
        }
    }
    
}
