package com.bellano.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class LabelTextArea extends JTextArea {

	/**
	 * Constructor
	 */
	public LabelTextArea() {
		this( "" );
	}
	
	/**
	 * Constructor.
	 * 
	 * @param text the label text
	 */
	public LabelTextArea( String text ) {
		super( text );
		
		setBackground( (Color) UIManager.getDefaults().get( "Label.background" ) );
		setForeground( (Color) UIManager.getDefaults().get( "Label.foreground" ) );
		setFont( (Font) UIManager.getDefaults().get( "Label.font" ) );
		
		setDragEnabled( false );
		setEditable( false );
		setHighlighter( null );
		setLineWrap( true );
		setOpaque( false );
		setWrapStyleWord( true );
	}

}
