package com.bellano.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.bellano.util.BrowserLauncher;

final class LinkMouseListener extends MouseAdapter {
	
	private final String url;
	private final LinkTextPane owner;

	/**
	 * Constructor.
	 * 
	 * @param owner the owner link text area
	 * @param url the url of the link
	 */
	LinkMouseListener( LinkTextPane owner, String url ) {
		this.owner = owner;		// sets up the value of the owner member with the value of the owner parameter
		this.url = url;			// sets up the value of the url member with the value of the url parameter
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseClicked( MouseEvent e ) {
		BrowserLauncher.openURL( url, null );
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseEntered( MouseEvent e ) {
		owner.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseExited( MouseEvent e ) {
		owner.setCursor( Cursor.getDefaultCursor() );
	}
}
