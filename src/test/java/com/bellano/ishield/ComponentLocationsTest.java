package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The install location and component locations from a reference file, a mask or a record. */
public class ComponentLocationsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private String dir;

	@Before
	public void tree() throws Exception {
		dir = tmp.getRoot().getPath();
		// An entry ending in "/" makes only the folder and nothing inside it. lib/b holds one.lib
		// and two.LIB.
		for (String file : new String[] { "product/x/y/ref.txt", "lib/a/one.lib", "lib/b/one.lib", "lib/b/two.LIB", "other/" }) {
			File f = new File(dir, file);
			f.getParentFile().mkdirs();
			if (!file.endsWith("/")) {
				f.createNewFile();
			}
		}
	}

	private WizardRunner.Run run(String referenceFile) throws Exception {
		return WizardRunner.run(WizardRunner.wizardFile("installed-locations.xml", tmp.getRoot(), "@REF@", referenceFile), "");
	}

	@Test
	public void componentsTakeTheFoldersFoundUnderTheInstallLocationOrRecorded() throws Exception {
		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("installed-locations.xml", tmp.getRoot(), "@REF@", "ref.txt"), "");

		assertEquals(run.err, 0, run.exitCode);
		// The line must match exactly: cRef found product/x/y, cMask lib/b, cVpd other.
		assertTrue(run.out, run.out.contains(dir + "/product: cRef true " + dir + "/product/x/y, cMask " + dir + "/lib/b, cVpd " + dir + "/other\n"));
	}

	@Test
	public void referenceIsNarrowedByItsFoldersClimbsForEachParentPrefixAndTurnsOffWhenMissingOrAmbiguous() throws Exception {
		// A second ref.txt under product/z makes the bare "ref.txt" match twice, so cRef turns off
		// and stays at product.
		new File(dir, "product/z").mkdirs();
		new File(dir, "product/z/ref.txt").createNewFile();
		// mark.txt lies in product/w/deep. "..\\mark.txt" climbs one folder from it to product/w.
		new File(dir, "product/w/deep").mkdirs();
		new File(dir, "product/w/deep/mark.txt").createNewFile();

		assertTrue(run("y/ref.txt").out.contains("cRef true " + dir + "/product/x/y,"));
		assertTrue(run("..\\mark.txt").out.contains("cRef true " + dir + "/product/w,"));
		// A reference that matches nothing turns cRef off and leaves the install location.
		assertTrue(run("none.txt").out.contains("cRef false " + dir + "/product,"));
		assertTrue(run("ref.txt").out.contains("cRef false " + dir + "/product,"));
	}

	@Test
	public void optionPicksItsFolderGroupAndAddRemoveEntryWhichReplacesTheOlderOne() throws Exception {
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("installed-optionpaths.xml", tmp.getRoot()), "");

		assertTrue(run.out, run.out.contains(dir + "/pf/Full App, group Demo Group\n"));
		Map<?, ?> registry = run.wizard.getWindowsRegistry();
		// Two entries share this key prefix. The "19H" one must hold the chosen option, and the
		// "19C" one must be gone.
		String uninstall = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\88888888888888888888888888888800-2";
		assertEquals("Demo Full", registry.get(uninstall + "19H\\DisplayName"));
		assertEquals(dir + "/pf/Full App", registry.get(uninstall + "19H\\InstallLocation"));
		assertFalse(registry.containsKey(uninstall + "19C\\DisplayName"));
	}
}
