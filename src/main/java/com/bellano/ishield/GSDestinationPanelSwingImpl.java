/*
 * Swing page of an installer wizard where the user picks the install destination, sees required
 * and free disk space, and gets the Next button turned on or off. On Mac OS X without the Windows
 * style, the destination is split into an installation folder (colon-separated, set through
 * Browse) and an application folder (set through the modal Change dialog), each shown as a quoted
 * label. Everywhere else a single text field holds it. initialize builds the layout and entering
 * reloads it from the panel bean, both with m_editing false so the document listeners stay quiet.
 * Later edits to either layout re-run the status check, push the Unix-style result of
 * getDestination back to the bean, and refresh the free-space figure.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.CenterLayout;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.OS;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingWizardUI;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The swing panel implementation of the GSDestinationPanel.
 */
public class GSDestinationPanelSwingImpl extends GSDefaultSwingWizardPanelImpl implements ActionListener, DocumentListener {

    /**
     * super.build runs first. After it, the classes this panel loads are registered so the builder
     * can package them.
     */
    public void build(WizardBuilderSupport builder) {
    	super.build( builder );
    	//
        try {
			// Registers every class this panel loads at run time with the builder so it is
			// packaged into the installer; a class left off this list is missing at install time.
			builder.putClass(com.bellano.ishield.GSDefaultSwingWizardPanelImpl.class.getName());
	        builder.putClass(com.bellano.ishield.GSDestinationPanelSwingImpl.ChangeApplicationFolderDialog.class.getName());
	        builder.putClass(com.bellano.swing.CenterLayout.class.getName());
	        builder.putClass(com.bellano.swing.JMultiLineLabel.class.getName());
	        builder.putClass(com.bellano.util.OS.class.getName());
	        builder.putClass(com.bellano.ishield.DirectoryDialog.class.getName());
	        builder.putClass(com.bellano.ishield.DirectoryFileChooser.class.getName());
	        builder.putClass(com.bellano.ishield.DirectoryFileFilter.class.getName());
	        // Adds the TableLayout package, which the Mac split layout in initialize needs.
	        builder.putPackage("info.clearthought.layout", true);
	        GSServiceManager.putClasses( builder ); 
	        // OS.isMacOSX() is evaluated wherever build runs, so the Mac file service is packaged
	        // only when that check passes there.
	        if( OS.isMacOSX() )
	        {
	        	try
	        	{
		        	GSServiceManager.getServiceManager().putService(com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), builder );
	        	}
	        	catch( com.bellano.ishield.GSServiceException gssex )
	        	{
	        		// A failure to package the Mac service is only logged, so build itself still
	        		// completes.
	        		builder.logEvent( this, "err", gssex );
	        	}
	        }
        }
        catch( java.io.IOException ioex )
        {
        	// An IOException from any putClass or putPackage call skips every registration after
        	// it, including the Mac service, and is only logged.
        	builder.logEvent( this, "err", ioex );
        }
    }
    
    public void initialize(com.installshield.wizard.WizardBeanEvent evt)
    {
    	// Runs super.initialize first, then creates every component. Which layout is built depends
    	// on the platform and the panel's Windows-style flag.
    	super.initialize( evt );
    	
		JPanel jDestinationPanel = new JPanel();
        JPanel jInfoPanel = new JPanel();
     	m_jCaptionPane = new JPanel();
     	m_jCaptionPane.setLayout( new ColumnLayout() );
        m_jCaptionLabel = new JLabel();
        m_jMessageLabel = new JMultiLineLabel();
        m_jDestinationTextField = new JTextField();
        // The listener is attached before any text is set. The m_editing flag, still false until
        // the end of this method, keeps the initial setText calls from triggering status and
        // property updates.
        m_jDestinationTextField.getDocument().addDocumentListener( this );
        // An editable panel uses its description as the field's accessible name. A read-only panel
        // looks for a wizard bean with the id "getmodulebimserverinformationwizardaction" and uses
        // it to pick a more specific message.
        if( !getDestinationPanel().getReadOnly() )
        	m_jDestinationTextField.getAccessibleContext().setAccessibleName( resolveString(getDestinationPanel().getDescription()) );
        else
        {
        	// If no bean has that id, the read-only panel falls back to the plain description.
        	WizardBean wiz = getWizard().getWizardTree().findWizardBean( "getmodulebimserverinformationwizardaction" );
        	if( wiz != null )
        	{
   				// This cast throws ClassCastException if a bean with that id has some other type.
   				GetModuleBIMServerInformationWizardAction gmbsiwa = (GetModuleBIMServerInformationWizardAction)wiz;
        		// Only the exact string "found" counts as a match. Any other value keeps the plain
        		// description.
        		if( gmbsiwa.getOtherModuleFound().equals( "found" ) )
        		{
    				if( gmbsiwa.getOtherNewerModuleFound().equals( "found" ) )
    				{
			       		// The same localized expression, with the version concatenated in, becomes
			       		// both the accessible name and the panel's description. This overwrites
			       		// the description the panel held.
			       		m_jDestinationTextField.getAccessibleContext().setAccessibleName( resolveString("$L(GR_Strings, GSDestinationPanel.readOnlyModuleDescription, " + gmbsiwa.getVersion() + ")") );
			       		getDestinationPanel().setDescription( resolveString("$L(GR_Strings, GSDestinationPanel.readOnlyModuleDescription, " + gmbsiwa.getVersion() + ")") );        		
    				}
    				else
    				{
			       		m_jDestinationTextField.getAccessibleContext().setAccessibleName( resolveString("$L(GR_Strings, GSDestinationPanel.readOnlyDescription, " + gmbsiwa.getVersion() + ")") );
			       		getDestinationPanel().setDescription( resolveString("$L(GR_Strings, GSDestinationPanel.readOnlyDescription, " + gmbsiwa.getVersion() + ")") );        		
    				}
        		}
        		else
	        		m_jDestinationTextField.getAccessibleContext().setAccessibleName( resolveString(getDestinationPanel().getDescription()) );
        	}
        	else
        		m_jDestinationTextField.getAccessibleContext().setAccessibleName( resolveString(getDestinationPanel().getDescription()) );
        }
        m_jBrowseButton = new JButton();
        m_jBrowseButton.addActionListener( this );
        // The Browse button's accessible name comes from the product resources. It does not follow
        // browseCaption.
        m_jBrowseButton.getAccessibleContext().setAccessibleName( com.installshield.util.LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanelSwingImpl.browse" ) );
        // m_jChangeButton is created only for the Mac split layout. Everywhere else it stays null,
        // and the comparison in actionPerformed can never match it.
        if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
        {
         	m_jChangeButton = new JButton( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.change" ) );
            m_jChangeButton.addActionListener( this );
            m_jChangeButton.setAlignmentY( JButton.BOTTOM_ALIGNMENT );
        }
        // The same condition guards every use of m_jChangeButton, m_jInstallFolderLabel and
        // m_jAppFolderLabel. Outside this branch those fields are null.
        if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
        {
            JPanel jBrowsePanel = new JPanel();
            JPanel jChangePanel = new JPanel();
        	//
            jBrowsePanel.setLayout( new BorderLayout() );
            // Docking the button at SOUTH lines it up with the bottom of the rows it spans, which
            // is the folder-value row rather than the heading.
            jBrowsePanel.add( m_jBrowseButton, BorderLayout.SOUTH );
            jChangePanel.setLayout( new BorderLayout() );
            jChangePanel.add( m_jChangeButton, BorderLayout.SOUTH );
            // With gap 2, the column spec gives a filling label column, a 6-pixel gap and a
            // preferred-width button column.
            double border = 0;
            double gap = 2;
            double[] columns = {border,
            	               TableLayout.FILL,
            	               3 * gap,
            	               TableLayout.PREFERRED,
            	               border};
            // The row indices run 1 heading, 3 install value, 5 heading, 7 app value, 9 message.
            // Between them the spacers are 2, 8, 2 and 12 pixels. The "x,y" and "x1,y1,x2,y2"
            // constraints below refer to these indices.
            double[] rows =   {border,
            	               TableLayout.PREFERRED,
            	               gap,
            	               TableLayout.PREFERRED,
            	               4 * gap,
            	               TableLayout.PREFERRED,
            	               gap,
            	               TableLayout.PREFERRED,
            	               6 * gap,
            	               TableLayout.PREFERRED,
            	               border};
            jDestinationPanel.setBorder( BorderFactory.createEmptyBorder( 6, 0, 0, 0 ) );
            jDestinationPanel.setLayout( new TableLayout( columns, rows ) );
            jDestinationPanel.add( new JLabel( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.installationFolderLabel" ) ), "1,1" );
            jDestinationPanel.add( m_jInstallFolderLabel = new JMultiLineLabel(), "1,3" );
            jDestinationPanel.add( new JLabel( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.applicationFolderLabel" ) ), "1,5" );
            jDestinationPanel.add( m_jAppFolderLabel = new JMultiLineLabel(), "1,7" );
            // "3,1,3,3" places the Browse panel in column 3 across rows 1 to 3, beside the
            // installation-folder heading and value.
            jDestinationPanel.add( jBrowsePanel, "3,1,3,3" );
            jDestinationPanel.add( jChangePanel, "3,5,3,7" );
            // "1,9,3,9" stretches the message across columns 1 to 3 on the last content row.
            jDestinationPanel.add( m_jMessageLabel, "1,9,3,9" );
            // Listening to the labels' documents means setInstallationFolder and
            // setApplicationFolder trigger the same status refresh as typing does, once m_editing
            // is true.
            m_jInstallFolderLabel.getDocument().addDocumentListener( this );
            m_jInstallFolderLabel.setBorder(BorderFactory.createEmptyBorder( 0, 10, 0, 0 ));
            m_jAppFolderLabel.getDocument().addDocumentListener( this );
            m_jAppFolderLabel.setBorder(BorderFactory.createEmptyBorder( 0, 10, 0, 0 ));
        }
        else
        {
	        // The single-field layout stacks the caption, the text field, a right-aligned Browse
	        // button and the message in one column.
	        jDestinationPanel.setLayout( new ColumnLayout() );
	     	jDestinationPanel.add( Spacing.createVerticalSpacing(6) );
	     	jDestinationPanel.add( m_jCaptionPane, ColumnConstraints.createHorizontalFill() );
	     	jDestinationPanel.add( m_jDestinationTextField, ColumnConstraints.createHorizontalFill() );
	     	jDestinationPanel.add( Spacing.createVerticalSpacing(4) );
	     	jDestinationPanel.add( m_jBrowseButton, ColumnConstraints.createRightAlign() );
	     	jDestinationPanel.add( Spacing.createVerticalSpacing(8) );
	     	jDestinationPanel.add( m_jMessageLabel, ColumnConstraints.createHorizontalFill() );
        }
        //
        if( getDestinationPanel().getReadOnly() )
        {
            m_jBrowseButton.setVisible( false );
            if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
            	m_jChangeButton.setVisible( false );
            else
            	m_jDestinationTextField.setEnabled( false );
        }
        //
		JPanel jInfoPanelL = new JPanel();
        JPanel jInfoPanelR = new JPanel();
			jInfoPanelL.setBorder( BorderFactory.createEmptyBorder( 3, 4, 3, 0 ) );
			jInfoPanelL.setLayout( new ColumnLayout() );
			jInfoPanelL.add( new JLabel( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.requiredDiskSpaceForFullInstall" )), ColumnConstraints.createLeftAlign());
			jInfoPanelL.add( new JLabel( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.currentFreeDiskSpace" )), ColumnConstraints.createLeftAlign());
			jInfoPanelR.setBorder( BorderFactory.createEmptyBorder( 3, 0, 3, 4 ));
			jInfoPanelR.setLayout( new ColumnLayout() );
			jInfoPanelR.add( m_jRequiredDiskSpaceLabel = new JLabel(), ColumnConstraints.createRightAlign() );
			jInfoPanelR.add( m_jFreeDiskSpaceLabel = new JLabel(), ColumnConstraints.createRightAlign() );
		jInfoPanel.setBorder( BorderFactory.createEtchedBorder() );
		jInfoPanel.setLayout( new BorderLayout() );
		jInfoPanel.add( jInfoPanelL, BorderLayout.CENTER );
		jInfoPanel.add( jInfoPanelR, BorderLayout.EAST );
        // The destination area takes the center and the disk-space box is pinned to the bottom of
        // the content pane.
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( jDestinationPanel, BorderLayout.CENTER );
        getContentPane().add( jInfoPanel, BorderLayout.SOUTH );
        //
        m_editing = false;
        // Disk-space values are not filled here; entering sets them each time the panel is shown.
        setDestination();
        setDestinationStatus();
        setDestinationCaption();
        setBrowseCaption();
        m_editing = true;
        //
        revalidate();
    }	

    /**
     * Called when the panel is entered.
     */
    public void entering( WizardBeanEvent evt )
    {
    	// Logs entry only when a bean with the id "gslogall" exists in the wizard tree.
    	GSLogAll gslogall = null;
    	WizardBean wiz = getPanel().getWizardTree().findWizardBean( "gslogall" );
    	if( wiz != null )
    		gslogall = (GSLogAll)wiz;
    	if( gslogall != null )
    		gslogall.log( "GSDestinationPanelSwingImpl entering (id:" + getPanel().getBeanId() + ")" );

		// Reset feature selection
        resetFeaturesSelection();
        
        // The destination is reloaded from the bean on every entry, replacing whatever was shown
        // before. Listeners stay off while the fields are refilled.
        m_editing = false;
        setDestination();
        setDestinationStatus();
        setRequiredDiskSpace();
        setFreeDiskSpace();
        m_editing = true;
        //
        setDestinationProperty();
        revalidate();
    }
    
    /**
     * After super handles it, only the two caption property names cause a local refresh; any other
     * name is left to super.
     */
    public void propertyChanged(String s) {
        super.propertyChanged(s);

        if ( s.equals("destinationCaption") ) {
            setDestinationCaption();
        } else if ( s.equals("browseCaption") ) {
            setBrowseCaption();
        }
    }

    public void addNotify() {
        super.addNotify();
        // Lays the panel out again once it has a native peer.
        revalidate();
    }

    /**
     * Called when the "Browse" button or "Change" is pressed.
     */
    public void actionPerformed(ActionEvent e) {
        File  destination;
        // The cast assumes the wizard UI is a SwingWizardUI.
        SwingWizardUI ui = (SwingWizardUI)getPanel().getWizard().getUI();

        if (ui != null) {
            // Default colors are restored before any dialog opens and the wizard colors are
            // reapplied at the end, so every dialog in between uses the default colors.
            ui.restoreDefaultColors();
        }

        if (e.getSource() == m_jBrowseButton) {
            // Show the destination browse dialog.
            if ((destination = browseForDestinationDirectory()) != null) {
            	// In the Mac split layout Browse replaces only the installation folder and keeps
            	// the application folder. In the other layout it replaces the whole destination.
            	if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
	            {
                   	try {
        				// Uses the canonical path when it can be computed, otherwise the path as
        				// returned by the dialog.
        				setInstallationFolder( destination.getCanonicalPath() );
        			} catch( IOException ioex ) {
            			setInstallationFolder( destination.getPath() );
            		}
	            }
	            else
	            {
					try {
	                    setDestination( destination.getCanonicalPath() );
	                } catch (IOException ioex) {
	                    // couldn't get the canonical path, just use regular path
	                    setDestination( destination.getPath() );
	                }
	                // Focusing the field and selecting its text lets the user type straight over
	                // the chosen path.
	                m_jDestinationTextField.requestFocus();
	                m_jDestinationTextField.selectAll();
	            }
				// The inline message has already been refreshed by the document listeners. This
				// call can also pop up a dialog, which happens only in the Mac split layout.
				checkDestinationStatus();
            }
        }
        else if( e.getSource() == m_jChangeButton )
        {
        	// Show the app folder dialog.
            String appFolder = ChangeApplicationFolderDialog.showChangeApplicationFolderDialog( (Frame)SwingUtilities.getAncestorOfClass( java.awt.Frame.class, this ), getApplicationFolder() );
            if( appFolder != null )
            {
                setApplicationFolder( appFolder );
				checkDestinationStatus();
            }
        }

        if (ui != null) {
            ui.setWizardColors();
        }
    }

    /**
     * Each of the three listener callbacks runs the same steps in the same order: the status and
     * Next button, then the bean's edited destination, then the free space. All three are skipped
     * while m_editing is false.
     */
    public void changedUpdate( DocumentEvent evt ) {
    	if( m_editing )
    	{
	        setDestinationStatus();
    		setDestinationProperty();
    		setFreeDiskSpace();
    	}
    }

    /**
     * Called when the user edits the text box.
     */
    public void insertUpdate( DocumentEvent evt ) {
    	// Same steps as changedUpdate, run when text is inserted.
    	if( m_editing )
    	{
	        setDestinationStatus();
	        setDestinationProperty();
	        setFreeDiskSpace();
    	}
    }

    /**
     * Same steps as changedUpdate, run when text is removed.
     */
    public void removeUpdate( DocumentEvent evt ) {
        if (m_editing) {
        	setDestinationStatus();
            setDestinationProperty();
            setFreeDiskSpace();
        }
    }

    private GSDestinationPanel getDestinationPanel() {
        // The cast assumes the owning panel is a GSDestinationPanel.
        return (GSDestinationPanel)getPanel();
    }

    /**
     * Returns the destination currently contained in the edit field
     */
    private String getDestination() {
    	// Mac split layout: the two labels are joined and converted. Mac Windows style: the field
    	// is converted. Other platforms: the trimmed field text is returned as is.
    	if( OS.isMacOSX() )
    	{
    		if( !getDestinationPanel().getWindowsStyle() )
    		{
	        	// Combine installation folder & Application folder fields
	        	String destination = getInstallationFolder();
	            // A colon is added only when the installation folder lacks a trailing one and the
	            // application folder is non-empty. For example, "Disk:Apps" plus "Tool" gives
	            // "Disk:Apps:Tool", and "Disk:Apps:" plus "Tool" gives the same.
	            if( !destination.endsWith( ":" ) && getApplicationFolder().length() > 0 )
	            	destination += ":";
	            destination += getApplicationFolder();
	        	// Return destination folder
	        	if( destination.trim().length() > 0 )
	        	{
	                // If the service cannot be obtained, the error is logged and an empty string
	                // is returned, so callers see an empty destination.
	                GSMacFileUtilsService mfService = null;
			        // Access GSMacFileUtilsService
			        try
			        { mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getDestinationPanel() ); }
			        catch( GSServiceException gssex )
			        { logEvent( this, "err", gssex ); }
			        //
	                if( mfService != null )
	                	return mfService.toUnxStylePath( destination );
	                else
	                	return "";
	        	}
	        	else
	        		return "";
    		}
    		else
    		{
	        	// Read destination folder
	            String destination = m_jDestinationTextField.getText().trim();
	        	// The colon is appended even to empty text, so the emptiness check below always
	        	// passes. An empty field is therefore converted from ":".
	        	if( !destination.endsWith( ":" ) )
	        		destination += ':';
	        	// Return destination folder
	        	if( destination.trim().length() > 0 )
	        	{
	                GSMacFileUtilsService mfService = null;
			        // Access GSMacFileUtilsService
	            	try
	        		{ mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getDestinationPanel() ); }
			        catch( GSServiceException gssex )
			        { logEvent( this, "err", gssex ); }
			        //
	                if( mfService != null )
	                	return mfService.toUnxStylePath( destination );
	                else
	                	return "";
	        	}
	        	else
	        		return "";
    		}
    	}
    	else
    		return m_jDestinationTextField.getText().trim();
    }
    
    /**
     * Sets the destination in the edit field
     */
    private void setDestination() {
        // resolveString expands placeholders in the bean's destination before it is shown.
        setDestination( resolveString(getDestinationPanel().getDestination()) );
    }
    
    private void setDestination( String destination ) {
        String dest = destination;

    	// Conversion happens only on Mac and only when the string contains the platform separator.
    	// Any other string goes straight into the text field, even in the Mac split layout.
    	if( OS.isMacOSX() && dest.indexOf( File.separatorChar ) != -1 )
    	{
    		// Convert UNX style path to HFS style path
        	if( !getDestinationPanel().getWindowsStyle() )
        	{
	    	    try
	    	    {
    				com.bellano.ishield.services.GSMacFileUtilsService mfService = (com.bellano.ishield.services.GSMacFileUtilsService)GSServiceManager.getServiceManager().getService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), getPanel() );
    				// If the service lookup fails, dest keeps the unconverted input. Other
    				// throwables are printed and ignored.
    				dest = mfService.toHfsStylePath( destination );
			    }
			    catch( com.bellano.ishield.GSServiceException gssex ) {}
			    catch( Throwable th )
			    { th.printStackTrace(); }
	            //
	        	String installFolder = dest;
	        	String appFolder = "";
	            int index;
	            // The string is split at its last colon. "Disk:Apps:Tool" gives the installation
	            // folder "Disk:Apps" and the application folder "Tool". A string with no colon
	            // becomes the installation folder, with an empty application folder.
	            if( (index = dest.lastIndexOf( ':' )) != -1 )
	            {
		            installFolder = dest.substring( 0, index );
		            appFolder = dest.substring( index + 1 );
	            }
	        	// Set installation folder
	        	m_jInstallFolderLabel.setText( "\"" + installFolder + "\"" );
	        	// Set application folder
	            m_jAppFolderLabel.setText( "\"" + appFolder + "\"" );
        	}
        	else
        	{
	    	    try
	    	    {
    				com.bellano.ishield.services.GSMacFileUtilsService mfService = (com.bellano.ishield.services.GSMacFileUtilsService)GSServiceManager.getServiceManager().getService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), getPanel() );
    				dest = mfService.toHfsStylePath( destination );
			    }
			    catch( com.bellano.ishield.GSServiceException gssex ) {}
			    catch( Throwable th )
			    { th.printStackTrace(); }
	            //
		        // Set destination folder
		        m_jDestinationTextField.setText( dest );
        	}
    	}
    	else
    		m_jDestinationTextField.setText( dest );
    }
    
   	/**
   	 * Strips one leading and one trailing character when the text starts with a quote. For
   	 * example, "\"Disk:Apps\"" becomes Disk:Apps. Unquoted text is returned as is.
   	 */
   	private String getInstallationFolder()
   	{
   		String installFolder = m_jInstallFolderLabel.getText();
   		if( installFolder.startsWith( "\"" ) )
    		return installFolder.substring( 1, installFolder.length() - 1 );
    	else
    		return installFolder;
    }
    
    /**
     * Converts the given path to colon-separated form when the Mac service is available, otherwise
     * stores it unchanged. Setting the label fires its document listener.
     */
    private void setInstallationFolder( String installFolder )
    {
	    try
	    {
    		com.bellano.ishield.services.GSMacFileUtilsService mfService = (com.bellano.ishield.services.GSMacFileUtilsService)GSServiceManager.getServiceManager().getService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), getPanel() );
    		// A failed service lookup leaves installFolder as passed in.
    		installFolder = mfService.toHfsStylePath( installFolder );
	    }
		catch( com.bellano.ishield.GSServiceException gssex ) {}
    	// Set installation folder
    	m_jInstallFolderLabel.setText( "\"" + installFolder + "\"" );
    	//
        revalidate();
        repaint();
    }
    
    private String getApplicationFolder()
   	{
   		String appFolder = m_jAppFolderLabel.getText();
   		if( appFolder.startsWith( "\"" ) )
    		return appFolder.substring( 1, appFolder.length() - 1 );
    	else
    		return appFolder;
    }
    
    /**
     * Stored without conversion and wrapped in quotes, which getApplicationFolder strips again.
     */
    private void setApplicationFolder( String appFolder )
    {
    	// Set application folder
    	m_jAppFolderLabel.setText( "\"" + appFolder + "\"" );
        revalidate();
        repaint();
    }
    
    /**
     * The first branch is taken on Mac OS X only, where the system-volume option applies. The
     * non-empty check is tied to the Mac split layout.
     */
    private void checkDestinationStatus() {
        // Check status.
    	if( getDestinationPanel().getOnlySystemVolume() && !systemVolumeSelected() )
    	{
	        // The dialog appears only in the Mac split layout. Off Mac, systemVolumeSelected
	        // returns true, so this branch is never entered.
	        if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
		        showErrorMessage( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationNonSystemVolumeMac" ) );
    	}
        else if ( getDestinationPanel().getCheckEmptyDestinationDirectory() && !isDestinationDirectoryEmpty() && OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() ) {
	        // The arguments are the application folder first and the installation folder second,
	        // each wrapped in quotes here.
	        showErrorMessage( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationNonEmptyErrorMessageMac", new String[] {"\"" + getApplicationFolder() + "\"", "\"" + getInstallationFolder() + "\""} ) );
        }
    }
    
    /**
     * Checks the status of the destination independent on
     * whether the destination directory exists or not then activates the next
     * button as appropriate.
     */
    private void setDestinationStatus() {
    	// This refreshes the inline message and the Next button without opening a dialog. A
    	// non-system volume turns Next off, whatever the read-only state. Next is enabled again
    	// only on the non-read-only path, when empty-folder checking is on or only the system
    	// volume is allowed.
    	if( getDestinationPanel().getOnlySystemVolume() && !systemVolumeSelected() ){
			if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
			{
				m_jMessageLabel.setForeground( Color.red );
		        // Passes the label texts directly, and those already carry their quotes.
		        m_jMessageLabel.setText( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationNonSystemVolumeMac", new String[] {m_jAppFolderLabel.getText(),m_jInstallFolderLabel.getText()} ) );
			}
			//
			setNextButtonEnabled( false );
		    revalidate();
	        repaint();
    	} else {
	        if ( !getDestinationPanel().getReadOnly() )
	        {
		        // isDestinationDirectoryEmpty returns true whenever empty-folder checking is off,
		        // so empty is false only when the check is on and content was found.
		        boolean empty = isDestinationDirectoryEmpty();
		      
				if( OS.isMacOSX() && !getDestinationPanel().getWindowsStyle() )
				{
			        if(  getDestinationPanel().getCheckEmptyDestinationDirectory() && !empty ) {
						m_jMessageLabel.setForeground( Color.red );
				        m_jMessageLabel.setText( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationNonEmptyMessageMac", new String[] {m_jAppFolderLabel.getText(),m_jInstallFolderLabel.getText()} ) );
				    } else {
						m_jMessageLabel.setForeground( UIManager.getColor("Label.foreground") );
						// resolve $P(displayName) independent from checking if this is a directory or not
				    	String _displayName = resolveString("$P(displayName)");
				    	// Resolving $P(displayName) through resolveString is separate from the
				    	// folder check. The path shown is the two folders joined by a colon inside
				    	// one pair of quotes.
				    	m_jMessageLabel.setText( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationMessage", new String[] {_displayName,"\"" + getInstallationFolder() + ":" + getApplicationFolder() + "\""} ) );
				    }
		        } else {
			        if(  getDestinationPanel().getCheckEmptyDestinationDirectory() && !empty ) {
						m_jMessageLabel.setForeground( Color.red );
				        m_jMessageLabel.setText( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.destinationNonEmptyMessageWin" ) );
						// In the single-field layout the message is shown only for the non-empty
						// error and hidden otherwise.
						m_jMessageLabel.setVisible( true );
				    } else {
						m_jMessageLabel.setVisible( false );
					}
		        }
	            // Example: with checking on, a non-empty folder gives setNextButtonEnabled(false)
	            // and an empty one gives true. With checking off and only the system volume
	            // allowed, Next is turned on. With both off, the button is left as it was.
	            if (getDestinationPanel().getCheckEmptyDestinationDirectory())
    		        setNextButtonEnabled( empty );
	            else if (getDestinationPanel().getOnlySystemVolume())
	            	setNextButtonEnabled( true );
	        }
	        //
			revalidate();
	        repaint();
    	}
    }

    /**
     * On Mac OS X, any path outside /Volumes counts as the system volume. On other platforms the
     * option does not apply, and every path counts as the system volume.
     */
    private boolean systemVolumeSelected(){
    	String intermediate = getDestination();
    	if( OS.isMacOSX() )
    	{
    		// "/Volumes/Ext/Tool" is treated as another volume. "/Applications/Tool", or an empty
    		// result from a failed getDestination, counts as the system volume.
    		if( !intermediate.startsWith( "/Volumes" ) )
    			return true;
    		else
    			return false;
    	}
    	else
    		return true;
    }
    
    /**
     * Shows the total bytes required by the root of the "/product.xml" tree. A ServiceException is
     * logged and leaves the label's previous text.
     */
    private void setRequiredDiskSpace()
    {
    	com.installshield.product.service.product.ProductService ps = null;
    	try
    	{ ps = (com.installshield.product.service.product.ProductService)getDestinationPanel().getServices().getService( "productService" ); }
    	catch( com.installshield.wizard.service.ServiceException sex )
    	{ logEvent( this, "err", sex ); }
		if( ps != null )
		{
			try
			{ m_jRequiredDiskSpaceLabel.setText( com.installshield.util.FileUtils.formatSizeAsBytes(ps.getRequiredBytes("/product.xml", ps.getProductTreeRoot("/product.xml")).getTotalBytes()) ); }
			catch( com.installshield.wizard.service.ServiceException sex )
			{ logEvent( this, "err", sex ); }
		}
    }	
	
    /**
     * Sets the text for free disk space label and it is properly set according
     * to the location selected as destination.
     */
    private void setFreeDiskSpace() {
        // Picks the Mac volume lookup or the generic partition lookup based on the platform alone.
        if( OS.isMacOSX() )
        	setFreeDiskSpaceImplMac();
        else
        	setFreeDiskSpaceImpl();
    }
    
    /**
     * Builds the colon-separated path from the labels, or takes the field text, which
     * setDestination has already converted on Mac. It then looks up the free space of the volume
     * that holds it. Any miss along the way leaves 0.
     */
    private void setFreeDiskSpaceImplMac()
    {
    	String destination;
    	if( !getDestinationPanel().getWindowsStyle() )
    	{
	    	destination = getInstallationFolder().trim();
	        // Unlike getDestination, this test trims the application folder before checking
	        // whether it is empty.
	        if( !destination.endsWith( ":" ) && getApplicationFolder().trim().length() > 0 )
	            destination += ":";
	        destination += getApplicationFolder();
    	}
    	else
    		destination = m_jDestinationTextField.getText();
        long availableBytes = 0;
        String volume;
        
        if( destination != null && destination.trim().length() > 0 )
        {
        	// Access GSMacFileUtilsService
            GSMacFileUtilsService mfService = null;
            try
            { mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getDestinationPanel() ); }
            catch( GSServiceException gssex )
            { logEvent( this, "err", gssex ); }
            //
            if( mfService != null )
            {
                // The volume name taken from the path is matched case-insensitively against the
                // listed volumes. Only the first match is used.
                if( (volume = mfService.getVolumeFromHfsPath( destination )) != null )
                {
                	String[] volumes = mfService.listVolumes();
                	for( int i = 0;i < volumes.length;i++ )
                	{
                		if( volumes[i].equalsIgnoreCase( volume ) )
                		{
                			availableBytes = mfService.getVolumeFreeBytes( volumes[i] );
                			break;
                		}
                	}
                }
            }
        }
        
        // Update free space label.
        m_jFreeDiskSpaceLabel.setText( com.installshield.util.FileUtils.formatSizeAsBytes( availableBytes ) );
    }
    
    /**
     * Passes the untrimmed field text to the file service. The service picks the partition that
     * holds the text from the list of partition names.
     */
    private void setFreeDiskSpaceImpl() {
        String destination = m_jDestinationTextField.getText();
        com.installshield.wizard.service.file.FileService fs = null;
        long availableBytes = 0;

        if ( destination != null && destination.trim().length() > 0 ) {

            try {
                fs = (com.installshield.wizard.service.file.FileService)getDestinationPanel().getServices().getService("fileService");
            } catch( com.installshield.wizard.service.ServiceException sex ) {
                logEvent( this, "err", sex );
            }

            if ( fs != null ) {
                try {
                    String partitions[] = fs.getPartitionNames();
                    String partitionName = fs.getPartitionName( destination, partitions );

                    // A null or blank partition name means the path matched no partition.
                    if ( partitionName != null && partitionName.trim().length() > 0 ) {
                        availableBytes = fs.getPartitionFreeSpace( partitionName );
                    } else {
                        // set available bytes to 0 as can't find partition
                        availableBytes = 0;
                    }
                } catch( com.installshield.wizard.service.ServiceException sex ) {
                    // A service error while querying also shows 0 free bytes.
                    availableBytes = 0;
                }
            }
        }

        // update free space label
        m_jFreeDiskSpaceLabel.setText( com.installshield.util.FileUtils.formatSizeAsBytes( availableBytes ) );
    }

    private void setDestinationCaption() {
        // MnemonicString separates the mnemonic marker from the caption. The marked character
        // becomes the label's mnemonic and focuses the text field.
        MnemonicString ms = new MnemonicString( resolveString(getDestinationPanel().getDestinationCaption()) );

        m_jCaptionLabel.setText( ms.toString() );
        //
        if ( ms.isMnemonicSpecified() ) {
            m_jCaptionLabel.setDisplayedMnemonic( ms.getMnemonicChar() );
            m_jCaptionLabel.setLabelFor( m_jDestinationTextField );
        } else {
            m_jCaptionLabel.setDisplayedMnemonic(0);
            m_jCaptionLabel.setLabelFor(null);
        }
        // Clearing first lets repeated caption changes replace the label instead of stacking
        // copies. The caption pane is placed only in the single-field layout.
        m_jCaptionPane.removeAll();
		m_jCaptionPane.add( m_jCaptionLabel, ColumnConstraints.createHorizontalFill() );
		m_jCaptionPane.add( Spacing.createVerticalSpacing(4) );
		m_jCaptionPane.revalidate();
        m_jCaptionPane.repaint();
    }

    private void setBrowseCaption() {
        MnemonicString ms = new MnemonicString( resolveString(getDestinationPanel().getBrowseCaption()) );

		// The caption is padded with two spaces on each side. The mnemonic is cleared when none is
		// marked.
		m_jBrowseButton.setText( "  " + ms.toString() + "  " );
        if ( ms.isMnemonicSpecified() ) {
            m_jBrowseButton.setMnemonic( ms.getMnemonicChar() );
        } else {
            m_jBrowseButton.setMnemonic(0);
        }
    }
    
    /**
     * Sets destination directory of the bean.
     */
    private void setDestinationProperty()
    {
     	// On Mac the bean receives the Unix-style path from getDestination, which is empty when
     	// conversion is unavailable.
     	getDestinationPanel().setEditedDestination( getDestination() );
    }
    
    /**
     * Sets the enabled state of the Next button.
     */
    private void setNextButtonEnabled( boolean enable ) {
        // Does nothing unless the UI is a SwingWizardUI with a Next control. The button is touched
        // only when its state actually changes.
        if ( getDestinationPanel().getWizard().getUI() instanceof SwingWizardUI ) {
            SwingWizardUI ui = (SwingWizardUI)getDestinationPanel().getWizard().getUI();
            if (ui.getNavigationController().next() != null) {
                Component nextButton = ui.getNavigationController().next();

                if (nextButton.isEnabled() != enable) {
                    nextButton.setEnabled(enable);
                    nextButton.repaint();
                }
            }
        }
    }

    /**
     * Shows the destination browse dialog.
     */
    private File browseForDestinationDirectory() {
    	// The choice depends on the platform only. The Windows-style flag does not affect which
    	// dialog is used.
    	if( OS.isMacOSX() )
	        return browseForDestinationDirectoryImplMac();
    	else
    			return browseForDestinationDirectoryImpl();
    }
    
    /**
     * Returns null when the panel has no Frame ancestor or when the dialog's getDirectory is null.
     */
    private File browseForDestinationDirectoryImplMac() {
    	Frame parentFrame = (Frame)javax.swing.SwingUtilities.getAncestorOfClass( java.awt.Frame.class, this );
    	if( parentFrame != null )
    	{
	        DirectoryDialog d = new DirectoryDialog( parentFrame );
			d.setFilenameFilter( new DirectoryFileFilter() );
			d.setTitle( com.installshield.util.LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
	        d.show();
	        if( d.getDirectory() != null )
	        	return new File( d.getDirectory() );
    	}
    	return null;
    }

    /**
     * The chooser opens with the parent of the current destination selected. For example,
     * "C:\Apps\Tool" preselects "C:\Apps". A null is returned unless the user approves.
     */
    private File browseForDestinationDirectoryImpl() {
        File destination = new File( getDestination() );
        DirectoryFileChooser jFileChooser = new DirectoryFileChooser();
        jFileChooser.setAcceptAllFileFilterUsed( false );
        jFileChooser.setApproveButtonText( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.FileChooser.choose" ) );
        jFileChooser.setDialogTitle( com.installshield.util.LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "DirectoryInputComponent.selectDirectory" ) );
        jFileChooser.setFileFilter( new DirectoryFileFilter() );
        jFileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        jFileChooser.setSelectedFile( destination.getParentFile() );
        if( jFileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
            return jFileChooser.getSelectedFile();
        else
            return null;
    }

    /**
     * Checks whether the target installation directory is empty.
     */
    private boolean isDestinationDirectoryEmpty() {
        boolean empty = true;

        if ( getDestinationPanel().getCheckEmptyDestinationDirectory() ) {
            // A configured no-check directory exempts only that exact location from the content
            // check. The two fallback branches below apply the same rules without the exemption.
            if ( getDestinationPanel().getNoCheckDirectory().length() > 0 ) {
                String noCheckDirectoryLocation = resolveString( getDestinationPanel().getNoCheckDirectory() );
                if ( noCheckDirectoryLocation.length() > 0 ) {
                    File destinationDirectory = new File( getDestination() );
                    if ( destinationDirectory.exists() ) {
                        if ( destinationDirectory.isDirectory() ) {
                            // compare destinationDirectory with the No Check Directory, if they are the same then return true
                            File noCheckDirectoryFile = new File( noCheckDirectoryLocation );

                            // Absolute paths are compared case-insensitively. For example,
                            // "/opt/Tool" matches a no-check value of "/OPT/tool", and that
                            // directory counts as empty even if it has files.
                            if ( destinationDirectory.getAbsolutePath().compareToIgnoreCase( noCheckDirectoryFile.getAbsolutePath() ) == 0 ) {
                                // same directory, ok to install
                                empty = true;
                            } else {
                                // check for contents.
                                String filelist[] = destinationDirectory.list();
                                empty = (filelist == null || filelist.length == 0);
                            }
                        } else {
                            empty = false;
                        }
                    } else {
                        empty = true;
                    }
                } else {
                    File destinationDirectory = new File( getDestination() );
                    if ( destinationDirectory.exists() ) {
                        if ( destinationDirectory.isDirectory() ) {
                            String filelist[] = destinationDirectory.list();
                            empty = (filelist == null || filelist.length == 0);
                        } else {
                            empty = false;
                        }
                    } else {
                        empty = true;
                    }
                }
            } else {
                File destinationDirectory = new File( getDestination() );
                if ( destinationDirectory.exists() ) {
                    if ( destinationDirectory.isDirectory() ) {
                        String filelist[] = destinationDirectory.list();
                        empty = (filelist == null || filelist.length == 0);
                    } else {
                        empty = false;
                    }
                } else {
                    empty = true;
                }
            }
        }

        return empty;
    }

    private void showErrorMessage( String message ) {
        // The caption always comes from the product resources. Only the message varies.
        String caption = com.installshield.util.LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory");
        try {
            // show message
            getDestinationPanel().getWizard().getServices().displayUserMessage( caption, message, 4 );
        } catch ( com.installshield.wizard.service.ServiceException se ) {
            // A failure to display the message becomes an unchecked Error that escapes the calling
            // event handler.
            throw new Error("Failed to show error message.");
        }
    }
        
    /**
     * Marks every visible feature of the product as active again.
     */
    private void resetFeaturesSelection()
    {
    	// Any ServiceException, whether from the lookup, the tree fetch or the walk, is swallowed,
    	// leaving the selection as it was.
    	com.installshield.product.service.product.ProductService ps;
		
    	try
		{
			ps = (com.installshield.product.service.product.ProductService)getDestinationPanel().getServices().getService( "productService" );
			// Gets the "/product.xml" tree with a null second argument and walks it from the root.
			com.installshield.product.ProductTree t = ps.getSoftwareObjectTree( "/product.xml", null );
            com.installshield.product.ProductBean root = t.getRoot();
            ReadChildren( ps, t, root );
		}
		catch( com.installshield.wizard.service.ServiceException e )
		{
		}
    }
    
    /**
     * Depth-first walk over the product tree. It descends into every child, feature or not. Each
     * feature whose "visible" property is true gets "active" set to the string "True".
     */
    private void ReadChildren( com.installshield.product.service.product.ProductService ps, com.installshield.product.ProductTree t, com.installshield.product.ProductBean root )
    {
    	int c = t.getChildCount( root );
    	for( int i = 0; i < c; i++ )
    	{
    		try
    		{
    			com.installshield.product.ProductBean b = t.getChild( root, i );
				if( b instanceof com.installshield.product.ProductFeature )
				{
					String beanId = b.getBeanId();
					// The "visible" property must come back as a Boolean, or the cast fails.
					Boolean Visible = (Boolean)ps.getProductBeanProperty("/product.xml", beanId, "visible");
					if( Visible.booleanValue() )
					{
						String Active = "True";
						ps.setProductBeanProperty("/product.xml", beanId, "active", Active);
					}
				}
				ReadChildren( ps, t, b );
    		}
    		catch( com.installshield.wizard.service.ServiceException e )
    		{
    			// A service error stops the loop over the remaining siblings at this level. The
    			// caller's level then moves on to its own next child.
    			break;
    		}
    	}
    }

    /**
     * Holds the caption label. It is filled by setDestinationCaption and shown only in the
     * single-field layout.
     */
    private JPanel m_jCaptionPane;
    private JLabel m_jCaptionLabel;
    /**
     * Always created, but part of the visible layout only outside the Mac split layout.
     */
    private JTextField m_jDestinationTextField;
    /**
     * Quoted installation folder, present only in the Mac split layout and null otherwise.
     */
    private JMultiLineLabel m_jInstallFolderLabel;
    private JButton m_jBrowseButton;
    //
    private JMultiLineLabel m_jAppFolderLabel;
    /**
     * Present only in the Mac split layout and null otherwise.
     */
    private JButton m_jChangeButton;
    //
    private JMultiLineLabel m_jMessageLabel;
    /**
     * Filled by setRequiredDiskSpace and setFreeDiskSpace when the panel is entered.
     */
    private JLabel m_jRequiredDiskSpaceLabel;
    private JLabel m_jFreeDiskSpaceLabel;
    //
    private boolean m_editing;

	/**
	 * Modal dialog for editing the application folder. The OK button, which is also the Enter key
	 * through the default button, records OK. Any other action records CANCEL.
	 */
	private static class ChangeApplicationFolderDialog extends JDialog implements ActionListener
    {
        public final static int CANCEL = 0;
        public final static int OK = 1;

        private JTextField m_jApplicationFolderTextField;
        private JButton m_jOkButton;
        private JButton m_jCancelButton;
        /**
         * The int default of 0 equals CANCEL, so closing the window without pressing a button also
         * counts as cancel.
         */
        private int m_result;
    
        private ChangeApplicationFolderDialog( Frame parent )
        {
            // The dialog is modal, so setVisible(true) in showChangeApplicationFolderDialog blocks
            // until actionPerformed hides it.
            super( parent, true );
            initComponents();
        }
        
        public String getApplicationFolder()
        { return m_jApplicationFolderTextField.getText(); }

        public void setApplicationFolder( String appFolder )
        { m_jApplicationFolderTextField.setText( appFolder ); }
        
        public int getResult()
        { return m_result; }
        
        private void initComponents()
        {
        	setResizable( false );
            setTitle( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.ChangeApplicationFolderDialog.title" ) );
            // Button panel
            JPanel jInnerButtonPanel = new JPanel();
            JPanel jOuterButtonPanel = new JPanel();
            m_jOkButton = new JButton( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.ChangeApplicationFolderDialog.ok" ) );
            m_jOkButton.addActionListener( this );
            m_jOkButton.setDefaultCapable( true );
            m_jCancelButton = new JButton( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.ChangeApplicationFolderDialog.cancel" ) );
            m_jCancelButton.addActionListener( this );
            m_jCancelButton.setDefaultCapable( false );
            // A one-row grid with a 5-pixel gap gives both buttons equal width, with Cancel on the
            // left and OK on the right. CenterLayout centers the pair.
            jInnerButtonPanel.setLayout( new GridLayout( 1, 2, 5, 0 ) );
            jInnerButtonPanel.add( m_jCancelButton );
            jInnerButtonPanel.add( m_jOkButton );
            jOuterButtonPanel.setLayout( new CenterLayout() );
            jOuterButtonPanel.add( jInnerButtonPanel );

            // Center panel
            JPanel jEditPanel = new JPanel();
            JPanel jCenterPanel = new JPanel();
            jEditPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 10, 0 ) );
            jEditPanel.setLayout( new BorderLayout() );
            jEditPanel.add( m_jApplicationFolderTextField = new JTextField(), BorderLayout.CENTER );
            jCenterPanel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
            jCenterPanel.setLayout( new BorderLayout() );
            jCenterPanel.add( new JFlowLabel( com.installshield.util.LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.ChangeApplicationFolderDialog.message" ) ), BorderLayout.NORTH );
            jCenterPanel.add( jEditPanel, BorderLayout.CENTER );
            jCenterPanel.add( jOuterButtonPanel, BorderLayout.SOUTH );
            // Content pane
            getContentPane().setLayout( new BorderLayout() );
            getContentPane().add( jCenterPanel, BorderLayout.CENTER );
            // Pressing Enter in the field activates OK.
            getRootPane().setDefaultButton( m_jOkButton );
            pack();
        }
        
        public void actionPerformed( ActionEvent e )
        {
        	if( e.getSource() == m_jOkButton )
				m_result = OK;
			else
				m_result = CANCEL;
			setVisible( false );
			// The result is recorded before hiding, so the blocked caller reads it as soon as
			// setVisible(true) returns.
			dispose();
        }

		/**
		 * Returns the field text exactly as typed when OK was pressed, or null otherwise.
		 */
		public static String showChangeApplicationFolderDialog( Frame parent, String appFolder )
		{
			ChangeApplicationFolderDialog dlg = new ChangeApplicationFolderDialog( parent );
			dlg.setApplicationFolder( appFolder );
			// The size must be set before center runs, because center reads getSize.
			dlg.setSize( dlg.getPreferredSize() );
			center( dlg );
			dlg.setVisible( true );
			if( dlg.getResult() == OK )
				return dlg.getApplicationFolder();
			else
				return null;
		}

		/**
		 * Example: parent bounds (100, 50, 800, 600) and a 300x120 dialog give the center point
		 * (500, 350) and the origin (350, 290). With no parent, the screen center is used instead.
		 */
		private static void center( Window c )
		{
			Dimension s = c.getSize(), ss;
			Point cp;
			
			if( c.getParent() == null )
			{
				ss = Toolkit.getDefaultToolkit().getScreenSize();
				cp = new Point( ss.width / 2, ss.height / 2 );
			}
			else
			{
				Rectangle pb = c.getParent().getBounds();
				cp = new Point( pb.x + pb.width / 2, pb.y + pb.height / 2 );
			}
			c.setBounds( cp.x - s.width / 2, cp.y - s.height / 2, s.width, s.height );
		}
    }
}
