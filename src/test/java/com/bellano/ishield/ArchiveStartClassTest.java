package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rewrite itself runs in WizardBuildTest (Windows launcher); here, the archives it leaves alone. */
public class ArchiveStartClassTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingOrAlreadyRewrittenArchivesAreLeftAsTheyAre() throws Exception {
		File missing = new File(tmp.getRoot(), "missing.jar");
		GSWizardStarter.replaceArchiveStartClass(missing);
		assertFalse(missing.exists());

		File archive = new File(tmp.getRoot(), "setup.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			out.putNextEntry(new ZipEntry("run.inf"));
			out.write("START_CLASS: com.bellano.ishield.GSWizardStarter\nJVM_ARGS: -Xmx64m\n".getBytes("US-ASCII"));
		}
		byte[] before = Files.readAllBytes(archive.toPath());
		GSWizardStarter.replaceArchiveStartClass(archive);
		assertArrayEquals(before, Files.readAllBytes(archive.toPath()));
		assertFalse(new File(archive.getPath() + ".orig").exists());
	}
}
