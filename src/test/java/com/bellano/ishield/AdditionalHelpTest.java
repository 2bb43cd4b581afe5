package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The add-on rows of the main program's help page, written in the page's own encoding. */
public class AdditionalHelpTest {

	private static final Charset CP1250 = Charset.forName("windows-1250");
	private static final String PAGE = "<?xml version=\"1.0\" encoding=\"windows-1250\"?>\r\n<html><body>\r\n"
			+ "  <div class=\"Body\">Tartalom – főoldal</div>\r\n</body></html>\r\n";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File page(String folder) throws Exception {
		File page = new File(tmp.getRoot(), "inst/" + folder + "/Index.htm");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), PAGE.getBytes(CP1250));
		return page;
	}

	private static String row(String ext) {
		return "      <ADD name=" + ext + " /><div class=\"ConditionalHeadings\"><a href=\"../" + ext + "/Help.htm\">Kiegészítő " + ext + "</a></div>\r\n";
	}

	private File wizard(String ext, boolean add) throws Exception {
		return WizardRunner.wizardFile("commands-help.xml", tmp.getRoot(), "@EXT@", ext, "@ADD@", "" + add, "@REMOVE@", "" + !add);
	}

	private static String read(File page) throws Exception {
		return new String(Files.readAllBytes(page.toPath()), CP1250);
	}

	@Test
	public void addOnRowIsAddedAndRemovedFromTheStart() throws Exception {
		File page = page("Help");

		assertEquals(0, WizardRunner.start(wizard("AC1", true), "").exitCode);
		assertEquals(PAGE.replace("  <div class=\"Body\">Tartalom – főoldal</div>\r\n",
				"  <!-- <div class=\"Body\">Tartalom – főoldal</div> -->\r\n" + row("AC1")), read(page));

		assertEquals(0, WizardRunner.start(wizard("AC1", false), "").exitCode);
		assertEquals(PAGE, read(page));
	}

	@Test
	public void furtherRowsFollowTheFirstOneRowPerAddOnAndBackupCopiesAreLeftAlone() throws Exception {
		File page = page("Help");
		File backup = page("_backup/Help");

		WizardRunner.run(wizard("AC1", true), "");
		WizardRunner.run(wizard("AC2", true), "");
		WizardRunner.run(wizard("AC1", true), "");
		String both = read(page);
		WizardRunner.run(wizard("AC1", false), "");

		assertTrue(both, both.endsWith(" -->\r\n" + row("AC1") + row("AC2") + "</body></html>\r\n"));
		assertEquals(both.replace(row("AC1"), ""), read(page));
		assertEquals(PAGE, read(backup));
	}

	@Test(timeout = 60000)
	public void pageWithoutCrLfLineEndsIsLeftAsItIs() throws Exception {
		File page = page("Help");
		String lf = PAGE.replace(" <div", " <!-- <div").replace("</div>", "</div> -->").replace("\r\n", "\n")
				.replace("</body>", row("AC1").replace("\r\n", "\n") + "</body>");
		Files.write(page.toPath(), lf.getBytes(CP1250));

		WizardRunner.run(wizard("AC2", true), "");
		assertEquals(lf, read(page));
	}
}
