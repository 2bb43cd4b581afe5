package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.SoftwareObject;

/** The installed release found decides fresh, repair or update; the run prepared for it. */
public class InstalledReleaseTest {

	private static final String UID = "33333333333333333333333333333300";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File detect(String uid, String release) throws Exception {
		// Each call gets a new folder, so several detect wizards in one test share no old or new
		// folder.
		return WizardRunner.wizardFile("installed-detect.xml", tmp.newFolder(), "@UID@", uid, "@VER@", release);
	}

	private File prepare(String update, String repair, String fresh, String... folder) throws Exception {
		// The flags go into the wizard file as text. Only the first folder name is used; none
		// gives "".
		return WizardRunner.wizardFile("installed-prepare.xml", tmp.getRoot(), "@UPDATE@", update, "@REPAIR@", repair, "@FRESH@", fresh,
				"@FOLDER@", folder.length == 0 ? "" : folder[0]);
	}

	@Test
	public void olderReleaseInstalledLeadsToTheUpdate() throws Exception {
		File wizard = detect(UID, "19C");
		// Only this test makes the installed release's folder, which the found-folder message
		// needs.
		new File(wizard.getParentFile(), "old").mkdir();
		WizardRunner.Run run = WizardRunner.start(wizard, "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Found installedolder, preset: update, old entry: " + UID + "-219C"));
		assertTrue(run.out, run.out.contains("The folder of the installed release is there."));
		assertTrue(run.out, run.out.contains("Update of the older release."));
		assertFalse(run.out, run.out.contains("Standard install"));
	}

	@Test
	public void sameReleasePresetsRepairNewerOrNoneRunsTheStandardWizard() throws Exception {
		WizardRunner.Run run = WizardRunner.run(detect(UID, "19H"), "");
		assertTrue(run.out, run.out.contains("Found installed, preset: repair"));
		assertFalse(run.out, run.out.contains("Standard install"));
		assertFalse(run.out, run.out.contains("Update of"));
		SetupTypePanelBellano panel = (SetupTypePanelBellano) run.wizard.getWizardTree().findWizardBean("usefoundfresh");
		// With the same release found, the setup type panel offers two types and no update type.
		assertEquals(2, panel.getSetupTypes().length);
		assertNull(panel.getSetupType("update"));

		File newer = detect(UID, "20A");
		run = WizardRunner.run(newer, "");
		// A newer installed release gives no preset and no old entry, and the standard install
		// goes into old.
		assertTrue(run.out, run.out.contains("Found installednewer, preset: , old entry: \n"));
		assertTrue(run.out, run.out.contains("Standard install into " + new File(newer.getParentFile(), "old") + "."));
		assertFalse(run.out, run.out.contains("The folder of the installed release"));

		// A different UID counts as not installed, even with an older release.
		File none = detect("44444444444444444444444444444400", "19C");
		run = WizardRunner.run(none, "");
		assertTrue(run.out, run.out.contains("Found notinstalled, preset: , old entry: \n"));
		assertTrue(run.out, run.out.contains("Standard install into " + new File(none.getParentFile(), "new") + "."));
	}

	@Test
	public void updatePicksTheUpdateTypeAndRemovesTheOldRecordWithItsChildren() throws Exception {
		String dir = tmp.getRoot().getPath();
		WizardRunner.Run run = WizardRunner.start(prepare("true", "false", "false"), "");

		assertEquals(run.err, 0, run.exitCode);
		assertFalse("the update/fresh panel is off", run.out.contains("Update or fresh install?"));
		assertTrue(run.out, run.out.contains("The uninstall data of the installed release is missing."));
		// Update installs into the found location old. The record is removed, so afterwards
		// nothing is found installed.
		assertTrue(run.out, run.out.contains("installedolder update into " + dir + "/old, was " + dir + "/new; now notinstalled"));
	}

	@Test
	public void repairTakesTheFoundLocationFreshItsOwnAndBothRemoveTheOldRecords() throws Exception {
		String dir = tmp.getRoot().getPath();
		WizardRunner.Run run = WizardRunner.run(prepare("false", "true", "false"), "");
		// Repair and fresh show an empty field between the state and "into".
		assertTrue(run.out, run.out.contains("installedolder  into " + dir + "/old, was " + dir + "/new; now notinstalled"));
		assertFalse(run.out, run.out.contains("uninstall data"));
		// Only this record is left once the old ones are removed with their children.
		assertEquals("[66666666666666666666666666666600]", uids(run));

		run = WizardRunner.run(prepare("false", "false", "true"), "");
		assertTrue(run.out, run.out.contains("notinstalled  into " + dir + "/fresh, was ; now notinstalled"));
		assertEquals("[66666666666666666666666666666600]", uids(run));
	}

	@Test
	public void repairGoesWhereTheProgramWasLastStarted() throws Exception {
		// The executable in started marks where the program last ran; repair must go there.
		new File(tmp.newFolder("started"), "ArchiCAD.exe").createNewFile();

		WizardRunner.Run run = WizardRunner.start(prepare("false", "true", "false", "ArchiCAD 19"), "");
		assertTrue(run.out, run.out.contains(" into " + tmp.getRoot() + "/started, was "));
	}

	private static String uids(WizardRunner.Run run) {
		List<String> uids = new ArrayList<>();
		// The UIDs are compared in order, as one string.
		for (Object so : run.wizard.getInstalledSoftware()) {
			uids.add(((SoftwareObject) so).getKey().getUID());
		}
		return uids.toString();
	}
}
