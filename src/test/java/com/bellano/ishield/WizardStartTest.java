package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.ProductAction;

public class WizardStartTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The run loop: reboot request, Back and Cancel off, $WM, a false condition skips. */
	@Test
	public void endOfWizardRunsFromTheStart() throws Exception {
		File wizard = WizardRunner.wizardFile("start-endofwizard.xml", tmp.getRoot());
		File home = tmp.newFolder("home");
		// user.home points into the temporary folder, so the trace log lands where the test looks
		// for it.
		WizardRunner.Run run = WizardRunner.start(wizard, "1\n1\n", "-Duser.home=" + home);

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Reboot bean: setreboot"));
		assertFalse(run.out.contains("No restart needed"));
		// Only the text after the restart panel is checked: it offers Next and Redisplay, with no
		// Back or Cancel.
		String reboot = run.out.substring(run.out.indexOf("Restart the computer"));
		assertTrue(reboot, reboot.contains("Press 1 for Next, or 5 to Redisplay"));

		// The trace log, written by the beans into the user's application data
		File[] logs = new File(home, "AppData/Roaming/Install.GS").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().endsWith("-T1.log"));
		// The trace log is written in UTF-16.
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_16);
		assertTrue(log, log.contains("SetRebootOnExitWizardAction (setreboot)"));
	}

	@Test
	public void productFailConditionFollowsTheInstallOutcome() throws Exception {
		// The same wizard file is rewritten with the product action class that replaces @ACTION@.
		File wizard = WizardRunner.wizardFile("start-install.xml", tmp.getRoot(), "@ACTION@", FailingProductAction.class.getName());
		WizardRunner.Run failed = WizardRunner.run(wizard, "");
		assertTrue(failed.out, failed.out.contains("The install failed"));
		assertFalse(failed.out.contains("The install was canceled"));

		wizard = WizardRunner.wizardFile("start-install.xml", tmp.getRoot(), "@ACTION@", ProductAction.class.getName());
		WizardRunner.Run succeeded = WizardRunner.run(wizard, "");
		assertFalse(succeeded.out.contains("The install failed"));
		assertTrue(succeeded.out.contains("Finished"));
	}
}
