/*
 * Builds and runs an installer wizard panel that customizes the toolkit's Swing user-input panel:
 * directory and file fields get a text box plus a browse button, labels can show an image or red
 * text, and list fields take enabled state and row count from the panel. Path text boxes carry
 * their field as a document property, and the document listener methods copy typed text back into
 * the field's value once entering() has set m_editing. Browse buttons open a native AWT dialog on
 * Mac OS X and a JFileChooser elsewhere, and write the choice through setPathFieldValue(File). On
 * Mac OS X the field value holds a Unix-style path while the text box shows an HFS-style path,
 * converted by a lazily fetched file-utilities service.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.OS;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class GSUserInputPanelSwingImpl extends UserInputPanelSwingImpl
{
	/**
	 * Key under which each path text box's Document stores its UserInputField, so a DocumentEvent
	 * can be traced back to the field it edits.
	 */
	private static final String FIELD_PROPERTY = "field";
	/**
	 * actionPerformed compares only against the directory command; any other command, including
	 * the file one, opens a file browser.
	 */
	private static final String DIRECTORY_ACTION_COMMAND = "directory";
	private static final String FILE_ACTION_COMMAND = "file";

	/**
	 * Cached file-utilities service; null until getMacFileUtilsService() obtains it.
	 */
	private GSService m_mfService;
	/**
	 * Starts false, so document events are ignored until entering() runs; setPathFieldValue(File)
	 * also clears it briefly while it rewrites a text box.
	 */
	private boolean m_editing;
	
	public void build( WizardBuilderSupport support )
	{
		super.build( support );
		
		// Every putClass shares one try, so an IOException from any of them skips the later ones
		// and the Mac service registration, and is only logged.
		try
		{
			// make sure that UserInputPanelSwingImpl is resident
			support.putClass( com.installshield.wizardx.panels.UserInputPanelSwingImpl.class.getName() );
			support.putClass( com.bellano.ishield.DirectoryDialog.class.getName() );
			support.putClass( com.bellano.ishield.DirectoryFileChooser.class.getName() );
			support.putClass( com.bellano.ishield.DirectoryFileFilter.class.getName() );
			support.putClass( com.bellano.swing.JMultiLineLabel.class.getName() );
			support.putClass( com.bellano.util.OS.class.getName() );
			
			GSServiceManager.putClasses( support );
			
			// The Mac service is added only when the build itself runs on Mac OS X; a service
			// failure is logged and the build continues.
			if( OS.isMacOSX() )
			{
				try
				{
					GSServiceManager.getServiceManager().putService( GSMacFileUtilsService.NAME, support );
				}
				catch( GSServiceException gssex )
				{
					support.logEvent( this, "err", gssex );
				}
			}
		}
		catch( IOException ioex )
		{
			support.logEvent( this, "err", ioex );
		}
	}

	public void initialize( WizardBeanEvent evt )
	{
		super.initialize( evt );
		
		// make the border of the first scroll pane etched
		
		Component c = null;
		// Only direct children of the content pane are checked, and the loop stops at the first
		// JScrollPane, so any later scroll panes keep their border.
		for( int i=0, cc=getContentPane().getComponentCount(); i < cc; i++ )
		{
			if( ( c = getContentPane().getComponent( i ) ) instanceof JScrollPane )
			{
				( (JScrollPane)c ).setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
				break;
			}
		}
	}
	
	public void entering( WizardBeanEvent evt )
	{
		super.entering( evt );
		
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = null;
		// Logging happens only if the wizard tree holds a bean with id "gslogall".
		if( ( wizardBean = getPanel().getWizardTree().findWizardBean( "gslogall" ) ) != null )
		{
			gsLogAll = (GSLogAll)wizardBean;
		}
		if( gsLogAll != null )
			gsLogAll.log( new StringBuffer().append( "GSUserInputPanelSwingImpl" ).append( " " ).append( "entering (id:" ).append( getPanel().getBeanId() ).append( ")" ).toString() );
		
		// manage JList enabled etc
		
		GSUserInputPanel panel = (GSUserInputPanel)getPanel();
		UserInputField[] fields = panel.getFields();
		JList jList = null;
		boolean changed = false;
		for( int i=0; i<fields.length; i++ )
		{
			// only list fields (type 9)
			if( fields[ i ].getType() != 9 )
				continue;
			
			// getComponentForField may return null for a list field with no registered component,
			// and that field is skipped.
			jList = (JList)getComponentForField( fields[ i ] );
			if( jList != null )
			{
				jList.setEnabled( panel.getListFieldsEnabled() );
				jList.setVisibleRowCount( panel.getListFieldsVisibleRowCount() );
				
				changed = true;
			}
		}
		
		// Layout and painting are redone only when at least one list was changed.
		if( changed )
		{
			revalidate();
			repaint();
		}
		
		// From here on, edits in path text boxes are written back to their fields.
		m_editing = true;
	}

	protected JComponent createDirectory( UserInputField field )
	{
		// The text box fills the width and the browse button sits right-aligned, spaced by
		// getBrowseButtonSpacing().
		JPanel jDirectoryPanel = new JPanel( new ColumnLayout( getBrowseButtonSpacing() ) );
		JTextField jDirectoryTextField = new JTextField();
		
		MnemonicString mnemonic = new MnemonicString( resolveString( new StringBuffer().append( "  " ).append( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "browseWithMn" ) ).append( "  " ).toString() ) );
		JButton jDirectoryBrowseButton = new JButton( mnemonic.toString() );
		// With no mnemonic in the resolved string, the mnemonic is cleared to 0.
		if( mnemonic.isMnemonicSpecified() )
			jDirectoryBrowseButton.setMnemonic( mnemonic.getMnemonicChar() );
		else
			jDirectoryBrowseButton.setMnemonic( 0x0 );
		
		jDirectoryTextField.getAccessibleContext().setAccessibleName( resolveString( field.getCaption() ) );
		
		// document listener
		jDirectoryTextField.getDocument().addDocumentListener( this );
		// changedUpdate, insertUpdate and removeUpdate read this property to find the field being
		// edited.
		jDirectoryTextField.getDocument().putProperty( FIELD_PROPERTY, field );
			
		String dir = resolveString( field.getValue() );
		// A null or blank value leaves the box empty; a relative value such as "apps" becomes
		// absolute against the current working directory, for example "/home/user/apps" when the
		// process runs in /home/user.
		if( dir != null && dir.trim().length() > 0 )
		{
			// try to make the directory absolute
			dir = new File( dir ).getAbsolutePath();
			
			// make the path HFS style
			if( OS.isMacOSX() )
				dir = toHfsPath( dir );
			
			jDirectoryTextField.setText( dir );
		}
		
		jDirectoryBrowseButton.addActionListener( this );
		jDirectoryBrowseButton.getAccessibleContext().setAccessibleName( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "UserInputPanelSwingImpl.directoryBrowseName" ) );
		jDirectoryBrowseButton.setActionCommand( DIRECTORY_ACTION_COMMAND );
		
		// add them to jDirectoryPanel
		jDirectoryPanel.add
		(
			jDirectoryTextField,
			ColumnConstraints.createHorizontalFill()
		);
		jDirectoryPanel.add
		(
			jDirectoryBrowseButton,
			ColumnConstraints.createRightAlign()
		);
		
		// we are done
		setComponentPerField( jDirectoryTextField, field );
		// Only the text box is registered as the field's component, so getComponentForField
		// returns it rather than the surrounding panel.
		setFieldPerComponent( field, jDirectoryTextField );
		// The button is mapped to the field as well, so actionPerformed can find the field from
		// the button that fired.
		setFieldPerComponent( field, jDirectoryBrowseButton );
		return jDirectoryPanel;
	}

	protected JComponent createFile( UserInputField field )
	{
		JPanel jFilePanel = new JPanel( new ColumnLayout( getBrowseButtonSpacing() ) );
		JTextField jFileTextField = new JTextField();
		JButton jFileBrowseButton = new JButton( new StringBuffer().append( "  " ).append( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "browse" ) ).append( "  " ).toString() );
		
		jFileTextField.getAccessibleContext().setAccessibleName( resolveString( field.getCaption() ) );
		
		// document listener
		jFileTextField.getDocument().addDocumentListener( this );
		jFileTextField.getDocument().putProperty( FIELD_PROPERTY, field );
			
		String file = resolveString( field.getValue() );
		// Unlike directory fields, a file value is shown as given and not made absolute first.
		if( file != null && file.trim().length() > 0 )
		{
			// make the path HFS style
			if( OS.isMacOSX() )
				file = toHfsPath( file );
			
			jFileTextField.setText( file );
		}
		
		jFileBrowseButton.addActionListener( this );
		jFileBrowseButton.getAccessibleContext().setAccessibleName( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "UserInputPanelSwingImpl.fileBrowseName" ) );
		jFileBrowseButton.setActionCommand( FILE_ACTION_COMMAND );
		
		// add them to jFilePanel
		jFilePanel.add
		(
			jFileTextField,
			ColumnConstraints.createHorizontalFill()
		);
		jFilePanel.add
		(
			jFileBrowseButton,
			ColumnConstraints.createRightAlign()
		);
		
		// we are done
		setComponentPerField( jFileTextField, field );
		setFieldPerComponent( field, jFileTextField );
		// As in createDirectory, the button maps back to the field for actionPerformed.
		setFieldPerComponent( field, jFileBrowseButton );
		return jFilePanel;
	}
	
	protected JComponent createLabel( UserInputField field )
	{
		if( field.getName().equals( "labelForImage" ) )
		{
			GSUserInputPanel panel = (GSUserInputPanel)getPanel();
			String imageInLabel = panel.getImageInLabel();
			
			// Only the last path segment is used: "images/logo.gif" gives "logo.gif", and a name
			// with no '/' gives -1 here, so substring(0) keeps it whole.
			int pos = imageInLabel.lastIndexOf( (int)'/' );
			imageInLabel = imageInLabel.substring( pos+1 );
			
			URL u = null;
			try
			{
				// A lookup failure counts as a missing image and falls through to the text label
				// below.
				u = panel.getResource( imageInLabel );
			}
			catch( IOException ioex )
			{
				u = null;
			}
			
			if( u != null )
			{
				Image image = Toolkit.getDefaultToolkit().createImage( u );
				JLabel jLabel = new JLabel( new ImageIcon( image ) );

				setComponentPerField( jLabel, field );
				setFieldPerComponent( field, jLabel );
				
				return( jLabel );
			}
			else
			{
				// Without an image resource the label shows the field's resolved value as text.
				JMultiLineLabel jLabel = new JMultiLineLabel( resolveString( field.getValue() ) );
				jLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
				
				setComponentPerField( jLabel, field );
				setFieldPerComponent( field, jLabel );
				
				return( jLabel );
			}
		}
		else
		{
			JMultiLineLabel jLabel = new JMultiLineLabel( resolveString( field.getValue() ) );
			jLabel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
			
			// we're done here
			setComponentPerField( jLabel, field );
			setFieldPerComponent( field, jLabel );

			// A field named "redNote" is drawn in red; all other text labels keep the default
			// color.
			if( field.getName().equals( "redNote" ) )
			{
				jLabel.setForeground( Color.red );
			}

			return jLabel;
		}
	}
	
	/**
	 * <P>When browse for a directory or file is clicked.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		// get the field
		UserInputField field = getFieldForComponent( (JComponent)evt.getSource() );
		// Events from components with no registered field are ignored.
		if( field != null )
		{
			// Default colors are restored while the dialog is open, then setWizardColors()
			// reapplies the wizard colors after it closes.
			SwingWizardUI wizardUI = (SwingWizardUI)getPanel().getWizard().getUI(); 
			if( wizardUI != null )
				wizardUI.restoreDefaultColors();
			
			File selected = null;
			File result = null;
			
			// A null or blank value opens the browser with no preselected path.
			if( field.getValue() != null && field.getValue().trim().length() > 0 )
				selected = new File( resolveString( field.getValue() ) );
			
			// check for action command
			if( evt.getActionCommand().equals( DIRECTORY_ACTION_COMMAND ) )
			{
				// browse for a directory
				result = browseForDirectory( selected );
			}
			else
			{
				// browse for a file
				result = browseForFile( selected );
			}
			
			// A cancelled dialog gives null and leaves the field and text box as they were.
			if( result != null )
				setPathFieldValue( field, result );
			
			if( wizardUI != null )
				wizardUI.setWizardColors();
		}
	}
	
	public void changedUpdate( DocumentEvent evt )
	{
		if( m_editing )
		{
			// Path fields, types 5 and 4, take the whole document text as their value; other field
			// types go to the superclass handler.
			UserInputField field = (UserInputField)evt.getDocument().getProperty( FIELD_PROPERTY );
			// types 5 and 4 are the path fields
			if( field.getType() != 5 && field.getType() != 4 )
				super.changedUpdate( evt );
			else
			{
				try
				{
					// The full text from 0 to the document length is read on every edit, not just
					// the changed part.
					setPathFieldValue( field, evt.getDocument().getText( 0, evt.getDocument().getLength() ) );
				}
				catch( BadLocationException blex )
				{
				}
			}
		}
	}
	
	public void insertUpdate( DocumentEvent evt )
	{
		if( m_editing )
		{
			UserInputField field = (UserInputField)evt.getDocument().getProperty( FIELD_PROPERTY );
			// Same routing as changedUpdate: path fields store the whole text, others go to the
			// superclass.
			if( field.getType() != 5 && field.getType() != 4 )
				super.changedUpdate( evt );
			else
			{
				try
				{
					setPathFieldValue( field, evt.getDocument().getText( 0, evt.getDocument().getLength() ) );
				}
				catch( BadLocationException blex )
				{
				}
			}
		}
	}
	
	public void removeUpdate( DocumentEvent evt )
	{
		if( m_editing )
		{
			UserInputField field = (UserInputField)evt.getDocument().getProperty( FIELD_PROPERTY );
			// Same routing as changedUpdate: path fields store the whole text, others go to the
			// superclass.
			if( field.getType() != 5 && field.getType() != 4 )
				super.changedUpdate( evt );
			else
			{
				try
				{
					setPathFieldValue( field, evt.getDocument().getText( 0, evt.getDocument().getLength() ) );
				}
				catch( BadLocationException blex )
				{
				}
			}
		}
	}
	
	private GSService getMacFileUtilsService()
	{
		// The service is fetched once and cached; a failed lookup is logged and leaves the field
		// null, so the next call tries again.
		if( m_mfService == null )
		{
			try
			{
				m_mfService = GSServiceManager.getServiceManager().getService( GSMacFileUtilsService.NAME, getPanel() );
			}
			catch( GSServiceException gssex )
			{
				logEvent( this, "err", gssex );
			}
		}
		return m_mfService;
	}
	
	private String toHfsPath( String path )
	{
		GSMacFileUtilsService mfService = (GSMacFileUtilsService)getMacFileUtilsService();
		if( mfService != null )
			return mfService.toHfsStylePath( path );
		// Returns null when the service cannot be obtained.
		return null;
	}
	
	private String toUnxPath( String path )
	{
		GSMacFileUtilsService mfService = (GSMacFileUtilsService)getMacFileUtilsService();
		if( mfService != null )
			return mfService.toUnxStylePath( path );
		// Returns null when the service cannot be obtained, which setPathFieldValueImplMac(String)
		// turns into an empty value.
		return null;
	}
	
	private File browseForDirectory( File selected )
	{
		// check the OS
		if( OS.isMacOSX() )
		{
			// compute and return the directory
			return browseForDirectoryImplMac( selected );
		}
		else
		{
			// compute and return the directory
			return browseForDirectoryImpl( selected );
		}
	}
	
	private File browseForDirectoryImplMac( File selected )
	{
		// Both Mac dialogs need a Frame owner; with no Frame ancestor no dialog is shown and null
		// is returned.
		Frame parent = ( Frame )SwingUtilities.getAncestorOfClass( java.awt.Frame.class, this );
		if( parent != null )
		{
			DirectoryDialog dd = new DirectoryDialog( parent );
			dd.setFilenameFilter(new DirectoryFileFilter() );
			dd.setTitle( LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
			if( selected != null )
				dd.setDirectory( selected.getAbsolutePath() );

			dd.show();
			// A null directory is taken as a cancel.
			if( dd.getDirectory() != null )
				return new File( dd.getDirectory() );
		}
		
		// we are done
		return null;
	}
	
	private File browseForDirectoryImpl( File selected )
	{
		DirectoryFileChooser jFileChooser = new DirectoryFileChooser();
		// The all-files filter is removed and selection is limited to directories, so only folders
		// can be approved.
		jFileChooser.setAcceptAllFileFilterUsed( false );
		jFileChooser.setApproveButtonText( LocalizedStringResolver.resolve( "GR_Strings", "GSDestinationPanel.FileChooser.choose" ) );
		jFileChooser.setDialogTitle( LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
		jFileChooser.setFileFilter( new DirectoryFileFilter() );
		jFileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		if( selected != null )
			jFileChooser.setSelectedFile( selected );
		
		// Any result other than APPROVE_OPTION, such as cancel, returns null.
		if( jFileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			return jFileChooser.getSelectedFile();
		
		// we are done
		return null;
	}
	
	private File browseForFile( File selected )
	{
		// check the OS
		if( OS.isMacOSX() )
		{
			// compute and return the file
			return browseForFileImplMac( selected );
		}
		else
		{
			// compute and return the file
			return browseForFileImpl( selected );
		}
	}
	
	private File browseForFileImplMac( File selected )
	{
		Frame parent = ( Frame )SwingUtilities.getAncestorOfClass( java.awt.Frame.class, this );
		if( parent != null )
		{
			FileDialog fd = new FileDialog( parent );
			fd.setTitle( LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
			if( selected != null )
				fd.setFile( selected.getAbsolutePath() );
				
			fd.show();
			// FileDialog leaves getFile() null on cancel; otherwise the chosen name is joined to
			// the dialog's directory.
			if( fd.getFile() != null && fd.getFile().length() > 0 )
				return new File( fd.getDirectory(),  fd.getFile() );
		}
		
		// we are done
		return null;
	}
	
	private File browseForFileImpl( File selected )
	{
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setApproveButtonText( LocalizedStringResolver.resolve( "GR_Strings", "GSDestinationPanel.FileChooser.choose" ) );
		jFileChooser.setDialogTitle( LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
		jFileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		if( selected != null )
			jFileChooser.setSelectedFile( selected );
		
		if( jFileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			return jFileChooser.getSelectedFile();
		
		// we are done
		return null;
	}
	
	private void setPathFieldValue( UserInputField field, File f )
	{
		// disable the updates
		m_editing = false;
		
		try
		{
			// check the operating system
			if( OS.isMacOSX() )
			{
				// perform the set operation
				setPathFieldValueImplMac( field, f );
			}
			else
			{
				// perform the set operation
				setPathFieldValueImpl( field, f );
			}
		}
		finally
		{
			// enable the updates
			m_editing = true;
		}
	}
	
	private void setPathFieldValueImplMac( UserInputField field, File f )
	{
		field.setValue( f.getAbsolutePath() );
		if( getComponentForField( field ) instanceof JTextComponent )
		{
			JTextComponent jTextComponent = (JTextComponent)getComponentForField( field );
			// The value keeps the Unix-style absolute path while the text box shows its HFS form;
			// the text is selected and focused so the user can see or replace it.
			jTextComponent.setText( toHfsPath( field.getValue() ) );
			jTextComponent.selectAll();
			jTextComponent.requestFocus();
		}
	}
	
	private void setPathFieldValueImpl( UserInputField field, File f )
	{
		// The value is the absolute path of the chosen file, shown as is in the text box, which is
		// then selected and given focus.
		field.setValue( f.getAbsolutePath() );
		if( getComponentForField( field ) instanceof JTextComponent )
		{
			JTextComponent jTextComponent = (JTextComponent)getComponentForField( field );
			jTextComponent.setText( field.getValue() );
			jTextComponent.selectAll();
			jTextComponent.requestFocus();
		}
	}
	
	/**
	 * <P>Stores the text typed into a path field in the field's value.
	 */
	private void setPathFieldValue( UserInputField field, String text )
	{
		// check the operating system
		if( OS.isMacOSX() )
		{
			// perform the set operation
			setPathFieldValueImplMac( field, text );
		}
		else
		{
			// perform the set operation
			setPathFieldValueImpl( field, text );
		}
	}
	
	private void setPathFieldValueImplMac( UserInputField field, String text )
	{
		// Typed HFS text is converted to a Unix-style path before it is stored; if conversion
		// fails, the value is set to an empty string.
		String path = toUnxPath( text );
		if( path != null )
			field.setValue( path );
		else
			field.setValue( "" );
	}
	
	private void setPathFieldValueImpl( UserInputField field, String text )
	{
		// Outside Mac OS X the typed text is stored verbatim, with no trimming and no resolving.
		field.setValue( text );		
	}

}
