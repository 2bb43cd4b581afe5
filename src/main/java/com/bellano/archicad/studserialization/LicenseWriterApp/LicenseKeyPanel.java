package com.bellano.archicad.studserialization.LicenseWriterApp;

import info.clearthought.layout.TableLayout;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel that allows the user to enter a License Key.
 * 
 * The license key is composed of several 'segments', or groups of
 * alphabetic or numeric characters, shown separated by a '-'. The panel
 * has 4 segments of 5 characters each.
 * <p>
 * 
 * Invoking the method <code>getLicenseKey</code> will return the segments
 * joined without separators, each padded with spaces to the segment length.
 * <p>
 * 
 * The panel implements the interfaces <code>CaretListener</code>,
 * <code>DocumentListener</code>, <code>FocusListener</code> and
 * <code>KeyListener</code> for proper focus handling and jumping between
 * the segments, and fires a "licenseKey" property change when the
 * license key changes.
 * 
 */
public final class LicenseKeyPanel extends JPanel implements FocusListener, KeyListener, CaretListener, DocumentListener
{
	private JTextField[]	fields;
	private JLabel[]		dashes;
	/**
	 * Fixed sizes; the constructor arguments do not change them.
	 */
	private int 			segmentLength = 5;
	private int				segmentCount = 4;

	/**
	 * Set when backspace moves focus back. The next focus gain then puts the caret at the end
	 * instead of selecting all, and the flag is cleared.
	 */
	private boolean			skipFocusJump;



	/**
	 * The segment sizes are fixed; the size arguments are not used.
	 * 
	 * @param inOldNumber Serial number shown in the fields if it has the full key length.
	 */
	LicenseKeyPanel (  int inSegmentCount, int inSegmentLength, String inOldNumber )
	{
		buildFields ( inOldNumber );
	}



	/**
	 * Returns the contents of all the fields as one String, each segment
	 * padded with spaces to the segment length, without separators.
	 */
	public final String getLicenseKey ()
	{
		// Every segment is padded to 5 characters, so the result is always 20 characters long. For
		// example, "AB", "", "CDEFG", "1" gives "AB          CDEFG1    ".
		StringBuffer	lStringBuffer = new StringBuffer (
				segmentCount * segmentLength );

		for ( int i = 0; i < fields.length; i++ )
		{
			String lSegment = fields[i].getText ();

			lStringBuffer.append ( lSegment );

			// append spaces to reach the specified segment length

			if ( lSegment.length () < segmentLength )
			{
				for ( int ii = lSegment.length (); ii < segmentLength; ii++ )
				{
					lStringBuffer.append ( ' ' );
				}
			}
		}

		return lStringBuffer.toString ();
	}



	/* =============================================================
	 * Methods concerned with generation and maintenance of the GUI =
	 * ============================================================= */

	/**
	 * Moves the focus on to the next field when the current one is full.
	 */
	public final void caretUpdate ( CaretEvent e )
	{
		if ( e.getSource () instanceof JTextField )
		{
			int	lIndex = indexOfField ( e.getSource () );

			// Auto-advance happens only from a full field, with the caret at its end and no
			// selection. The last field never advances.
			if ( 0 <= lIndex && lIndex < fields.length - 1 &&
				 fields[lIndex].getText ().length () == segmentLength &&
				 fields[lIndex].getCaretPosition () == segmentLength &&
				 fields[lIndex].getSelectedText () == null &&
				 !skipFocusJump )
			{
				fields[lIndex].transferFocus ();
			}
		}
	}



