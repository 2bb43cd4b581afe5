package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Installed features and components preselected or turned off, and the conditions on the product tree. */
public class InstalledFeaturesTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard(String subtype, String otherRelease) throws Exception {
		File inst = tmp.newFolder("inst");
		if (subtype != null) {
			Files.write(new File(inst, "ProductVersion.xml").toPath(),
					("<product><gsversion>12</gsversion><gsprodtype>" + subtype + "</gsprodtype></product>").getBytes(StandardCharsets.UTF_8));
		}
		return WizardRunner.wizardFile("product-installed.xml", tmp.getRoot(), "@OLD@", otherRelease);
	}

	@Test
	public void installedFeaturesArePreselectedAndListedComponentsTurnedOff() throws Exception {
		WizardRunner.Run run = WizardRunner.start(wizard("edu", "9"), "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("fA true: cA1 false, cA2 false, cS false; fB true: cB1 false, cB2 true; fC false: cC1 true"));
		assertTrue(run.out, run.out.contains("cB2 of fB will be installed."));
		assertFalse(run.out, run.out.contains("cB1 of fB"));
		assertFalse(run.out, run.out.contains("training guide"));
	}

	@Test
	public void otherSubtypeKeepsTheComponentAndTheBeanItGuardsIsSwitchedOn() throws Exception {
		WizardRunner.Run run = WizardRunner.run(wizard("full", "9"), "");

		assertTrue(run.out, run.out.contains("fB true: cB1 true, cB2 true"));
		assertTrue(run.out, run.out.contains("cB1 of fB will be installed."));
	}

	@Test
	public void installedReleaseIsTheCurrentOneElseTheHighestByNumber() throws Exception {
		WizardRunner.Run run = WizardRunner.run(wizard(null, "12A"), "");
		assertTrue("release 12A is installed without fB", run.out.contains("fB false:"));

		// newFolder("inst") fails when the folder exists, so the temporary root is recreated
		// before the second wizard.
		tmp.delete();
		tmp.create();
		run = WizardRunner.run(wizard(null, "9"), "");
		// Compared by number: 11B is above 9, although "9" sorts after "11B" as text.
		assertTrue("11B is higher than 9", run.out.contains("fB true:"));
	}
}
