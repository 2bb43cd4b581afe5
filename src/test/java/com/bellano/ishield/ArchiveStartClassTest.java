package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rewrite itself runs in WizardBuildTest (Windows launcher); here, the archives it leaves alone and stored entries. */
public class ArchiveStartClassTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingOrAlreadyRewrittenArchivesAreLeftAsTheyAre() throws Exception {
		File missing = new File(tmp.getRoot(), "missing.jar");
		// A missing archive is neither created nor reported as an error.
		GSWizardStarter.replaceArchiveStartClass(missing);
		assertFalse(missing.exists());

		File archive = new File(tmp.getRoot(), "setup.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			out.putNextEntry(new ZipEntry("run.inf"));
			// run.inf already names GSWizardStarter, so the archive must stay byte for byte the
			// same and no .orig copy may appear.
			out.write("START_CLASS: com.bellano.ishield.GSWizardStarter\nJVM_ARGS: -Xmx64m\n".getBytes("US-ASCII"));
		}
		byte[] before = Files.readAllBytes(archive.toPath());
		GSWizardStarter.replaceArchiveStartClass(archive);
		assertArrayEquals(before, Files.readAllBytes(archive.toPath()));
		assertFalse(new File(archive.getPath() + ".orig").exists());
	}

	@Test
	public void storedEntriesAreCopiedAndRunInfRewritten() throws Exception {
		File archive = new File(tmp.getRoot(), "setup.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			// STORED entries need their size and CRC set before writing, or ZipOutputStream
			// throws; stored() sets both.
			out.setMethod(ZipOutputStream.STORED);
			stored(out, "run.inf", "START_CLASS: com.installshield.wizard.Wizard\n");
			stored(out, "wizard.xml", "<java/>");
		}
		GSWizardStarter.replaceArchiveStartClass(archive);
		// Only START_CLASS is rewritten; the other stored entry comes through unchanged.
		assertEquals("START_CLASS: " + GSWizardStarter.class.getName(), WizardBuildTest.runInf(archive));
		try (ZipFile zip = new ZipFile(archive)) {
			assertEquals("<java/>", WizardBuildTest.read(zip.getInputStream(zip.getEntry("wizard.xml"))));
		}
	}

	private static void stored(ZipOutputStream out, String name, String text) throws Exception {
		byte[] data = text.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(data);
		ZipEntry entry = new ZipEntry(name);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		out.putNextEntry(entry);
		out.write(data);
	}
}
