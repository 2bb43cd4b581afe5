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

/** J30: BIM Server detection, and the text panel that refuses Next while a module or the add-in is in use. */
public class BIMServerModuleTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** An old-style server found by its record and ProductVersion.xml, with another country (the registry is not reached). */
	@Test
	public void oldStyleServerIsFoundFromItsRecordAndFolder() throws Exception {
		File old = new File(tmp.getRoot(), "old/TeamworkServer/ProductVersion.xml");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "<productversion><gslanguage>GER</gslanguage></productversion>".getBytes(StandardCharsets.UTF_8));

		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("summary-bimserver.xml", tmp.getRoot()), "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Old-style server: found at " + new File(tmp.getRoot(), "old") + ", release R1; other country: found"));
	}

	@Test
	public void uninstallPanelRefusesNextWhileBIMServerManagerOrTheRevitAddInRuns() throws Exception {
		File srv = tmp.newFolder("srv");
		new File(srv, "Server Modules/2500").mkdirs();
		// the path the code opens: $P(absoluteInstallLocation)\Server Modules\<module>\TeamworkServer\BIM Server Manager.exe
		Process manager = SummaryPanelsTest.startProgramAs(new File(srv.getPath() + "\\Server Modules\\2500\\TeamworkServer\\BIM Server Manager.exe"));
		Process revit = SummaryPanelsTest.startProgramAs(new File(srv, "Revit/BIMServerAddIn.dll"));
		Wizard wizard = Wizard.load(WizardRunner.wizardFile("summary-bimcheck.xml", tmp.getRoot()));
		HeadlessSwingUI ui = new HeadlessSwingUI("next", SummaryPanelsTest.stop(manager), SummaryPanelsTest.stop(revit), "next");

		assertEquals(0, wizard.run(ui));
		assertEquals(Arrays.asList(LocalizedStringResolver.resolve("GR_Strings", "BIMServerManagerRunning.uninstallMessage").replaceAll("<br>", "\n"),
				LocalizedStringResolver.resolve("GR_Strings", "CannotUpdateAddIn.message", new String[] { "BIM Server" })), ui.messages);
		assertEquals(Arrays.asList("uninstallpanel", "done"), ui.shown);
	}
}
