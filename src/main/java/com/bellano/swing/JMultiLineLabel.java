/*
 * A text area made read-only, non-highlighting, transparent and word-wrapping, with the look and
 * feel's label colours, so it looks like a label whose text wraps over several lines.
 */
package com.bellano.swing;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JMultiLineLabel 
	extends JTextArea
{
	public JMultiLineLabel()
	{
		this( "" );
	}

	public JMultiLineLabel( String text )
	{
		super( text );
		
		setBackground( (Color)UIManager.getDefaults().get( "Label.background" ) );
		setForeground( (Color)UIManager.getDefaults().get( "Label.foreground" ) );
		setDragEnabledImpl( false );
		setEditable( false );
		setHighlighter( null );
		setLineWrap( true );
		setOpaque( false );
		setWrapStyleWord( true );
	}
	
	/**
	 * Calls setDragEnabled(boolean) through reflection only if the runtime class itself declares
	 * it; a missing method or a failed call is ignored.
	 */
	private void setDragEnabledImpl( boolean enable )
	{
		Method method = null;
		try {
			method = getClass().getDeclaredMethod( "setDragEnabled", new Class[]{ boolean.class } );
		} catch ( NoSuchMethodException nsmex ) {
		}
		if ( method != null ) {
			try {
				method.invoke( this, new Object[]{ new Boolean( enable ) } );
			} catch ( IllegalAccessException iaex ) {
			} catch ( InvocationTargetException itex ) {
			}
		}
	}
}
