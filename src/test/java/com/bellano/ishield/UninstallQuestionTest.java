package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

/** The uninstall questions for the installed protection drivers and library, and the library answer. */
public class UninstallQuestionTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard(String wibu, String codeMeter, String library, String answer) throws Exception {
		// A fresh folder per call, so several runs in one test don't share files.
		return WizardRunner.wizardFile("library-uninstall.xml", tmp.newFolder(), "@WIBU@", wibu, "@CM@", codeMeter, "@LIB@", library,
				"@ANSWER@", answer);
	}

	@Test
	public void libraryAnsweredUninstallFromTheStart() throws Exception {
		// The installed WIBU driver's panel takes one more answer line.
		WizardRunner.Run run = WizardRunner.start(wizard("true", "false", "true", "uninstall"), "1\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		// only the installed WIBU driver's panel is shown
		assertTrue(run.out, run.out.contains("The WIBU key driver for Windows will be uninstalled."));
		assertFalse(run.out, run.out.contains("for Mac"));
		assertTrue(run.out, run.out.contains("Library shown: true. Library files uninstalled: true, true."));
	}

	/** The panel's fields as their names, or their text for labels. */
	private static List<String> questions(WizardRunner.Run run) {
		List<String> names = new ArrayList<String>();
		for (UserInputField f : ((UserInputPanel) run.wizard.getWizardTree().findWizardBean("wibuuninstallquestionuserinputpanel")).getFields()) {
			// Labels have an empty name, so their text stands for them.
			names.add(f.getName().length() > 0 ? f.getName() : f.getValue());
		}
		return names;
	}

	@Test
	public void questionsAreTrimmedToTheInstalledComponents() throws Exception {
		WizardRunner.Run run = WizardRunner.run(wizard("false", "false", "true", "keep"), "1\n1\n");
		assertEquals(Arrays.asList("The library is installed.", "checkLibrary"), questions(run));
		UserInputPanel panel = (UserInputPanel) run.wizard.getWizardTree().findWizardBean("wibuuninstallquestionuserinputpanel");
		// After trimming, the first field left has zero insets.
		assertEquals("0, 0, 0, 0", panel.getFields()[0].getInsets());
		// kept: the library feature is hidden and its files are left out of the uninstall
		assertTrue(run.out, run.out.contains("Library shown: false. Library files uninstalled: false, false."));

		run = WizardRunner.run(wizard("false", "true", "true", "keep"), "1\n1\n");
		assertEquals(Arrays.asList("The CodeMeter driver is installed.", "checkCodeMeter", "The library is installed.", "checkLibrary"),
				questions(run));

		run = WizardRunner.run(wizard("true", "true", "false", "keep"), "1\n1\n1\n");
		assertEquals(Arrays.asList("The WIBU key driver is installed.", "checkWibu"), questions(run));

		run = WizardRunner.run(wizard("false", "false", "false", "keep"), "1\n1\n");
		// With nothing installed, the panel keeps six fields rather than none.
		assertEquals(6, questions(run).size());
	}
}
