package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.util.LocalizedStringResolver;

/** The listed files and folders moved into the dated backup folder with its list file, or all put back. */
public class BackupTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File install() throws Exception {
		File inst = new File(tmp.getRoot(), "inst");
		write(new File(inst, "Data/x.txt"), "x");
		write(new File(inst, "Data/keep.txt"), "k");
		write(new File(inst, "Data/sub/y.txt"), "y");
		write(new File(inst, "Readme.txt"), "r");
		return inst;
	}

	@Test
	public void listedFilesAndFoldersAreMovedIntoTheDatedBackupFolderFromTheStart() throws Exception {
		File inst = install();
		// Missing.txt is listed but absent. It is skipped without failing the run and does not
		// appear in the list file.
		File wizard = WizardRunner.wizardFile("commands-backup.xml", tmp.getRoot(), "@FILES@",
				"<string>Data/x.txt</string><string>Data/sub</string><string>Readme.txt</string><string>Missing.txt</string>");

		WizardRunner.Run run = WizardRunner.start(wizard, "");

		assertEquals(run.err, 0, run.exitCode);
		// The folder name carries today's date in MMddyyyy form.
		String name = "Backup.x9-" + new SimpleDateFormat("MMddyyyy").format(new Date());
		File backup = new File(inst, name);
		assertEquals("x", new String(Files.readAllBytes(new File(backup, "Data/x.txt").toPath()), "UTF-8"));
		assertTrue(new File(backup, "Data/sub/y.txt").exists());
		assertTrue(new File(backup, "Readme.txt").exists());
		// sub moves as a whole, but Data itself stays, holding only the unlisted keep.txt.
		assertEquals(Arrays.asList("keep.txt"), Arrays.asList(new File(inst, "Data").list()));
		assertFalse(new File(inst, "Readme.txt").exists());
		// The list file holds the resolved message, a blank line, then one backslash path per
		// entry, with a folder written as \*.*.
		assertEquals(LocalizedStringResolver.resolve("GR_Strings", "BackupFile.message", new String[] { "Demo", inst.getPath() }) + "\n\n"
				+ "Data\\x.txt\nData\\sub\\*.*\nReadme.txt\n", new String(Files.readAllBytes(new File(backup, name + ".txt").toPath()), "UTF-8"));
	}

	@Test
	public void aFailedMovePutsBackWhatWasMovedAndGoesBackToThePreview() throws Exception {
		File inst = install();
		// Data/x.txt goes first, then the folder Data can't replace the non-empty backup copy of Data
		File wizard = WizardRunner.wizardFile("commands-backup.xml", tmp.getRoot(), "@FILES@", "<string>Data/x.txt</string><string>Data</string>");

		// Exit 1, and the move of Data/x.txt is undone, so no backup folder remains.
		WizardRunner.Run run = WizardRunner.run(wizard, "1\n3\ny\n");

		assertEquals(1, run.exitCode);
		String failed = LocalizedStringResolver.resolve("GR_Strings", "BackupExecWizardActionFailed.message", new String[] { "Data", "Data" });
		assertTrue(run.out, run.out.contains(failed + "\n\n----"));
		// Preview is shown both before the failure message and after it.
		assertTrue(run.out, run.out.indexOf("Preview") < run.out.indexOf(failed) && run.out.lastIndexOf("Preview") > run.out.indexOf(failed));
		assertTrue(new File(inst, "Data/x.txt").exists());
		String[] left = inst.list();
		Arrays.sort(left);
		assertEquals("no backup folder is left", Arrays.asList("Data", "Readme.txt"), Arrays.asList(left));
	}
}
