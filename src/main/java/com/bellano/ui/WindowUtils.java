package com.bellano.ui;

import java.awt.Window;

public final class WindowUtils {

	/**
	 * Centres the window on the screen.
	 */
	public static void center( Window window ) {
		// Null means no reference component. The position uses the current size, so size the
		// window first.
		window.setLocationRelativeTo( null );
	}

	private WindowUtils() {
	}
}
