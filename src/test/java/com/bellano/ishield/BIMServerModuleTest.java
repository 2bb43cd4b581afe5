package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;

/** Server-module detection, and the text panel that refuses Next while a module or the add-in is in use. */
public class BIMServerModuleTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** An old-style server found by its record and ProductVersion.xml, with another country (the registry is not reached). */
	@Test
	public void oldStyleServerIsFoundFromItsRecordAndFolder() throws Exception {
		write("old/TeamworkServer/ProductVersion.xml", "<productversion><gslanguage>GER</gslanguage></productversion>");

		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("summary-bimserver.xml", tmp.getRoot()), "");

		assertEquals(run.err, 0, run.exitCode);
		// Reported at the old folder itself, not at the TeamworkServer subfolder that holds the
		// version file.
		assertTrue(run.out, run.out.contains("Old-style server: found at " + new File(tmp.getRoot(), "old") + ", release R1; other country: found"));
	}

	/**
	 * From the registry: an old-style server (registered, its data folder holds a ProductVersion.xml), modules 24 and 25
	 * registered with their builds, the master module and a country that wins over the installed one; from the records and
	 * module folders: both modules installed. Then the build rules: below this build suitable, below the minimum not,
	 * above it newer; a registered earlier module below its minimum build is named as unsuitable.
	 */
	@Test
	public void registryRecordsAndModuleFoldersGiveFoundRegisteredAndSuitableStatuses() throws Exception {
		write("old/ProductVersion.xml", "<gslanguage>INT</gslanguage>");
		// Version files hold bare tags with no root element. Module 24 is at build 1000, below the
		// minimum of 1100 checked later, so it is named as unsuitable.
		write("srv/Server Modules/2400/TeamworkServer/ProductVersion.xml", "<buildnumber>1000</buildnumber>");
		write("srv/Server Modules/2500/TeamworkServer/ProductVersion.xml", "<buildnumber>3000</buildnumber><gslanguage>INT</gslanguage>");

		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("bimserver-registry.xml", tmp.getRoot()), "");

		assertEquals(run.err, 0, run.exitCode);
		String srv = new File(tmp.getRoot(), "srv").getPath();
		assertTrue(run.out, run.out.contains("Old-style: foundRegistered build 1234; status installedRegistered; registered at " + srv
				+ ", country GER, other country: found; master " + srv + "/Server Modules/2500"));
		// Installed build 3000. An installer build of 3100 finds it suitable, but not with a
		// minimum of 3050, since 3000 < 3050. An installer build of 2900 finds 3000 newer.
		assertTrue(run.out, run.out.contains("Build 3100: suitable 3000, with minimum 3050: notSuitable; build 2900: newer 3000; module 24 below 1100: "
				+ LocalizedStringResolver.resolve("GR_Strings", "BIMServerModule.text", new String[] { "24" })));
	}

	@Test
	public void uninstallPanelRefusesNextWhileTheServerManagerOrTheAddInRuns() throws Exception {
		File srv = tmp.newFolder("srv");
		new File(srv, "Server Modules/2500").mkdirs();
		// the path the code opens: $P(absoluteInstallLocation)\Server Modules\<module>\TeamworkServer\BIM Server Manager.exe
		Process manager = SummaryPanelsTest.startProgramAs(new File(srv.getPath() + "\\Server Modules\\2500\\TeamworkServer\\BIM Server Manager.exe"));
		Process revit = SummaryPanelsTest.startProgramAs(new File(srv, "Revit/BIMServerAddIn.dll"));
		Wizard wizard = Wizard.load(WizardRunner.wizardFile("summary-bimcheck.xml", tmp.getRoot()));
		// The messages come in this order: the manager blocks first, and the add-in only after the
		// manager has stopped. The panel itself is shown once.
		HeadlessSwingUI ui = new HeadlessSwingUI("next", SummaryPanelsTest.stop(manager), SummaryPanelsTest.stop(revit), "next");

		assertEquals(0, wizard.run(ui));
		// The <br> tags in the manager message appear as newlines.
		assertEquals(Arrays.asList(LocalizedStringResolver.resolve("GR_Strings", "BIMServerManagerRunning.uninstallMessage").replaceAll("<br>", "\n"),
				LocalizedStringResolver.resolve("GR_Strings", "CannotUpdateAddIn.message", new String[] { "Server" })), ui.messages);
		assertEquals(Arrays.asList("uninstallpanel", "done"), ui.shown);
	}

	private void write(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
