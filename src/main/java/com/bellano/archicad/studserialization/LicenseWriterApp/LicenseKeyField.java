package com.bellano.archicad.studserialization.LicenseWriterApp;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTextField;

/**
 * This is the internal JTextField used for receiving paste operations and
 * posting them to the owner LicenseKeyPanel for redistribution to the segments.
 * 
 * Do not use outside of the LicenseKeyPanel.
 * 
 * 
 */
final class LicenseKeyField extends JTextField
{
	private LicenseKeyPanel	owner;



	/**
	 * Full constructor.
	 */
	public LicenseKeyField ( LicenseKeyPanel inOwner, int inColumns )
	{
		super ( inColumns );

		if ( inOwner == null )
		{
			throw new IllegalArgumentException ( "Invalid license key field." );
		}

		owner = inOwner;
	}



	/**
	 * Pastes the clipboard text: if the owner panel can distribute it to
	 * all the segments it does so, otherwise a plain paste is done.
	 */
	public final void paste ()
	{
		// Uses the system clipboard directly, so the owner panel can split a full key across all
		// the fields.
		Clipboard	lClipboard = Toolkit.getDefaultToolkit ().getSystemClipboard (); // accessing the clipboard

		Transferable lTransferable = lClipboard.getContents ( this );

		if ( lTransferable != null && lTransferable.isDataFlavorSupported ( DataFlavor.stringFlavor ) ) // does it support plain string?
		{
			try
			{
				// If distribution fails, a normal paste into this field follows, still filtered by
				// the field's document.
				if ( !LicenseKeyPanel.distributeKey ( owner, this, (String) lTransferable.getTransferData ( DataFlavor.stringFlavor ) ) ) // and we can work with it?
				{
					super.paste ();
				}
			}
			catch ( UnsupportedFlavorException exception )
			{
			}
			catch ( IOException exception )
			{
			}
		}
	}
}
