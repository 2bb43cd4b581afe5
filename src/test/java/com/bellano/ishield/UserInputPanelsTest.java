package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.util.LocalizedStringResolver;

/** General user-input panels, the folder panel that takes only a folder it can write to, the finish form. */
public class UserInputPanelsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void panelsRunFromTheStartToTheFinishForm() throws Exception {
		File dir = tmp.getRoot();
		File wizard = WizardRunner.wizardFile("input-general.xml", dir);

		WizardRunner.Run run = WizardRunner.start(wizard, "1\n\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Tell the installer about you."));
		// The default backup folder is under the install folder.
		assertTrue(run.out, run.out.contains("Backup folder: [" + dir + "/backup]"));
		assertTrue(run.out, run.out.contains("The installation is complete."));
	}

	@Test
	public void folderPanelRefusesNextUntilAFolderIsGivenThatCanBeWritten() throws Exception {
		File dir = tmp.getRoot();
		Files.write(new File(dir, "file.txt").toPath(), "x".getBytes("US-ASCII"));
		File wizard = WizardRunner.wizardFile("input-general.xml", dir);
		String invalid = LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.invalidCharacter");
		// A folder under a regular file can't be made, so it is not writable.
		String notWritable = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "notWritable",
				new String[] { dir + "/file.txt/sub" });

		// the folder starts blank, then the answers: a '!', a path under a file, a new folder
		WizardRunner.Run run = WizardRunner.run(wizard,
				"1\n\n1\n" + dir + "/a!b\n1\n" + dir + "/file.txt/sub\n1\n" + dir + "/backup/new\n1\n1\n",
				w -> ((GSUserInputPanel) w.getWizardTree().findWizardBean("folderpanel")).getFields()[1].setValue(""));

		assertEquals(0, run.exitCode);
		// A blank folder gives the message key unresolved.
		assertTrue(run.out, run.out.contains(": DestinationPanel.specifyDirectory"));
		assertTrue(run.out, run.out.contains(": " + invalid));
		assertTrue(run.out, run.out.contains(": " + notWritable));
		GSUserInputPanel panel = (GSUserInputPanel) run.wizard.getWizardTree().findWizardBean("folderpanel");
		assertEquals(dir + "/backup/new", panel.getFields()[1].getValue());
		// the write test made the missing folders and took them away again
		assertFalse(new File(dir, "backup").exists());
		assertTrue(run.out, run.out.contains("The installation is complete."));
	}
}
