package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The listed files and folders deleted under each destination, then the empty "Resources Disabled" folders. */
public class DeleteSectionTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File file(String path) {
		return new File(tmp.getRoot(), path);
	}

	@Test
	public void listedEntriesAndEmptyResourcesDisabledFoldersGoFromTheStart() throws Exception {
		// Ref.dll must survive next to the deleted Plugins and Cache folders. Log.txt is an
		// uninstall-only entry, so the install keeps it.
		for (String f : new String[] { "inst/Old/o/x.txt", "inst/a.txt", "inst/b.txt", "inst/Lib/Sub/Ref.dll", "inst/Lib/Sub/Plugins/p.txt",
				"inst/Lib/Cache/c.txt", "inst/Log.txt", "inst/Res2/Resources Disabled/keep.txt", "user/a.txt", "user/Old/x.txt", "user/b.txt" }) {
			write(file(f), "x");
		}
		// An empty "Resources Disabled" folder goes. Res2's holds keep.txt and must stay.
		file("inst/Res/Resources Disabled").mkdirs();

		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("commands-delete.xml", tmp.getRoot(), "@MODE@", "install"), "");

		assertEquals(run.err, 0, run.exitCode);
		for (String gone : new String[] { "inst/Old", "inst/a.txt", "inst/Lib/Sub/Plugins", "inst/Lib/Cache", "inst/Res/Resources Disabled", "user/a.txt", "user/Old" }) {
			assertFalse(gone, file(gone).exists());
		}
		for (String kept : new String[] { "inst/b.txt", "inst/Lib/Sub/Ref.dll", "inst/Log.txt", "inst/Res2/Resources Disabled/keep.txt", "user/b.txt" }) {
			assertTrue(kept, file(kept).exists());
		}
	}

	@Test
	public void uninstallEntriesGoOnlyInTheUninstall() throws Exception {
		write(file("inst/Log.txt"), "x");
		file("user").mkdir();

		// Log.txt, kept by the install above, goes in the uninstall mode.
		WizardRunner.run(WizardRunner.wizardFile("commands-delete.xml", tmp.getRoot(), "@MODE@", "uninstall"), "");

		assertFalse(file("inst/Log.txt").exists());
	}
}
