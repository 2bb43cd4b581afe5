package com.bellano.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The TextPrinter allows to distribute an arbitrary length text page by page.
 * Printing the document is very simple, using the TextPrinter is very similar to the Pageable such as Book
 * by using the public interface.
 * <p>
 * The text is printed using a Font object. The text is split into paragraphs at the carriage return and
 * line feed characters, and the paragraphs are broken into lines where the width of the page is exceeded,
 * but no hyphenation is used.
 * <p>
 * The document is reformatted if the PageFormat of the printing job, the text or the fonts are changed.
 * Each of these changes fires a property change event.
 * <p>
 * Further styling of the text can be performed by providing a non-null text for the header or the footer areas.
 * Both can be formatted in the same manner as the main text.
 * The MessageFormat specification can be used to place the page numbers at the appropiate location. Be warned as the modificaton
 * of these properties leads to the reformatting as well.
 * <p>
 * <pre>
 * PageFormat pageFormat = ...;
 * String text = ...;
 * TextPrinter textPrinter = new TextPrinter(pageFormat);
 * textPrinter.setText(text);
 * textPrinter.setFooterText("Page: {0} out of {1}");
 * textPrinter.setHeaderText("Header on all pages.");
 * PrinterJob job = PrinterJob.getPrinterJob();
 * job.setPageable(textPrinter);
 * if (job.printDialog()) {
 *	job.print();
 * }
 * </pre>
 */
public class TextPrinter implements Pageable {

	/***************************************************************************
	* Constants
	***************************************************************************/

	/**
	 * The page format property.
	 * @see #setPageFormat(java.awt.print.PageFormat)
	 * @see #getPageFormat()
	 */
	public static final String PAGE_FORMAT_PROPERTY = "pageFormat";
	
	/**
	 * The text to be printed.
	 * @see #setText(java.lang.String)
	 * @see #getText()
	 */
	public static final String TEXT_PROPERTY = "text";

	/**
	 * The font to be used while printing the text body.
	 * @see #setFont(java.awt.Font)
	 * @see #getFont()
	 */
	public static final String FONT_PROPERTY = "font";

	/**
	 * The text to be printed as header.
	 * @see #setHeaderText(java.lang.String)
	 * @see #getHeaderText()
	 */
	public static final String HEADER_TEXT_PROPERTY = "headerText";

	/**
	 * The font to be used while printing the header text.
	 * @see #setHeaderFont(java.awt.Font)
	 * @see #getHeaderFont()
	 */
	public static final String HEADER_FONT_PROPERTY = "headerFont";

	/**
	 * The text to be printed as footer.
	 * @see #setFooterText(java.lang.String)
	 * @see #getFooterText()
	 */
	public static final String FOOTER_TEXT_PROPERTY = "footerText";

	/**
	 * The font to be used while printing the footer text.
	 * @see #setFooterFont(java.awt.Font)
	 * @see #getFooterFont()
	 */
	public static final String FOOTER_FONT_PROPERTY = "footerFont";

	/***************************************************************************
	* Variables
	***************************************************************************/

	/**
	 * The default font used in this printer (used when <code>m_font</code> is <code>null</code>).
	 */
	protected static Font m_defaultFont = new Font("Monospaced", Font.PLAIN, 10);

	/**
	 * The default font used in this printer (used when <code>m_headerFont</code> is <code>null</code>).
	 */
	protected static Font m_defaultHeaderFont = new Font("SansSerif", Font.PLAIN, 8);

	/**
	 * The default font used in this printer (used when <code>m_footerFont</code> is <code>null</code>).
	 */
	protected static Font m_defaultFooterFont = new Font("SansSerif", Font.PLAIN, 8);

	/**
	 * The page format.
	 */
	protected PageFormat m_pageFormat;

	/**
	 * The text to be printed.
	 */
	protected String m_text;

	/**
	 * The font to be used while printing the text body.
	 */
	protected Font m_font;

	/**
	 * The text to be printed as header.
	 */
	protected String m_headerText;

