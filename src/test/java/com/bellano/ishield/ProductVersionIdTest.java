package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ProductVersion.xml gets one unique <ID> line. */
public class ProductVersionIdTest {

	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<productversion>\r\n  <build>1234</build>\r\n</productversion>\r\n";
	/**
	 * Uppercase hex in 8-4-4-4-12 groups, indented and ended with CRLF like the file's own lines.
	 */
	private static final String ID_LINE = "  <ID>[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}</ID>\r\n";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void idLineIsAddedOnceFromTheStart() throws Exception {
		File xml = new File(tmp.getRoot(), "inst/ProductVersion.xml");
		write(xml, XML);
		File wizard = WizardRunner.wizardFile("commands-productversion.xml", tmp.getRoot());

		assertEquals(0, WizardRunner.start(wizard, "").exitCode);
		String once = read(xml);
		// Taking one ID line off just before the end tag must give the input back, so a second ID
		// or one elsewhere fails.
		assertEquals("one ID line before the end: " + once, XML, once.replaceFirst(ID_LINE + "</productversion>", "</productversion>"));

		// A second run leaves the file byte for byte the same: the ID is neither replaced nor
		// added again.
		assertEquals(0, WizardRunner.start(wizard, "").exitCode);
		assertEquals(once, read(xml));
	}

	@Test
	public void theServerModuleFileIsStampedWhenTheInstallFolderHasNone() throws Exception {
		// There is no ProductVersion.xml directly in inst here, only the server module one.
		File xml = new File(tmp.getRoot(), "inst/Server Modules/13000/TeamworkServer/ProductVersion.xml");
		write(xml, XML);

		WizardRunner.run(WizardRunner.wizardFile("commands-productversion.xml", tmp.getRoot()), "");

		assertEquals(XML, read(xml).replaceFirst(ID_LINE + "</productversion>", "</productversion>"));
	}
}
