package com.bellano.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.UIManager;

public final class LinkTextPane extends JTextPane {
	
	private static Color linkColor = Color.blue;

	/**
	 * Constructor.
	 * 
	 * @param linkText the label text
	 * @param linkURL the url
	 */
	public LinkTextPane( String linkText, String linkURL ) {
		setContentType( "text/html" );
		setText( "<html><body><a href=\"" + linkURL + "\">" + linkText + "<a></body></html>" );
		
		setFont( (Font) UIManager.getDefaults().get( "Label.font" ) );
		
		setForeground( linkColor );
		
		setEditable( false );
		setOpaque( false );
		setToolTipText( linkURL );
		addMouseListener( new LinkMouseListener( this, linkURL ) );
	}

}