	/**
	 * The font to be used while printing the header text.
	 */
	protected Font m_headerFont;

	/**
	 * The <code>true</code> value indicates that the separating line below the header should be printed.
	 */
	protected boolean m_headerSeparator = true;

	/**
	 * The text to be printed as footer.
	 */
	protected String m_footerText;

	/**
	 * The font to be used while printing the footer text.
	 */
	protected Font m_footerFont;

	/**
	 * The <code>true</code> value indicates that the separating line above the footer should be printed.
	 */
	protected boolean m_footerSeparator = true;

	/**
	 * This collection stores the pages to be printed.
	 */
	protected ArrayList m_pages = new ArrayList();

	/**
	 * The property support object.
	 */
	protected PropertyChangeSupport m_support = new PropertyChangeSupport(this);

	/***************************************************************************
	* Constructors
	***************************************************************************/

	/**
	 *	Creates a <code>TextPrinter</code> with the given <code>pageFormat</code>.
	 *	@param	pageFormat	The page format used for printing.
	 */
	public TextPrinter(PageFormat pageFormat) {
		// A null text is accepted, and it produces zero pages.
		this(pageFormat, null);
	}

	/**
	 *	Creates a <code>TextPrinter</code> with the given <code>pageFormat</code> and to print the given <code>text</code>.
	 *	@param	pageFormat	The page format used for printing.
	 *	@param	text	The text to be printed.
	 */
	public TextPrinter(PageFormat pageFormat, String text) {
		// The page format has to be set before the text, because reformat() reads m_pageFormat
		// once text is present.
		setPageFormat(pageFormat);
		setText(text);
	}

	/***************************************************************************
	* Methods
	***************************************************************************/

	/**
	 * Returns the page format.
	 * @return	The page format.
	 */
	public PageFormat getPageFormat() {
		return m_pageFormat;
	}

	/**
	 * Sets the page format.
	 * @param	pageFormat	The page format to set.
	 * @throws IllegalArgumentException	Thrown in case of invalid <code>pageFormat</code> value.
	 */
	public void setPageFormat(PageFormat pageFormat) {

		// Null is rejected because reformat() dereferences the page format.
		if (pageFormat == null) {
			throw new IllegalArgumentException("Invalid page format.");
		}

		PageFormat oldPageFormat = m_pageFormat;
		m_pageFormat = pageFormat;
		// The event fires before reformat, so listeners that read the page count inside their
		// handler still see the old pages.
		firePropertyChange(PAGE_FORMAT_PROPERTY, oldPageFormat, m_pageFormat);

		// Reformat if the page format is set for the first time or has changed.
		if (oldPageFormat == null || !m_pageFormat.equals(oldPageFormat)) {
			reformat();
		}
		
	}

	/**
	 * Returns the text to be printed.
	 * @return	The text to be printed.
	 */
	public String getText() {
		return m_text;
	}

	/**
	 * Sets the text to be printed.
	 * @param	text	The text to be printed. (<code>null</code> is acceptable)
	 */
	public void setText(String text) {

		String oldText = m_text;
		m_text = text;
		// PropertyChangeSupport fires nothing when old and new are equal and non-null, but this
		// method still reformats when text is null.
		firePropertyChange(TEXT_PROPERTY, oldText, m_text);

		// Reformat if the text is cleared or has changed.
		if (m_text == null || !m_text.equals(oldText)) {
			reformat();
		}
		
	}

	/**
	 * Returns the font to be used while printing the text body.
	 * @return	The font to be used while printing the text body or
	 * 			the default font if <code>font</code> is <code>null</code>.
	 */
	public Font getFont() {
		// Null means the static default font is used; that default is shared across all instances.
		if (m_font != null) {
			return m_font;
		}
		return m_defaultFont;
	}

	/**
	 * Sets the font to be used while printing the text body.
	 * @param	font	The font to be used while printing the text body. (<code>null</code> is acceptable)
	 */
	public void setFont(Font font) {

		Font oldFont = m_font;
		m_font = font;
		firePropertyChange(FONT_PROPERTY, oldFont, m_font);

		// Reformat if the font is cleared or has changed.
		if (m_font == null || !m_font.equals(oldFont)) {
			// Reformats on every call with null, even when the font was already null.
			reformat();
		}
		
	}

