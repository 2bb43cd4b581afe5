package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs, replace rules, uninstall and include and exclude patterns of GSFiles over a small
 * payload tree.
 */
public class GSFilesTest {

	/**
	 * Modification times in milliseconds. OLD is before the payload's 1600000000000, NEW after it.
	 */
	private static final long OLD = 1500000000000L;
	private static final long NEW = 1900000000000L;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private File dest;

	@Before
	public void payload() throws Exception {
		// newFolder makes payload/sub/deep; every payload file gets the same time.
		write(tmp.newFolder("payload", "sub", "deep"), "c.txt", "ccc", 1600000000000L);
		write(new File(tmp.getRoot(), "payload"), "a.txt", "aaa", 1600000000000L);
		write(new File(tmp.getRoot(), "payload/sub"), "b.txt", "bbbbbb", 1600000000000L);
		dest = new File(tmp.getRoot(), "apps/dest");
	}

	@Test
	public void filesAreInstalledReplacedByDateAndUninstalledFromTheStart() throws Exception {
		WizardRunner.Run run = WizardRunner.start(wizard("InstallAction", 3, GSFiles.REPLACE_BY_DATE, false, ""), "");

		assertEquals(run.err, 0, run.exitCode);
		for (String name : new String[] { "a.txt", "sub/b.txt", "sub/deep/c.txt" }) {
			File from = new File(tmp.getRoot(), "payload/" + name);
			assertArrayEquals(name, Files.readAllBytes(from.toPath()), Files.readAllBytes(new File(dest, name).toPath()));
			// The install copies the source modification time as well as the bytes.
			assertEquals(name, from.lastModified(), new File(dest, name).lastModified());
		}
		assertTrue(new File(tmp.getRoot(), "uninst/files/InstalledFiles.log").isFile());
		assertTrue(new File(tmp.getRoot(), "uninst/files/Directories.log").isFile());
		// The status log is written in UTF-16.
		String status = new String(Files.readAllBytes(new File(tmp.getRoot(), "status.log").toPath()), StandardCharsets.UTF_16);
		assertTrue(status, status.contains("Updated: " + new File(dest, "sub/deep/c.txt").getPath()));

		// a newer build of the product over files the user changed: older ones are replaced, newer ones kept
		write(new File(tmp.getRoot(), "payload/sub/deep"), "c.txt", "ccc2", 1700000000000L);
		write(dest, "a.txt", "old", OLD);
		write(dest, "sub/b.txt", "mine", NEW);
		run = WizardRunner.start(wizard("InstallAction", 3, GSFiles.REPLACE_BY_DATE, true, ""), "");
		assertEquals(run.err, 0, run.exitCode);
		assertEquals("aaa mine ccc2", read(dest, "a.txt") + " " + read(dest, "sub/b.txt") + " " + read(dest, "sub/deep/c.txt"));
		// Sizes 6 and 4 match the payload's "bbbbbb" and "ccc2", not the user's "mine"; names are
		// relative to sub.
		assertEquals("[b.txt 6, deep/c.txt 4]", zipEntries(new File(tmp.getRoot(), "sub.zip")).toString());

		// the uninstall removes what the logs name, unless the user changed it, and leaves foreign files
		write(dest, "sub/foreign.txt", "foreign", NEW);
		run = WizardRunner.start(wizard("UninstallAction", 3, GSFiles.REPLACE_BY_DATE, true, ""), "");
		assertEquals(run.err, 0, run.exitCode);
		// b.txt, changed by the user, and foreign.txt, never installed, stay; a.txt and deep go.
		assertEquals("[b.txt, foreign.txt]", sorted(new File(dest, "sub").list()));
		assertEquals("[sub]", sorted(dest.list()));
	}

	@Test
	public void replaceRulesOverChangedFiles() throws Exception {
		assertEquals("always", "aaa bbbbbb", reinstall(1, GSFiles.REPLACE_BY_DATE, ""));
		assertEquals("never", "old mine", reinstall(2, GSFiles.REPLACE_BY_DATE, ""));
		// Option 1 replaces always, 2 never; 3 follows the replace type.
		assertEquals("by version alone", "old mine", reinstall(3, GSFiles.REPLACE_BY_VERSION, ""));
		// hotfix version 4 over a.txt, whose reference file ref.dll is at 5.0 build 100
		Files.write(new File(dest, "ref.dll").toPath(), ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(0xFEEF04BD).putInt(0x10000).putInt(5 << 16).putInt(100).array());
		// The hotfix check keeps a.txt, while b.txt is still replaced under "always".
		assertEquals("hotfix version check", "old bbbbbb", reinstall(1, GSFiles.REPLACE_BY_DATE, "VERSIONCHECKSECTIONWizardAction"));
	}

