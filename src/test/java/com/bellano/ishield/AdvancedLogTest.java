package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The choices made on the panels are recorded, and the install package is made; a
 * recorded file in the working folder is replayed.
 */
public class AdvancedLogTest {

	/**
	 * Must match the language ENG and the build 3001 written to ProductVersion.xml below.
	 */
	private static final String APP = "AC12 ENG 3001.app";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The bundle under Programs (IS_HOME is the wizard file's folder), the installer folder and ProductVersion.xml. */
	private File packageWizard() throws Exception {
		write("Programs/ArchiCAD Installer.app/Contents/MacOS/ArchiCAD Installer", "#!/bin/sh");
		write("Programs/ArchiCAD Installer.app/Contents/Info.plist", "<plist/>");
		write("installer/setup.jar", "setup");
		// 3000 NUL characters, each one UTF-8 byte, give a 3000-byte file, which the record shows
		// as totalSize=3000.
		write("payload/data.bin", new String(new char[3000]));
		write("inst/ProductVersion.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<productversion><gslanguage>ENG</gslanguage><buildnumber>3001</buildnumber></productversion>");
		// The made-up key goes into the wizard file as @KEY@, and the record holds it as typed.
		return WizardRunner.wizardFile("record-package.xml", tmp.getRoot(), "@KEY@", LicenceKeyTest.MADE_UP_KEY);
	}

	@Test
	public void choicesAreRecordedAndThePackageIsMadeFromTheStart() throws Exception {
		File wizard = packageWizard();
		String out = tmp.getRoot() + "/out";

		// setup type, shortcuts, work environment (company standard), library, templates, key, reboot, package folder,
		// then back from the end and forward again, which records once more
		WizardRunner.Run run = WizardRunner.startIn(new File(tmp.getRoot(), "installer"), wizard,
				"\n\n2\n\n\n\n\n\n" + out + "\n\n2\n\n\n\n\n");

		assertEquals(run.err, 0, run.exitCode);
		// The folder prompt starts at the user's home before the typed package folder replaces it.
		assertTrue(run.out, run.out.contains("Folder: [" + System.getProperty("user.home") + "]"));
		assertTrue(run.out, run.out.contains("The install package is ready."));
		// The record uses CRLF lines, begin and end markers, and a blank line inside each marker.
		// Passing the end twice still leaves a single block. Help is visible but inactive, and the
		// start-menu group and size appear between the features and the shortcuts.
		assertEquals(String.join("\r\n", "/***** record file begin *****/", "",
				"absoluteInstallLocation=" + tmp.getRoot() + "/inst",
				"beanId:setupTypes.selectedSetupTypeId=custom",
				"beanId:program.visible=True", "beanId:program.active=True",
				"beanId:help.visible=True", "beanId:help.active=False",
				"startMenuDestination=Bellano Demo 12",
				"totalSize=3000",
				"shortcutId:desktop.selected=True", "shortcutId:quicklaunch.selected=False",
				"beanId:workenvironmentarchicaduserinputpanel.active=True",
				"beanId:workenvironmentarchicaduserinputpanel.comboWorkEnvironments=factory",
				"beanId:defaultlibraryuserinputpanel.active=True", "beanId:defaultlibraryuserinputpanel.checkDefaultLibrary=factory",
				"beanId:translatorsuserinputpanel.active=False", "beanId:translatorsuserinputpanel.checkDXFTranslators=keep",
				"beanId:templatesuserinputpanel.active=True", "beanId:templatesuserinputpanel.checkTemplates=keep",
				"beanId:gslicensekeyinputpanel.userName=Jane Doe",
				"beanId:gslicensekeyinputpanel.licenseKey=" + LicenceKeyTest.MADE_UP_KEY,
				"beanId:gslicensekeyinputpanel.licenseType=0",
				"beanId:rebootPanel.selectedAnswer=no", "",
				"/***** record file end *****/", ""), read(out + "/AdvancedLog.txt"));
		// the packed bundle under the product's name, the launcher made executable, the installer folder in it
		assertEquals("<plist/>", read(out + "/" + APP + "/Contents/Info.plist"));
		// canExecute checks that the launcher's execute flag was carried into the packed bundle.
		assertTrue(new File(out + "/" + APP + "/Contents/MacOS/ArchiCAD Installer").canExecute());
		// setup.jar lands directly under Contents, not in an installer subfolder.
		assertEquals("setup", read(out + "/" + APP + "/Contents/setup.jar"));
	}

	@Test
	public void aCancelRemovesThePackageAndEndsTheWizard() throws Exception {
		String out = tmp.getRoot() + "/out";
		// what Cancel does while the action runs, here from its start; in this JVM the installer folder
		// it copies is the working folder (the project's), and the cancel stops that copy at once
		WizardRunner.Run run = WizardRunner.run(packageWizard(), "\n\n\n\n\n\n\n\n" + out + "\n\n",
				w -> ((InstallPackageCreatorWizardAction) w.getWizardTree().findWizardBean("installpackagecreator")).cancel());

		assertEquals(run.err, 0, run.exitCode);
		assertFalse(run.out, run.out.contains("The install package is ready."));
		// After a cancel only the record is left; the package folder holds nothing else.
		assertTrue(new File(out, "AdvancedLog.txt").isFile());
		assertEquals("[AdvancedLog.txt]", java.util.Arrays.toString(new File(out).list()));
	}

	@Test
	public void theRecordInTheWorkingFolderPresetsDestinationAndFeaturesFromTheStart() throws Exception {
		// Replays a record that names inst and a size of 3000 bytes.
		WizardRunner.Run run = replay(tmp.getRoot() + "/inst", "3000");

		assertEquals(run.err, 0, run.exitCode);
		// Exactly one 79-dash rule in the output: a single rule splits the text into 2 pieces, and
		// 2 - 1 = 1.
		assertEquals(run.out, 1, run.out.split("-{79}").length - 1);
		// Presets come from the record: program on, help off.
		assertTrue(run.out, run.out.contains("Install to " + tmp.getRoot() + "/inst: program true true true, help false false false."));
	}

	@Test
	public void anUnwritableDestinationOrTooLittleSpaceTurnsOnTheErrorPanel() throws Exception {
		write("afile", "a file, not a folder");
		String reasons = "Demo cannot be installed with the recorded answers, for these reasons:<ul><li>";

		// A folder under a plain file cannot be created, so the destination check fails.
		String out = replay(tmp.getRoot() + "/afile/inst", "3000").out;
		assertTrue(out, out.contains(reasons + "The recorded installation folder is not valid or cannot be written to.</ul>"));

		// 99999999999999 bytes exceeds the free space on /, so the space check fails. The summary
		// still names the destination.
		out = replay(tmp.getRoot() + "/inst", "99999999999999").out;
		assertTrue(out, out.contains(reasons + "There is not enough free space on /: "));
		assertTrue(out, out.contains("Install to " + tmp.getRoot() + "/inst:"));
	}

	/** Runs the replay wizard from the start in a working folder that holds the record file. */
	private WizardRunner.Run replay(String destination, String totalSize) throws Exception {
		// A CRLF record in the same frame as the one the package wizard writes, with help hidden.
		// startIn makes work the working folder, where the replay wizard finds it.
		write("work/AdvancedLog.txt", String.join("\r\n", "/***** record file begin *****/", "",
				"absoluteInstallLocation=" + destination, "beanId:program.visible=True", "beanId:program.active=True",
				"beanId:help.visible=False", "beanId:help.active=False", "totalSize=" + totalSize, "",
				"/***** record file end *****/", ""));
		return WizardRunner.startIn(new File(tmp.getRoot(), "work"), WizardRunner.wizardFile("record-replay.xml", tmp.getRoot()), "");
	}

	private void write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