	/**
	 * Returns the text to be printed as header.
	 * @return	The text to be printed as header.
	 */
	public String getHeaderText() {
		return m_headerText;
	}

	/**
	 * Sets the text to be printed as header.
	 * @param	headerText	The text to be printed as header. (<code>null</code> is acceptable)
	 */
	public void setHeaderText(String headerText) {

		String oldHeaderText = m_headerText;
		m_headerText = headerText;
		firePropertyChange(HEADER_TEXT_PROPERTY, oldHeaderText, m_headerText);

		// Reformat if the header text is cleared or has changed.
		if (m_headerText == null || !m_headerText.equals(oldHeaderText)) {
			reformat();
		}
		
	}

	/**
	 * Returns the font to be used while printing the header text.
	 * @return	The font to be used while printing the header text or
	 * 			the default header font if <code>headerFont</code> is <code>null</code>.
	 */
	public Font getHeaderFont() {
		if (m_headerFont != null) {
			return m_headerFont;
		}
		return m_defaultHeaderFont;
	}

	/**
	 * Sets the font to be used while printing the header text.
	 * @param	headerFont	The font to be used while printing the header text. (<code>null</code> is acceptable)
	 */
	public void setHeaderFont(Font headerFont) {

		Font oldHeaderFont = m_headerFont;
		m_headerFont = headerFont;
		firePropertyChange(HEADER_FONT_PROPERTY, oldHeaderFont, m_headerFont);

		// Reformat if the font is cleared or has changed.
		if (m_headerFont == null || !m_headerFont.equals(oldHeaderFont)) {
			reformat();
		}
		
	}

	/**
	 * Returns the information about whether a separating line should be printed after the header text or not.
	 * @return	The <code>true</code> value indicates the line below the header text, <code>false</code> indicates otherwise.
	 */
	public boolean isHeaderSeparatorLinePrinted() {
		return m_headerSeparator;
	}

	/**
	 * Specifies whether a separating line should be printed after the header text or not.
	 * @param print The <code>true</code> value specifies the line below the header text, <code>false</code> specifies otherwise.
	 */
	public void setHeaderSeparatorLinePrinted(boolean print) {
		// No reformat is needed here; the separator only affects drawing, not how lines are split
		// into pages.
		m_headerSeparator = print;
	}

	/**
	 * Returns the text to be printed as footer.
	 * @return	The text to be printed as footer.
	 */
	public String getFooterText() {
		return m_footerText;
	}

	/**
	 * Sets the text to be printed as footer.
	 * @param	footerText	The text to be printed as footer. (<code>null</code> is acceptable)
	 */
	public void setFooterText(String footerText) {

		String oldFooterText = m_footerText;
		m_footerText = footerText;
		firePropertyChange(FOOTER_TEXT_PROPERTY, oldFooterText, m_footerText);

		// Reformat if the footer text is cleared or has changed.
		if (m_footerText == null || !m_footerText.equals(oldFooterText)) {
			reformat();
		}
		
	}

	/**
	 * Returns the font to be used while printing the footer text.
	 * @return	The font to be used while printing the footer text or
	 * 			the default footer font if <code>footerFont</code> is <code>null</code>.
	 */
	public Font getFooterFont() {
		if (m_footerFont != null) {
			return m_footerFont;
		}
		return m_defaultFooterFont;
	}

	/**
	 * Sets the font to be used while printing the footer text.
	 * @param	headerFont	The font to be used while printing the footer text. (<code>null</code> is acceptable)
	 */
	public void setFooterFont(Font headerFont) {

		Font oldFooterFont = m_footerFont;
		m_footerFont = headerFont;
		firePropertyChange(FOOTER_FONT_PROPERTY, oldFooterFont, m_footerFont);

		// Reformat if the font is cleared or has changed.
		if (m_footerFont == null || !m_footerFont.equals(oldFooterFont)) {
			reformat();
		}
		
	}