	/**
	 * Implementation of the <code>DocumentListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void changedUpdate ( DocumentEvent e )
	{
		// Passing null as the old value means the property change is always fired.
		firePropertyChange ( "licenseKey", null, getLicenseKey () );
	}



	/**
	 * Implementation of the <code>DocumentListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void insertUpdate ( DocumentEvent e )
	{
		firePropertyChange ( "licenseKey", null, getLicenseKey () );
	}



	/**
	 * Implementation of the <code>DocumentListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void removeUpdate ( DocumentEvent e )
	{
		firePropertyChange ( "licenseKey", null, getLicenseKey () );
	}



	/**
	 * Implementation of the <code>FocusListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void focusGained ( FocusEvent e )
	{
		JTextField	lChild = (JTextField) (e.getSource ());

		if ( lChild != null )
		{
			if ( skipFocusJump )
			{
				lChild.setCaretPosition ( lChild.getText ().length () );
			}
			else
			{
				lChild.selectAll ();
			}

			skipFocusJump = false;
		}
	}



	/**
	 * Implementation of the <code>FocusListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void focusLost ( FocusEvent inFocusEvent )
	{}



	/**
	 * Implementation of the <code>KeyListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void keyTyped ( KeyEvent inKeyEvent )
	{}

	public final void keyPressed ( KeyEvent inKeyEvent )
	{
		if ( inKeyEvent.getKeyCode () == KeyEvent.VK_BACK_SPACE )
		{
			if ( inKeyEvent.getSource () instanceof JTextField )
			{
				int	lIndex;

				// Backspace at position 0 of any field except the first jumps to the end of the
				// previous field.
				if ( 0 < ( lIndex = indexOfField ( inKeyEvent.getSource () ) ) &&
					 fields[lIndex].getCaretPosition () == 0 )
				{
					skipFocusJump = true;
					fields[lIndex - 1].grabFocus ();
				}
			}
		}
		else if ( inKeyEvent.getSource () instanceof JTextField )
		{
			int	lIndex;

			// An index of -1 also passes the first test, but the later field access would then
			// throw ArrayIndexOutOfBoundsException.
			if ( ( lIndex = indexOfField ( inKeyEvent.getSource () ) ) < fields.length - 1 &&
				 fields[lIndex].getText ().length () == segmentLength &&
				 fields[lIndex].getCaretPosition () == segmentLength &&
				 fields[lIndex].getSelectedText () == null && // ensure selection won't be destroyed
				 !skipFocusJump )
			{
				fields[lIndex].transferFocus ();
			}

		}
	}



	/**
	 * Implementation of the <code>KeyListener</code> interface.<br>
	 * See Swing API documentation for more information.
	 */
	public final void keyReleased ( KeyEvent e )
	{
	}



	/**
	 * Lock all editor fields. This results in editable = false on all those
	 * fields.
	 * 
	 * 
	 * @param inLockedDashes
	 *            Not used.
	 */
	public final void lockFields ( boolean inLockedDashes )
	{
		for ( int i = 0; i < fields.length; i++ )
		{
			fields[i].setEditable ( false );
		}
	}



	/**
	 * Make all editor fields non-opaque.
	 * 
	 * 
	 * @param inLockedDashes
	 *            Not used.
	 */
	public final void makeFieldsTransparent ( boolean inLockedDashes )
	{
		for ( int i = 0; i < fields.length; i++ )
		{
			fields[i].setOpaque ( false );
		}
	}



	/**
	 * Construct all the fields of the widget.
	 */
	private void buildFields ( String inOldNumber )
	{
		// build the fields
		fields = new JTextField[segmentCount];

		for ( int i = 0; i < fields.length; i++ )
		{
			fields[i] = new LicenseKeyField ( this, segmentLength );

			// Each field's document caps it at 5 characters and accepts only letters and digits.
			fields[i].setDocument ( new UpperCaseAlnumDocument ( segmentLength, null ) );

			fields[i].getDocument ().addDocumentListener ( this ); // report key changes

			(fields[i]).addCaretListener ( this ); // give them our listener for movement
			(fields[i]).addFocusListener ( this ); // select all on focus
			fields[i].addKeyListener ( this ); // moving between fields
		}

		// A serial of any length other than 20 is ignored, and the fields stay empty.
		if ( inOldNumber.length () == segmentCount * segmentLength )
		{
			for ( int i = 0; i < fields.length; i++ )
			{
				fields[i].setText ( inOldNumber.substring ( i * segmentLength, i * segmentLength + segmentLength ) );
			}
		}

		// build the separators
		dashes = new JLabel[segmentCount - 1];

		for ( int i = 0; i < dashes.length; i++ )
		{
			dashes[i] = new JLabel ( "-" );
		}

		// There are (4 << 2) - 1 = 15 columns. The last one is left at 0.0, so its width is 0.
		double[]	lColumnLayout =
			new double[(segmentCount << 2) - 1];

		double[]	lRowLayout = new double[]
		{
			0,
			TableLayout.PREFERRED,
			0
		};

		lColumnLayout[0] = 0;

		for ( int i = 1; i < lColumnLayout.length - 1; i++ )
		{
			// Odd columns hold the PREFERRED components and even columns are 6-pixel gaps. Fields
			// go in columns 1, 5, 9 and 13, and dashes in 3, 7 and 11.
			lColumnLayout[i] = ( i % 2 == 1 ? TableLayout.PREFERRED : 6 );
		}

		TableLayout	lTableLayout = new TableLayout ( lColumnLayout, lRowLayout );

		setLayout ( lTableLayout );

		if ( fields.length > 0 )
		{
			add ( fields[0], "1, 1" );

			for ( int i = 0; i < fields.length - 1; i++ )
			{
				add ( dashes[i], Integer.toString ( 3 + ( i << 2 ) ) + ", 1" );
				add ( fields[i + 1], Integer.toString ( 5 + ( i << 2 ) ) + ", 1" );
			}
		}

	}



