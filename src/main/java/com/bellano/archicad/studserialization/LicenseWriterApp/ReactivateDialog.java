/*
 * Shows the current serial read-only and lets the user edit the user name, type a new four-segment
 * key and see the outcome. The constructor uses TableLayout to build three areas: description text
 * with a renewal link, the name and key inputs, and the buttons. It routes both buttons to
 * actionPerformed. Reactivate passes the key and name to Main.PerformActivate and shows a message
 * for the result code. On success or close the window hides and calls Main.ActivationFinished,
 * which ends the process. All visible text comes from a shared properties bundle loaded on first
 * use.
 */
package com.bellano.archicad.studserialization.LicenseWriterApp;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 *  Displays a reactivate dialog to let customer enter a new serial number.
 */
public final class ReactivateDialog extends JFrame implements ActionListener
{
	private String			serialNumber;
	private String			userName;
	/**
	 * Set just before each ActivationFinished call; true only after PerformActivate returned 0.
	 */
	private boolean			activated = false;
	private Main			main;



	private LicenseKeyPanel	keyPanel;
	private JTextField		usernameField;


	/**
	 * Shared by all instances and filled lazily by loadBundle.
	 */
	private static ResourceBundle	messages;



	public ReactivateDialog (
		long inNumberOfRemainingDays,
		String inUserName,
		String inSerialNumber,
		Main inMain )
	{
		super ();

		serialNumber = inSerialNumber;
		userName = inUserName;
		main = inMain;

		setResizable ( false );
		setTitle ( localize ( "ReactivateDialog.Title" ) );

		JButton	reactivateButton	= new JButton ( localize ( "ReactivateDialog.Reactivate" ) );
		JButton	closeButton			= new JButton ( localize ( "ReactivateDialog.Close" ) );

		// Odd rows hold the description, content, separator and buttons; even rows are fixed pixel
		// gaps.
		double[]		lRowDescriptions = new double[]
		{
			10,			// top border
			TableLayout.PREFERRED,
			15,
			TableLayout.PREFERRED,
			15,
			TableLayout.PREFERRED,
			15,
			TableLayout.PREFERRED,
			10,		// bottom border
		};

		// The two FILL columns split spare width equally, which centres column 2, where the button
		// panel sits.
		double[]		lColumnDescriptions = new double[]
		{
			20,			// left border
			TableLayout.FILL,
			TableLayout.PREFERRED,
			TableLayout.FILL,
			20,			// right border
		};

		TableLayout lTableLayout = new TableLayout ( lColumnDescriptions,
							                                     lRowDescriptions );

		JPanel lContentPanel = new JPanel ();

		// Rows 0-1 hold the name, 3-4 the old serial, 6-7 the new key and 9 the hint. Rows 2 and 5
		// are 15-pixel gaps and row 8 is a 5-pixel gap.
		double[]		lContentRowDescriptions = new double[]
													   {
			TableLayout.PREFERRED,
			TableLayout.PREFERRED,
			15,
			TableLayout.PREFERRED,
			TableLayout.PREFERRED,
			15,
			TableLayout.PREFERRED,
			TableLayout.PREFERRED,
			5,
			TableLayout.PREFERRED
		};

		double[]		lContentColumnDescriptions = new double[]
												{
			15,
			TableLayout.PREFERRED,
			TableLayout.FILL
		};

		TableLayout lContentTableLayout =  new TableLayout ( lContentColumnDescriptions, lContentRowDescriptions );
		lContentPanel.setLayout ( lContentTableLayout );

		JLabel lNewNumberLabel = new JLabel ( localize ( "ReactivateDialog.NewSerialLabel" ) );
		lNewNumberLabel.setFont ( lNewNumberLabel.getFont ().deriveFont ( Font.BOLD ) );

		// An empty initial number leaves all segments blank, since the panel loads only a string
		// of the full 20-character key length.
		keyPanel = new LicenseKeyPanel ( 5, 4, "" );

		// The constraint gives start column, start row, end column and end row, so this spans
		// columns 0-1 of row 6 and leaves the FILL column 2 empty.
		lContentPanel.add ( lNewNumberLabel, "0,6,1,6" );
		lContentPanel.add ( keyPanel, "0,7,1,7" );

		JLabel usernameLabel = new JLabel ( localize ( "ReactivateDialog.UsernameLabel" ) );
		usernameLabel.setFont ( usernameLabel.getFont ().deriveFont ( Font.BOLD ) );

		usernameField = new JTextField ( userName );


		lContentPanel.add ( usernameLabel, "0,0,2,0" );
		lContentPanel.add ( usernameField, "0,1,1,1" );

		JLabel oldNumberLabel = new JLabel ( localize ( "ReactivateDialog.OldSerialLabel" ) );
		oldNumberLabel.setFont ( oldNumberLabel.getFont ().deriveFont ( Font.BOLD ) );
		// The old serial fills the segments only when it is exactly 20 characters, otherwise they
		// stay blank. Locking and transparency make it read as plain text.
		LicenseKeyPanel oldKeyPanel = new LicenseKeyPanel ( 5, 4, serialNumber );
		oldKeyPanel.lockFields ( false );
		oldKeyPanel.makeFieldsTransparent ( false );

		lContentPanel.add ( oldNumberLabel, "0,3,2,3" );
		lContentPanel.add ( oldKeyPanel, "0,4,1,4" );

		JLabel preCautionLabel = new JLabel ( localize ( "ReactivateDialog.SuggestLabel" ) );


		lContentPanel.add ( preCautionLabel, "1,9,2,9" );

		JPanel	buttonPanel = new JPanel ();
		// One row and two columns with a 30-pixel horizontal gap; close is added first, so it sits
		// on the left.
		buttonPanel.setLayout ( new GridLayout ( 1, 2, 30, 0 ) );
		buttonPanel.add ( closeButton );
		buttonPanel.add ( reactivateButton );
		reactivateButton.setDefaultCapable ( true );
		closeButton.addActionListener ( this );
		// actionPerformed dispatches on these command strings, so they must match the ones
		// compared there.
		closeButton.setActionCommand ( "quit" );
		reactivateButton.addActionListener ( this );
		reactivateButton.setActionCommand ( "reactivate" );

		JPanel descPanel = new JPanel ();

		TableLayout descLayout = new TableLayout (
			new double[] { TableLayout.FILL, },
			new double[]
			{
				TableLayout.PREFERRED, 15, TableLayout.PREFERRED,
				7, TableLayout.PREFERRED, 7,
				TableLayout.PREFERRED
			} );

		descPanel.setLayout ( descLayout );

		JLabel welcomeLabel = new JLabel ( localize ( "ReactivateDialog.Welcome" ) );
		welcomeLabel.setFont ( welcomeLabel.getFont ().deriveFont ( Font.BOLD ) );
		descPanel.add ( welcomeLabel, "0,0" );

		com.bellano.ui.LabelTextArea lLongText = new com.bellano.ui.LabelTextArea ( localize ( "ReactivateDialog.Longtext" ) );


		descPanel.add ( lLongText, "0, 2" );

		// The current serial is appended as the query value without URL encoding.
		final String renewLink = "https://myarchicad.com/renew.aspx?SN=" + serialNumber;
		com.bellano.ui.LinkTextPane lRenewLink = new com.bellano.ui.LinkTextPane ( renewLink, renewLink );


		descPanel.add ( lRenewLink, "0,4" );

		com.bellano.ui.LabelTextArea lLongText2 = new com.bellano.ui.LabelTextArea ( localize ( "ReactivateDialog.Longtext2" ) );
		descPanel.add ( lLongText2, "0,6" );


		getContentPane ().setLayout ( lTableLayout );

		getContentPane ().add ( descPanel, "1, 1, 3, 1" );
		getContentPane ().add ( lContentPanel, "1, 3, 3, 3" );
		getContentPane ().add ( new JSeparator (), "1, 5, 3, 5" );

		// A single cell at column 2, row 7, so the button panel keeps its preferred width between
		// the FILL columns.
		getContentPane ().add ( buttonPanel, "2, 7" );

		pack ();
	}



