package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.swing.SwingWizardUI;

/** The host program of an add-on and a destination inside it; the destination panel's checks. */
public class DestinationTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private String dir;

	@Before
	public void hostProgram() throws Exception {
		dir = tmp.getRoot().getPath();
		new File(dir, "ac/Add-Ons/Tools").mkdirs();
		new File(dir, "ac/ArchiCAD.exe").createNewFile();
		new File(dir, "ac/Add-Ons/XReadCfg.txt").createNewFile();
	}

	private File hostSearch(String search, String destination) throws Exception {
		return WizardRunner.wizardFile("installed-hostsearch.xml", tmp.getRoot(), "@SEARCH@", search, "@DEST@", destination);
	}

	private WizardRunner.Run destination(String destination) throws Exception {
		return WizardRunner.run(WizardRunner.wizardFile("installed-destination.xml", tmp.getRoot(), "@DEST@", destination), "");
	}

	@Test
	public void hostProgramRecordedIsFoundAndADestinationInsideItMovesUp() throws Exception {
		WizardRunner.Run run = WizardRunner.start(hostSearch("true", dir + "/ac/Add-Ons/Tools"), "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Host program in " + dir + "/ac\n"));
		assertTrue(run.out, run.out.contains("The add-on goes to " + dir + "/ac\n"));
	}

	@Test
	public void destinationIsMovedUpOnlyFromTheAddOnsFolderOfAHostProgram() throws Exception {
		WizardRunner.Run run = WizardRunner.run(hostSearch("false", dir + "/ac/Add-Ons"), "");
		assertTrue(run.out, run.out.contains("Host program in " + dir + "/addon\n"));
		assertTrue(run.out, run.out.contains("The add-on goes to " + dir + "/ac\n"));

		run = WizardRunner.run(hostSearch("false", dir + "/ac"), "");
		assertTrue(run.out, run.out.contains("The add-on goes to " + dir + "/ac\n"));
		run = WizardRunner.run(hostSearch("false", dir + "/ac/Add-Ons/Tools/More"), "");
		assertTrue(run.out, run.out.contains("The add-on goes to " + dir + "/ac/Add-Ons/Tools/More\n"));
	}

	@Test
	public void destinationWithAnInvalidCharacterIsRefused() throws Exception {
		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("installed-destination.xml", tmp.getRoot(), "@DEST@", dir + "/a!b"), "\n");

		assertEquals(run.err, 1, run.exitCode);
		assertTrue(run.out, run.out.contains("The folder path must not contain the character \"!\". Choose another folder."));
		assertFalse(run.out, run.out.contains("Demo goes to"));
	}

	@Test
	public void unwritableOrHostOrEarlierInstallFoldersAreRefusedAndANewFolderIsTaken() throws Exception {
		new File(dir, "file").createNewFile();
		new File(dir, "prev/_uninst").mkdirs();

		assertTrue(destination(dir + "/file/sub").out.contains("DestinationPanel.destinationDirectory: notWritable"));
		assertTrue(destination(dir + "/ac/Add-Ons/Tools").out.contains("The product cannot be installed inside a folder of the main program."));
		assertTrue(destination(dir + "/prev").out.contains("An earlier installation of Demo is in this folder."));

		WizardRunner.Run run = destination(dir + "/new/folder");
		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Demo goes to " + dir + "/new/folder."));
		assertFalse("the folders made to try writing are gone", new File(dir, "new").exists());

		// in the Swing panel, with only the system volume allowed, which is a Mac OS X choice
		Wizard wizard = Wizard.load(WizardRunner.wizardFile("installed-destination.xml", tmp.getRoot(), "@DEST@", dir + "/new/folder"));
		((GSDestinationPanel) wizard.getWizardTree().findWizardBean("destination")).setOnlySystemVolume(true);
		List<Boolean> nextOn = new ArrayList<>();
		wizard.run(new HeadlessSwingUI((Runnable) () -> nextOn.add(((SwingWizardUI) wizard.getUI()).getNavigationController().next().isEnabled())));
		assertEquals(Arrays.asList(true), nextOn);
	}
}
