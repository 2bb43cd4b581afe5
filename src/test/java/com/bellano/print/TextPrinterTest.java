package com.bellano.print;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

public class TextPrinterTest {

	@Test
	public void textIsLaidOutInPagesAndEachPagePrints() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			text.append("Line ").append(i).append(" of the licence agreement.\n");
		}
		PageFormat format = new PageFormat();
		TextPrinter printer = new TextPrinter(format, text.toString());
		printer.setHeaderText("Licence agreement");
		int pages = printer.getNumberOfPages();
		assertTrue("pages: " + pages, pages > 1);

		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < pages; i++) {
			Graphics2D g = image.createGraphics();
			assertEquals(Printable.PAGE_EXISTS, printer.getPrintable(i).print(g, format, i));
			g.dispose();
		}

		printer.setText("");
		assertEquals(0, printer.getNumberOfPages());
	}
}