	/**
	 * Synchronized so that concurrent first calls load the bundle only once. The base name is this
	 * class's package plus ".Main", resolved through getBundle's locale lookup. On
	 * MissingResourceException it prints the trace and returns null, and the next call tries
	 * again.
	 */
	private static synchronized ResourceBundle loadBundle ()
	{
		if ( messages == null )
		{
			try
			{
				final String	lPackageName = ReactivateDialog.class.getName ();

				messages = PropertyResourceBundle.getBundle ( lPackageName.substring ( 0, lPackageName.lastIndexOf ( '.' ) ) + ".Main" );
			}
			catch ( MissingResourceException inMissingResourceException )
			{
				inMissingResourceException.printStackTrace ();
			}
		}

		return messages;
	}



	/**
	 * getString throws MissingResourceException when the key is absent from the bundle.
	 */
	private static String localize ( String inKey )
	{
		final ResourceBundle	lResourceBundle = loadBundle ();

		return lResourceBundle.getString ( inKey );
	}



	/**
	 * Implementing the <code>ActionListener</code> interface of the
	 * <code>Buttons</code>.
	 */
	public final void actionPerformed ( ActionEvent inActionEvent )
	{
		// Closing hides the window, and ActivationFinished then exits with status 12.
		if ( inActionEvent.getActionCommand ().equals ( "quit" ) )
		{
			setVisible ( false );

			activated = false;

			main.ActivationFinished ( activated );

			return;
		}
		else if ( inActionEvent.getActionCommand ().equals ( "reactivate" ) )
		{
			// The key is the 20-character string from getLicenseKey, with segments space-padded
			// and no dashes. The name is whatever the field holds at click time.
			long	lActivateResult = main.PerformActivate ( keyPanel.getLicenseKey (), usernameField.getText () );

			if ( lActivateResult == 0 )
			{
				JOptionPane.showMessageDialog ( this,
												localize ( "SerialNumberThankYou.Message" ),
												localize ( "ReactivateDialog.Title" ),
												JOptionPane.INFORMATION_MESSAGE );
				setVisible ( false );

				activated = true;

				main.ActivationFinished ( activated );
			}
			else if ( lActivateResult == 2 )
			{
				// Code 2 means the license file could not be written; the window stays open so the
				// user can try again.
				JOptionPane.showMessageDialog ( this,
												localize ( "CannotWriteLicenseFile.Message" ),
												localize ( "ReactivateDialog.Title" ),
												JOptionPane.ERROR_MESSAGE );
			}
			else
			{
				// Every other non-zero code, including 1, is reported as an invalid serial and
				// keeps the window open.
				JOptionPane.showMessageDialog ( this,
												localize ( "SerialNumberInvalid.Message" ),
												localize ( "ReactivateDialog.Title" ),
												JOptionPane.ERROR_MESSAGE );
			}
		}
	}
}
