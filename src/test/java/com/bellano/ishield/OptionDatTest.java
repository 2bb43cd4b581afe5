package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installed option in <uninstaller folder>/Option.dat, the features it keeps on, the option written back. */
public class OptionDatTest {

	private static final String LITE_CHILD = "11111111111111111111111111111106";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File optionDat() {
		// The uninstaller folder is made even when Option.dat is not written.
		File uninst = new File(tmp.getRoot(), "inst/_uninst");
		uninst.mkdirs();
		return new File(uninst, "Option.dat");
	}

	private File wizard(String check, String child) throws Exception {
		return WizardRunner.wizardFile("product-optiondat.xml", tmp.getRoot(), "@CHECK@", check, "@CHILD@", child);
	}

	@Test
	public void installedOptionKeepsItsFeaturesAndTheChosenOptionIsWrittenBack() throws Exception {
		// Plain US-ASCII with no line end, which is also the form written back.
		Files.write(optionDat().toPath(), "Full".getBytes(StandardCharsets.US_ASCII));

		WizardRunner.Run run = WizardRunner.start(wizard("false", LITE_CHILD), "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Installed option: Full - f1Full true true, c1Full true, f2OPT true, c2OPT true, f3Lite false false, c3Lite false"));
		assertTrue(run.out, run.out.contains("Every feature of the option is installed."));
		// Choosing Lite turns off Full's feature; the OPT feature stays on.
		assertTrue(run.out, run.out.contains("Chosen option: Lite - f1Full false, f2OPT true, f3Lite true true, c3Lite true"));
		assertEquals("Lite", new String(Files.readAllBytes(optionDat().toPath()), StandardCharsets.US_ASCII));
	}

	@Test
	public void missingOptionDatLeavesOnlyTheOptFeaturesOn() throws Exception {
		// Makes only the folder. With no Option.dat, no option is installed and only the OPT
		// features stay on.
		optionDat();
		WizardRunner.Run run = WizardRunner.run(wizard("false", LITE_CHILD), "");

		assertTrue(run.out, run.out.contains("Installed option: No Selection - f1Full false false, c1Full false, f2OPT true, c2OPT true, f3Lite false false, c3Lite false"));
		assertEquals("Lite", new String(Files.readAllBytes(optionDat().toPath()), StandardCharsets.US_ASCII));
	}

	@Test
	public void missingOptionDatIsFoundFromTheInstalledChildOrAskedFor() throws Exception {
		// With the check on and no Option.dat, the installed child decides the option without
		// asking.
		WizardRunner.Run run = WizardRunner.run(wizard("true", LITE_CHILD), "");
		assertTrue(run.out, run.out.contains("Installed option: Lite - f1Full false false, c1Full false, f2OPT true, c2OPT true, f3Lite true true, c3Lite true"));
		assertFalse(run.out, run.out.contains("Which option"));
		assertFalse("f3Lite is not installed", run.out.contains("Every feature of the option is installed."));

		// An unknown child UID leaves the option unknown, so the user is asked. Empty input gives
		// Full, and the missing-data panel stays off.
		run = WizardRunner.run(wizard("true", "99999999999999999999999999999999"), "");
		assertTrue(run.out, run.out.contains("Which option of Demo is installed?"));
		assertTrue(run.out, run.out.contains("Installed option: Full - "));
		assertFalse(run.wizard.getWizardTree().findWizardBean("missinguninstalldatuserinputpanelgraphisoft").isActive());
	}
}