	/**
	 * Find out what index a given JTextField has in the segmentfield array.
	 * 
	 * 
	 * @return The index of the field - if the field is found in the array. -1
	 *         if the field is not found in the array.
	 */
	private int indexOfField ( Object inFieldObject )
	{
		for ( int i = 0; i < fields.length; i++ )
		{
			if ( fields[i] == inFieldObject )
			{
				return i;
			}
		}

		return -1;
	}



	/**
	 * Scatter the string to the fields, if it is pasted into the first field.
	 * 
	 * @param inField
	 *            the field that is currently editing.
	 * @param inToken
	 *            string to distribute.
	 * 
	 * @return true, if the distribution was successful, false otherwise.
	 */
	static boolean distributeKey ( LicenseKeyPanel inLicenseKeyPanel, JTextField inField, String inToken )
	{
		String		lToken = inToken;

		int			lIndex;
		LicenseKeyPanel lLicenseKeyPanel = inLicenseKeyPanel;

		if ( ( ( lIndex = inLicenseKeyPanel.indexOfField ( inField ) ) == 0 ) )
		{
			String[]	lSegments = null;

			if ( lToken.indexOf ( '-' ) != -1 )
			{
				// first count the '-'
				int	lSeparatorCount = 0;

				for ( int i = 0, ii = lToken.length (); i < ii; i++ )
				{
					if ( lToken.charAt ( i ) == '-' )
					{
						lSeparatorCount++;
					}
				}

				// Exactly 3 dashes are needed. A missing trailing segment is caught later by the
				// segment count.
				if ( lSeparatorCount == lLicenseKeyPanel.segmentCount - 1 )
				{
					//	the number of separator matches
					ArrayList	lArrayList = new ArrayList ();

					while ( ( lIndex = lToken.indexOf ( '-' ) ) != -1 )
					{
						//	there are still '-' in the string...

						lArrayList.add ( lToken.substring ( 0, lIndex ) );
						lToken = lToken.substring ( lIndex + 1 );
					}

					if ( lToken.length () > 0 )
					{
						lArrayList.add ( lToken );
					}

					lSegments = (String[]) (lArrayList.toArray ( new String[lArrayList.size ()] ));
				}
			}
			else
			{
				// without separators the token is cut into pieces of the
				// segment length; it is accepted below if the number of
				// pieces matches the segment count.

				if ( lToken.length () % lLicenseKeyPanel.segmentLength != 0 || lToken.length () == 0 )
				{
				}
				else
				{
					lSegments = new String[lToken.length () / lLicenseKeyPanel.segmentLength];

					for ( int i = 0; i < lSegments.length - 1; i++ )
					{
						lSegments[i] = lToken.substring ( i * lLicenseKeyPanel.segmentLength, (i + 1) * lLicenseKeyPanel.segmentLength );
					}

					lSegments[lSegments.length - 1] = lToken.substring ( (
							lSegments.length - 1)
							* lLicenseKeyPanel.segmentLength );
				}
			}

			if ( lSegments != null )
			{
				if ( lSegments.length == lLicenseKeyPanel.segmentCount )
				{
					boolean	lOK = true;

					for ( int i = 0; i < lSegments.length; i++ )
					{
						// Empty or wrongly sized segments, for example "AAAA-BBBBBB-...", reject
						// the whole token.
						if ( lSegments[i].length () != lLicenseKeyPanel.segmentLength )
						{
							lOK = false;
							break;
						}
					}

					if ( lOK )
					{

						for ( int i = 0; i < lLicenseKeyPanel.fields.length; i++ )
						{
							// setText still goes through UpperCaseAlnumDocument. A segment with
							// other characters leaves that field empty, even though true is
							// returned.
							lLicenseKeyPanel.fields[i].setText ( lSegments[i] );
						}

						return true;
					}

					return false;
				}

				return false;
			}

			return false;
		}

		return false;
	}

}