	@Test
	public void uninstallKeepsTheEmptyFolderThatHeldTheInstallLocation() throws Exception {
		assertTrue(new File(tmp.getRoot(), "apps").mkdir());
		WizardRunner.run(wizard("InstallAction", 1, GSFiles.REPLACE_BY_DATE, false, ""), "");
		assertTrue(new File(dest, "sub/deep/c.txt").isFile());

		WizardRunner.Run run = WizardRunner.run(wizard("UninstallAction", 1, GSFiles.REPLACE_BY_DATE, false, ""), "");

		// The uninstall removes dest itself but not apps, which existed before the install.
		assertFalse(run.err, dest.exists());
		assertTrue(new File(tmp.getRoot(), "apps").isDirectory());
	}

	@Test
	public void includeAndExcludePatternsPickTheFilesOfTheSource() throws Exception {
		File plans = tmp.newFolder("plans");
		for (String name : new String[] { "a.pln", "b.pln", "notes.bak", "readme.txt" }) {
			write(plans, name, name, OLD);
		}
		// ";" separates globs, and "?" matches one character, so "b?pln" excludes b.pln. With the
		// gnu flag the pattern is a regular expression.
		assertEquals("[a.pln, b.pln]", installedWith("*.pln", false, "", false));
		assertEquals("[a.pln, b.pln, readme.txt]", installedWith("", false, "*.bak", false));
		assertEquals("[a.pln, readme.txt]", installedWith("*.pln;*.txt", false, "b?pln", false));
		assertEquals("[a.pln, b.pln]", installedWith(".*\\.pln", true, "", false));
		assertEquals("[a.pln, b.pln]", installedWith("", false, "(notes|readme)\\..*", true));
	}

	/** Installs the plans folder with these patterns into a new folder and gives the names installed. */
	private String installedWith(String pattern, boolean gnu, String exclude, boolean gnuExclude) throws Exception {
		File into = tmp.newFolder();
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("files-patterns.xml", tmp.getRoot(), "@DEST@", into.getPath(),
				"@PATTERN@", pattern, "@GNU@", "" + gnu, "@EXCLUDE@", exclude, "@GNUEXCLUDE@", "" + gnuExclude), "");
		assertEquals(run.err, 0, run.exitCode);
		// _uninst is left out so only payload names are compared.
		return sorted(into.list((folder, name) -> !name.equals("_uninst")));
	}

	/** Installs over a.txt (older than the product's) and sub/b.txt (newer) and gives what they hold then. */
	private String reinstall(int replaceOption, int replaceType, String checkId) throws Exception {
		write(dest, "a.txt", "old", OLD);
		write(dest, "sub/b.txt", "mine", NEW);
		WizardRunner.Run run = WizardRunner.run(wizard("InstallAction", replaceOption, replaceType, false, checkId), "");
		assertEquals(run.err, 0, run.exitCode);
		return read(dest, "a.txt") + " " + read(dest, "sub/b.txt");
	}

	private File wizard(String action, int replaceOption, int replaceType, boolean installed, String checkId) throws Exception {
		return WizardRunner.wizardFile("files-install.xml", tmp.getRoot(), "@ACTION@", action, "@OPTION@", "" + replaceOption,
				"@TYPE@", "" + replaceType, "@INSTALLED@", "" + installed, "@CHECK@", checkId);
	}

	private static void write(File dir, String name, String text, long lastModified) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		file.setLastModified(lastModified);
	}

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The entries of the zip as a stream reads them: name and size. */
	private static List<String> zipEntries(File zip) throws Exception {
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				// The "\A" delimiter takes the rest of the entry as one token, so its length is
				// the entry's size in characters. The Scanner is left unclosed, since closing it
				// would close the zip stream.
				entries.add(e.getName() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next().length());
			}
		}
		// Sorted, so the result does not depend on the order of entries in the zip.
		entries.sort(null);
		return entries;
	}

	private static String sorted(String[] names) {
		java.util.Arrays.sort(names);
		return java.util.Arrays.toString(names);
	}
}
