package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveStartClassTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runInfIsRewrittenToStartTheWizardStarter() throws Exception {
		File archive = new File(tmp.getRoot(), "setup.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			out.putNextEntry(new ZipEntry("run.inf"));
			out.write("START_CLASS: com.installshield.wizard.Wizard\nJVM_ARGS: -Xmx64m\n".getBytes("US-ASCII"));
			out.putNextEntry(new ZipEntry("data/a.txt"));
			out.write("payload".getBytes("US-ASCII"));
		}
		assertFalse(GSWizardStarter.isArchiveStartClassReplaced(archive));

		GSWizardStarter.replaceArchiveStartClass(archive);

		assertTrue(GSWizardStarter.isArchiveStartClassReplaced(archive));
		try (ZipFile zip = new ZipFile(archive)) {
			assertEquals("START_CLASS: com.bellano.ishield.GSWizardStarter", read(zip, "run.inf").trim());
			assertEquals("payload", read(zip, "data/a.txt"));
		}
		assertFalse(new File(archive.getPath() + ".orig").exists());

		File missing = new File(tmp.getRoot(), "missing.jar");
		GSWizardStarter.replaceArchiveStartClass(missing);
		assertFalse(missing.exists());
	}

	private static String read(ZipFile zip, String name) throws Exception {
		try (InputStream in = zip.getInputStream(zip.getEntry(name)); Scanner s = new Scanner(in, "US-ASCII")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
