package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The environment conditions answer from the install folder, a file, and (macOS) the output of
 * "id -p" and "sw_vers -productVersion", made-up commands here that print what the test gives.
 */
public class EnvironmentConditionsTest {

	/**
	 * Each text shows only when its condition holds, so the test checks for all of them or none.
	 */
	private static final String[] PANELS = { "The folder is not empty", "The file exists", "The user is an administrator", "The system is new enough" };

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private WizardRunner.Run start(String installed, String groups, String version) throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "inst/" + installed), "x");
		File bin = new File(dir, "bin");
		// The stub id prints two lines; the condition reads the groups from the second.
		write(new File(bin, "id"), "#!/bin/sh\necho 'uid me'\necho 'groups " + groups + "'\n");
		write(new File(bin, "sw_vers"), "#!/bin/sh\necho " + version + "\n");
		new File(bin, "id").setExecutable(true);
		new File(bin, "sw_vers").setExecutable(true);
		// bin goes first in PATH, so these stubs are found before the system's id and sw_vers.
		Map<String, String> env = Collections.singletonMap("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		return WizardRunner.start(env, WizardRunner.wizardFile("commands-conditions.xml", dir), "");
	}

	@Test
	public void conditionsHoldFromTheStart() throws Exception {
		WizardRunner.Run run = start("a.txt", "staff admin", "10.10");

		assertEquals(run.err, 0, run.exitCode);
		for (String panel : PANELS) {
			assertTrue(run.out, run.out.contains(panel));
		}
	}

	@Test
	public void conditionsFailOnALoneDSStoreAMissingFileNoAdminGroupAndAnOlderSystem() throws Exception {
		// A folder holding only .DS_Store must count as empty. 10.4.11 must be older than 10.10,
		// which rules out comparing the versions as strings, where "10.4.11" > "10.10".
		WizardRunner.Run run = start(".DS_Store", "staff", "10.4.11");

		assertEquals(run.err, 0, run.exitCode);
		for (String panel : PANELS) {
			assertFalse(run.out, run.out.contains(panel));
		}
	}
}