	/**
	 * Returns the information about whether a separating line should be printed above the footer text or not.
	 * @return	The <code>true</code> value indicates the line above the footer text, <code>false</code> indicates otherwise.
	 */
	public boolean isFooterSeparatorLinePrinted() {
		return m_footerSeparator;
	}

	/**
	 * Specifies whether a separating line should be printed above the footer text or not.
	 * @param print The <code>true</code> value specifies the line above the footer text, <code>false</code> specifies otherwise.
	 */
	public void setFooterSeparatorLinePrinted(boolean print) {
		// Drawing-only flag, so it is changed without a reformat.
		m_footerSeparator = print;
	}

	/**
	 * Returns the number of pages to be printed.
	 * @return	The number of pages to be printed.
	 */
	public int getNumberOfPages() {
		// Returns 0 when the text is null or empty, or when not even one body line fits on the
		// page.
		return m_pages.size();
	}

	/**
	 * Returns the PageFormat of the page specified by <code>pageIndex</code>.
	 * The same page format is used for every page.
	 * @param 	pageIndex the zero based index of the page whose PageFormat is being requested.
	 * @return	The PageFormat describing the size and orientation.
	 */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// The index is not checked; the same format is returned for any index.
		return m_pageFormat;
	}

	/**
	 * Returns the Printable instance responsible for rendering the page specified by <code>pageIndex</code>.
	 * @param 	pageIndex the zero based index of the page whose Printable is being requested.
	 * @return	The Printable that renders the page.
	 * @throws	IndexOutOfBoundsException The <code>Pageable</code> does not contain the requested page.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		// Throws IndexOutOfBoundsException from the list for any out-of-range index, as the
		// Pageable contract expects.
		return (Printable)m_pages.get(pageIndex);
	}

	/**
	 * Fires a property change notification.
	 * @param	propertyName	A valid property name.
	 * @param	oldValue	The old value of the property.
	 * @param 	newValue	The new value of the property.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// No event is sent when oldValue and newValue are equal and non-null.
		m_support.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Reformats the document according to the current page format, text and fonts.
	 * This method should be invoked by both the other methods of this class and the
	 * subclasses to guarantee the document will be properly reformatted after each modification.
	 *
	 * The method uses the text, the fonts of the text body and the areas (if present) and the implementation of
	 * the <code>LineBreakMeasurer</code> class to perform the distribution among several pages.
	 * The pages are not prepared to the printer, it's the responsibility of the printing job.
	 */
	protected void reformat() {

		// Clean the previous result.
		m_pages.clear();

		// Performe the formatting only if text exists.
		if (m_text != null && m_text.length() > 0) {

			// Decide whether to print the header or the footer
			boolean header = m_headerText != null && m_headerText.trim().length() > 0;
			// Whitespace-only header or footer text takes no space and is never drawn.
			boolean footer = m_footerText != null && m_footerText.trim().length() > 0;

			// Calculate the height of these areas
			int headerHeight = 0;
			// These heights must match the ones PrintablePage.print computes, or the body lines
			// will overlap the footer.
			int footerHeight = 0;

			// Prepare an artificial font render context to provide shape details.
			FontRenderContext frc = new FontRenderContext(null, false, false);

			// Calculate the header height. 2 is the space above and/or below the line which is under the header.
			if (header) {
				// The height is measured on the raw pattern, not the formatted one; both use the
				// same font, so the height is the same.
				LineMetrics lm = getHeaderFont().getLineMetrics(m_headerText, frc);
				// The ascent and descent are truncated separately; for example, 7.4 + 1.9 + 2
				// gives 7 + 1 + 2 = 10.
				headerHeight = (int)lm.getAscent() + (int)lm.getDescent() + 2;
			}

			// Calculate the footer height. 2 is the space above and/or below the line which is above the footer.
			if (footer) {
				LineMetrics lm = getFooterFont().getLineMetrics(m_footerText, frc);
				// Mirrors the header calculation; the 2 leaves room for the separator line.
				footerHeight = (int)lm.getAscent() + (int)lm.getDescent() + 2;
			}

			// Get the paragraphs, i.e. the lines specified by the carriage returns and line feeds.
			String paragraphs[] = getParagraphs(m_text);

			// If there is at least one paragraph.
			if (paragraphs != null && paragraphs.length > 0) {

				// This is the remaining height for the text body.
				int height = (int)(m_pageFormat.getImageableHeight() - (headerHeight + footerHeight));

				// Calculate the number of lines can be printed on a page. The first line takes its ascent and descent,
				// the following ones take a full line height.
				int lines = 0;
				// The line metrics come from the first paragraph, and every line is assumed to
				// have this same height.
				LineMetrics lm = getFont().getLineMetrics(paragraphs[0], frc);
				// If the remaining height is smaller than one line, lines stays 0 and no pages are
				// made.
				if (height >= lm.getHeight()) {
					// Example: height 700, ascent 9, descent 3, line height 12 gives (700 - 12) /
					// 12 + 1 = 58 lines.
					lines = (int)((height - (lm.getAscent() + lm.getDescent())) / lm.getHeight()) + 1;
				}

				// Go through on each paragraphs and break them according to the width. Note that this algorithm
				// will not perform hyphenation, just breaks the words.
				if (lines > 0) {

					// Holds one entry per printed line; empty paragraphs count as lines so that
					// page breaks stay aligned with drawing.
					ArrayList breakedLines = new ArrayList();
					// The same width must be used in print(), so that the text breaks at the same
					// places there.
					float width = (float)m_pageFormat.getImageableWidth();

				    for (int i = 0; i < paragraphs.length; i++) {

						// Specialize the text for this paragraph.
						if (paragraphs[i].length() > 0) {

							// Get the iterator and the measurer for this paragraphs.
							AttributedString as = new AttributedString(paragraphs[i]);
							// The font is applied to the whole paragraph, which is what the break
							// positions are measured with.
							as.addAttribute(TextAttribute.FONT, getFont());
							AttributedCharacterIterator aci = as.getIterator();
							// This render context must match the one used in print(), or the line
							// breaks will differ between formatting and drawing.
							LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);

							// While there are characters pending.
							while (lbm.getPosition() < aci.getEndIndex()) {

								// This is the position where the word breaks
								int offset = lbm.nextOffset(width);

								// Add the broken word to the collection.
								breakedLines.add(paragraphs[i].substring(lbm.getPosition(), offset));

								// Set the begin of the next word.
								lbm.setPosition(offset);

							}

						} else {
							// An empty paragraph should be placed into an array which will be put into the pages
							// to be accounted by counting the lines per page.
							breakedLines.add("");
						}

					}

					// Put <code>lines</code> number of broken lines on each page.
					int page = 0;
					// Steps through the lines by whole pages; for example, 130 lines at 58 per
					// page gives pages of 58, 58 and 14 lines.
					for (int i=0; i < breakedLines.size(); i+=lines) {

						// Every page holds at least one line, so the buffer is never empty when
						// charAt is called below.
						StringBuffer sb = new StringBuffer();

						// Add the lines to this page.
						for (int j=i; j < Math.min(breakedLines.size(), i+lines); j++) {
							// The page text is rebuilt with newlines, so print() splits it back
							// into the same lines.
							sb.append((String)breakedLines.get(j));
							sb.append('\n');
						}
						// Remove the last newline character.
						if (sb.charAt(sb.length() - 1) == '\n') {
							// Dropping the trailing newline keeps readLine from producing an extra
							// empty paragraph.
							sb.deleteCharAt(sb.length() -1);
						}

						// Create an appropriate object and place into the pages array list.
						m_pages.add(new PrintablePage(page++, sb.toString()));
					}

				}

			}

		}
		
	}

	/**
	 * Returns the individual paragraphs in an array.
	 * The paratgraphs are separated by new line characters, where an empty paragraph is equal to simply <code>\n\n</code>.
	 * @param	text	The text which contains one or more paragraphs.
	 * @return	The paragraphs of the text in an array.
	 */
	protected static String[] getParagraphs(String text) {

		// readLine treats \n, \r and \r\n all as paragraph ends; a trailing terminator does not
		// add an empty paragraph.
		ArrayList paragraphs = new ArrayList();
		// Kept outside the try block so that finally can close it.
		BufferedReader reader = null;

		// A StringReader never actually throws here, but readLine declares IOException.
		try {

			// Throws NullPointerException if text is null; callers only pass non-empty text.
			reader = new BufferedReader(new StringReader(text));
			String line;
			while ((line = reader.readLine()) != null) {
				paragraphs.add(line);
			}

		} catch (IOException ioex) {
			
			// Callers treat null as having no paragraphs; print() would fail on it.
			return null;

		} finally {
			
			// Closing a StringReader releases nothing important; errors on close are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (java.io.IOException ioex) {}
			}
			
		}

		// An empty string gives an empty array.
		return (String[])paragraphs.toArray(new String[paragraphs.size()]);
	}

	/***************************************************************************
	* Inner classes
	***************************************************************************/

	/**
	 * A <code>Printable</code> variant which contains the text to be printed on the page.
	 */
	public class PrintablePage implements Printable {

		/**
		 * The index of the page in regards to the number of pages in the document.
		 */
		protected int m_index;

		/**
		 * The text to be printed on the page.
		 */
		protected String m_text;

		/**
		 * Creates a page representation with the given <code>index</code> on the document
		 * and the document should contain the given <code>text</code>.
		 * @param	index	The <code>index</code> as described above.
		 * @param	text	The <code>text</code> to be printed on the page.
		 */
		protected PrintablePage(int index, String text) {
			// The zero-based index is matched against the pageIndex given to print.
			m_index = index;
			// Holds only this page's lines, joined by \n, which shadows the outer m_text.
			m_text = text;
		}

		/**
		 * Prints the requested page.
		 * The method is based on the <code>Graphics</code> concept of the Java API.
		 * @param	g	The native graphics object.
		 * @param 	pf	The desired pageFormat.
		 * @param 	pageIndex	The index of the page to render.
		 * @throws 	PrinterException	Thrown in case of printing problem.
		 * @return 	The PAGE_EXISTS or NO_SUCH_PAGE constants.
		 */
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

			// The graphics object passed for printing is a Graphics2D.
			Graphics2D g2d = (Graphics2D)g;

			// Any other index gives NO_SUCH_PAGE, as Printable requires.
			if (pageIndex == m_index) {

				// Decide whether to print the header or the footer
				boolean header = m_headerText != null && m_headerText.trim().length() > 0;
				boolean footer = m_footerText != null && m_footerText.trim().length() > 0;

				// Calculate the height of these areas
				int headerHeight = 0;
				int footerHeight = 0;

				// Prepare an artificial font render context to provide shape details.
				FontRenderContext frc = new FontRenderContext(null, false, false);

				// Print the header
				if (header) {

					// Format the pattern.
					String text = MessageFormat.format(m_headerText, new Object[] {new Integer(m_index + 1), new Integer(m_pages.size())});

					// Drawn with the same render context as reformat; the page numbers are
					// one-based, for example "{0} out of {1}" gives "1 out of 3".
					TextLayout textLayout = new TextLayout(text, getHeaderFont(), frc);

					// Draw the text
					textLayout.draw(g2d, (float)(pf.getImageableX() + ((pf.getImageableWidth() - textLayout.getVisibleAdvance()) / 2.0)), (float)(pf.getImageableY() + textLayout.getAscent() + 1.0));

					// Print the separator line
					if (m_headerSeparator) {
						// The separator sits 2 units below the header text, inside the
						// headerHeight that reformat reserved.
						g2d.drawLine((int)pf.getImageableX(), (int)(pf.getImageableY() + textLayout.getAscent() + textLayout.getDescent() + 2.0),
							(int)(pf.getImageableX() + pf.getImageableWidth()), (int)(pf.getImageableY() + textLayout.getAscent() + textLayout.getDescent() + 2.0));
					}

					// Stores the calculated height.
					headerHeight = (int)(textLayout.getAscent() + textLayout.getDescent() + 2.0f);

				}

				// Print the footer
				if (footer) {
					
					// Format the pattern.
					String text = MessageFormat.format(m_footerText, new Object[] {new Integer(m_index + 1), new Integer(m_pages.size())});

					// The footer is laid out like the header, but anchored at the bottom of the
					// imageable area.
					TextLayout textLayout = new TextLayout(text, getFooterFont(), frc);

					// Draw the text
					textLayout.draw(g2d, (float)(pf.getImageableX() + ((pf.getImageableWidth() - textLayout.getVisibleAdvance()) / 2.0)),
						(float)(pf.getImageableY() + pf.getImageableHeight() - textLayout.getDescent() - 1.0));

					// Print the separator line
					if (m_footerSeparator) {
						// The footer separator is placed above the footer's ascent, mirroring the
						// header line.
						g2d.drawLine((int)pf.getImageableX(), (int)(pf.getImageableY() + pf.getImageableHeight() - textLayout.getAscent() - textLayout.getDescent() - 2.0),
							(int)(pf.getImageableX() + pf.getImageableWidth()), (int)(pf.getImageableY() + pf.getImageableHeight() - textLayout.getAscent() - textLayout.getDescent() - 2.0));
					}

					// Stores the calculated height.
					footerHeight = (int)(textLayout.getAscent() + textLayout.getDescent() + 2.0f);

				}

				// Prepare where to draw
				LineMetrics lm = getFont().getLineMetrics(m_text, frc);
				// Uses pf rather than m_pageFormat, so it relies on the job passing the same
				// format that was used for formatting.
				float x = (float)pf.getImageableX();
				// The first baseline sits one ascent below the header, matching the first-line
				// rule used in reformat.
				float y = (float)pf.getImageableY() + headerHeight + lm.getAscent();
				// Using the same width as reformat makes the breaks reproduce the page's lines one
				// for one.
				float width = (float)pf.getImageableWidth();

				// The paragraphs should exactly fill out the uniform space below the areas but when formatting the document, the pages were
				// prepared properly.
				String paragraphs[] = getParagraphs(m_text);

			    // Each entry here is one broken line from reformat; it is measured again and, in
			    // the usual case, stays a single layout.
			    for (int i = 0; i < paragraphs.length; i++) {

					// Specialize the text for this paragraph.
					if (paragraphs[i].length() > 0) {

						// Get the iterator and the measurer for this paragraphs.
						AttributedString as = new AttributedString(paragraphs[i]);
						// The same font is used as during formatting, so the lines break at the
						// same points.
						as.addAttribute(TextAttribute.FONT, getFont());
						AttributedCharacterIterator aci = as.getIterator();
						// The context here must be identical to the one in reformat, or the break
						// positions would differ.
						LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);

						// While there are characters pending.
						while (lbm.getPosition() < aci.getEndIndex()) {

							// Retrieve the next layout.
							TextLayout textLayout = lbm.nextLayout(width);

							// Respect the left-to-right or right-to-left alignment.
							// Draw the text
							if (textLayout.isLeftToRight()) {
								// Left-to-right lines start at the left margin.
								textLayout.draw(g2d, x, y);
							} else {
								// Right-to-left lines are aligned to the right margin.
								textLayout.draw(g2d, x + width - textLayout.getVisibleAdvance(), y);
							}

							// Prepare where to draw the next layout.
							y += lm.getHeight();

						}

					} else {

						// Just avoid the paragraph. An empty paragraph is equal to simply \n\n.
						y += lm.getHeight();

					}

				}

				// Tell the caller that everything was OK.
				return PAGE_EXISTS;

			} else {
				// Tell the caller that the page doesn't exist.
				return NO_SUCH_PAGE;				
			}
			
		}
		
	}
	
}
