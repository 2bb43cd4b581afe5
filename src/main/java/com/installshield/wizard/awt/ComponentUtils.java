package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>This class contains utility methods for working with Component classes.</p>
 */
public class ComponentUtils {

	/**
	 * Has no body and is called nowhere in this class.
	 */
	public void bellanoVersion() {}
	
	/**
	 * Returns the button caption width. This will match the value
	 * specified with a call to {@link #setButtonCaptionWidth(int width)}, or,
	 * if this method has not yet been called, the default value of 14.
	 *
	 * @return the button caption width
	 */
	public static int getButtonCaptionWidth() {
		// Shared by every caller because the field is static; it stays 14 until
		// setButtonCaptionWidth is called.
		return buttonCaptionWidth;
	}

	/**
	 * Helper method to pad button captions.  This
	 * method will pad from the center the number of characters
	 * specified by {@link #setButtonCaptionWidth(int width)}.
	 * 
	 * @param caption button caption to be padded
	 * 
	 * @return the padded button caption string
	 */
	public static String padButtonCaption(String caption) {
		return padCaption(caption, buttonCaptionWidth);
	}

	/**
	 * Pads a caption string from the center using the specified width.
	 */
	public static String padCaption(String caption, int width) {
		// A null caption throws NullPointerException here. If the caption is as long as the width
		// or longer, it is returned unchanged.
		int padding = width - caption.length();
		if (padding > 0) {
			// Integer division drops an odd leftover. With width 14, "OK" gets 6 spaces on each
			// side (14 chars), but "Yes" gets 5 on each side (13 chars).
			padding = padding/2;
			StringBuffer sb = new StringBuffer();
	
			for (int i = 0; i < padding; i++)
				sb.append(' ');
			sb.append(caption);
			for (int i = 0; i < padding; i++)
				sb.append(' ');
	
			return sb.toString();
		}
		else
			return caption;
	}

	/**
	 * Sets the button caption width.
	 *
	 * @param width the button caption width.
	 */
	public static void setButtonCaptionWidth(int width) {
		// Rejecting zero and negative widths keeps padButtonCaption from working with a width that
		// can never pad.
		if (width <= 0)
			throw new IllegalArgumentException("width must be greater than zero");
		buttonCaptionWidth = width;
	}

	/**
	 * Helper method for splicing a file name. This method uses the
	 * specified component to do font metrics calculations, and possibly
	 * decide how to splice the filename. If no font is available on
	 * the component when this method is called, the fileName that is
	 * passed in will be returned.
	 *
	 * @param fileName the file name to splice for display
	 * @param displayComponent the component to use for font metric calculations
	 *
	 * @return the spliced filename if necessary, the unmodified fileName passed in if not.
	 */
	public static String spliceFileName(String fileName, Component displayComponent) {
		// Without a font there are no metrics to measure with, so the name is returned as given.
		Font font = displayComponent.getFont();
		if (font != null) {
			FontMetrics fontMetrics = displayComponent.getFontMetrics(font);
		
			int fileNameWidth = fontMetrics.stringWidth(fileName);
			int ellipsisWidth = fontMetrics.charWidth('A');

			// Reserves the width of one 'A' for the inserted ellipsis. For example, a 300-pixel
			// component with an 8-pixel 'A' leaves 292 pixels.
			int availableWidth = displayComponent.getSize().width - ellipsisWidth;
		
			char fs = File.separatorChar;    
			String MACOSX = "Mac OS X";
			String prop = System.getProperty("os.name");
			// On Mac OS X, ':' is used as the separator, but only when the name actually contains
			// one; otherwise the platform separator is used.
			if (prop.length() >= MACOSX.length() && prop.substring(0,MACOSX.length()).equalsIgnoreCase(MACOSX)) {
					fs = ':';
					if (fileName.indexOf(fs) == -1) {
						fs = File.separatorChar;
					}
			}
			String fsString = String.valueOf(fs);

			// Names that fit are returned untouched. Only names at or over the limit are cut down
			// to "leading levels/.../last level".
			if (fileNameWidth >= availableWidth) {
				// Passing true returns the separators as tokens, so runs of separators such as
				// "//" are kept.
				StringTokenizer st = new StringTokenizer(fileName, fsString, true);
				Vector vct = new Vector();
				while (st.hasMoreTokens())
					vct.addElement(st.nextToken());
		
				StringBuffer finished = new StringBuffer();
		
				String fsBuffer = "";
				String finalLevel = (vct.size() <= 0 ? "" : vct.elementAt(vct.size() - 1).toString());
		
				// Separators collect in fsBuffer. Each name token is tried as "kept so far + token
				// + sep ... sep + last level", and splicing stops at the first candidate that no
				// longer fits.
				for (int i = 0; i < vct.size(); i++) {
					if (vct.elementAt(i).equals(fsString))
						fsBuffer = fsBuffer + fsString;
					else {
						finished.append(fsBuffer);
						String thisFile = finished.toString() + vct.elementAt(i) + fsString + "..." + fsString + finalLevel;
						if (fontMetrics.stringWidth(thisFile) >= availableWidth) {
							finished.append("..." + fsString + finalLevel);
							break;
						}
						// Keeps this level aside; it is appended before the next level is
						// measured.
						fsBuffer = vct.elementAt(i).toString();
					}
				}
		
				return finished.toString();
			}
		}

		return fileName;
	}

	private static int buttonCaptionWidth = 14; // default button caption padding
}
