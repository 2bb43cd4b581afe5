package com.bellano.print;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

import com.bellano.ishield.LicensePanelBellano;
import com.installshield.util.FontDef;

/** The Print button of the licence agreement panel lays the agreement out in pages. */
public class TextPrinterTest {

	@Test
	public void agreementIsLaidOutInPagesWithNoLineLostAtTheBreaks() throws Exception {
		StringBuilder agreement = new StringBuilder("LICENCE AGREEMENT\n\n");
		for (int i = 1; i <= 150; i++) {
			agreement.append(i).append(". The licensee may use the software on one computer");
			// 0 to 3 extra clauses by i % 4 make lines of several lengths, some wrapping; every
			// tenth clause ends a paragraph.
			for (int j = 0; j < i % 4; j++) {
				agreement.append(", and this clause goes on long enough to wrap across the printed line");
			}
			agreement.append(i % 10 == 0 ? ".\n\n" : ".\n");
		}
		// set up as the panel's Print button sets it up, with the panel's default fonts
		LicensePanelBellano panel = new LicensePanelBellano();
		TextPrinter printer = new TextPrinter(new PageFormat(), agreement.toString());
		printer.setHeaderFont(font(panel.getPrintHeaderFont()));
		printer.setFooterFont(font(panel.getPrintFooterFont()));
		printer.setFont(font(panel.getPrintFont()));
		printer.setHeaderSeparatorLinePrinted(false);
		printer.setHeaderText("Licence agreement");
		printer.setFooterSeparatorLinePrinted(false);
		printer.setFooterText("Page {0} of {1}");

		int pages = printer.getNumberOfPages();
		assertTrue("pages: " + pages, pages > 3);
		StringBuilder printed = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			TextPrinter.PrintablePage page = (TextPrinter.PrintablePage) printer.getPrintable(i);
			printed.append(page.m_text).append('\n');
			BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// A page object prints only its own index; any other gives NO_SUCH_PAGE.
			assertEquals(Printable.NO_SUCH_PAGE, page.print(g, printer.getPageFormat(i), i + 1));
			assertEquals(Printable.PAGE_EXISTS, page.print(g, printer.getPageFormat(i), i));
			g.dispose();
		}
		// Whitespace is collapsed, so wrapping and page breaks don't count, but a lost or repeated
		// word would.
		assertEquals(words(agreement.toString()), words(printed.toString()));

		printer.setText("");
		// Empty text lays out no pages at all.
		assertEquals(0, printer.getNumberOfPages());
	}

	private static Font font(FontDef f) {
		return new Font(f.getName(), f.getStyle(), f.getSize());
	}

	private static String words(String s) {
		return s.trim().replaceAll("\\s+", " ");
	}
}
