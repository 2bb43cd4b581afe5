package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;

/** Install preview with its running-program check, install and uninstall summaries. */
public class SummaryPanelsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts a copy of a system program under the name given, so that it is in use. */
	static Process startProgramAs(File program) throws Exception {
		program.getParentFile().mkdirs();
		// Needs a Unix /bin/sleep; REPLACE_EXISTING lets the copy overwrite a file already there.
		Files.copy(Paths.get("/bin/sleep"), program.toPath(), StandardCopyOption.REPLACE_EXISTING);
		program.setExecutable(true);
		// Sixty seconds outlasts the refused Next; the UI stops it sooner.
		return new ProcessBuilder(program.getPath(), "60").start();
	}

	static Runnable stop(Process p) {
		return () -> {
			p.destroy();
			try {
				// Waits so the program has quit before the next check; Runnable can't throw
				// InterruptedException, so it goes out unchecked.
				p.waitFor();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	/** The preview names the destination; Next is refused while the main program runs from it, allowed once it has quit. */
	@Test
	public void installPreviewRefusesNextWhileTheMainProgramRunsFromTheDestination() throws Exception {
		File dest = tmp.newFolder("dest");
		// the path the code opens: $P(absoluteInstallLocation)\ArchiCAD.exe
		Process archiCAD = startProgramAs(new File(dest.getPath() + "\\ArchiCAD.exe"));
		Wizard wizard = Wizard.load(WizardRunner.wizardFile("summary-install.xml", tmp.getRoot()));
		// Per the asserts, Next on the preview is refused with one message until the stop step has
		// run.
		HeadlessSwingUI ui = new HeadlessSwingUI("next", stop(archiCAD), "next", "next", "next");

		assertEquals(0, wizard.run(ui));
		CheckRunningArchiCADTextDisplayPanelBellano preview = (CheckRunningArchiCADTextDisplayPanelBellano) wizard.getWizardTree()
				.findWizardBean("checkrunningarchicadtextdisplaypanelgraphisoft");
		assertTrue(preview.getTextImpl(), preview.getTextImpl().endsWith("<blockquote>" + dest.getPath() + "</blockquote>"));
		assertEquals(Collections.singletonList(LocalizedStringResolver.resolve("GR_Strings", "CheckRunningACSummaryPanel.message",
				new String[] { dest.getPath() })), ui.messages);
		assertEquals(Arrays.asList("checkrunningarchicadtextdisplaypanelgraphisoft", "summary", "done"), ui.shown);

		// The install summary names the destination and the visible features to be installed
		String summary = ((SummaryPanelBellano) wizard.getWizardTree().findWizardBean("summary")).getSummary();
		assertTrue(summary, summary.contains(dest.getPath()) && summary.contains("Core files"));
		assertFalse(summary, summary.contains("Extras") || summary.contains("Hidden"));
	}

	/** A destination that can't be written keeps the preview with the message that says why. */
	@Test
	public void installPreviewRefusesADestinationThatCannotBeWritten() throws Exception {
		File dest = tmp.newFolder("dest");
		// a folder of the destination that nobody may write to
		Files.createSymbolicLink(new File(dest, "sub").toPath(), Paths.get("/proc/self"));
		Wizard wizard = Wizard.load(WizardRunner.wizardFile("summary-install.xml", tmp.getRoot()));
		HeadlessSwingUI ui = new HeadlessSwingUI("next");
		// Exit code 1: the wizard ends without getting past the preview.
		assertEquals(1, wizard.run(ui));
		assertEquals(Collections.singletonList(LocalizedStringResolver.resolve("GR_Strings", "HotfixSummaryPanel.cannotAccessFolder",
				new String[] { "Demo", dest.getPath() })), ui.messages);

		// a destination that can't be made: its parent is a file
		File file = tmp.newFile("file");
		// Here dest's path is replaced by one under a plain file, so the folder can't be made.
		wizard = Wizard.load(WizardRunner.wizardFile("summary-install.xml", tmp.getRoot(), dest.getPath(), file.getPath() + "/dest"));
		ui = new HeadlessSwingUI("next");
		assertEquals(1, wizard.run(ui));
		assertEquals(Collections.singletonList(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "notWritable")), ui.messages);
	}

	/** The uninstall preview and summary; the uninstaller folder goes when the uninstaller ends, files left are named. */
	@Test
	public void uninstallSummaryWarnsAboutFilesLeftAndRemovesTheUninstallerFolder() throws Exception {
		File dest = tmp.newFolder("dest");
		File uninstaller = new File(dest, "_uninst");
		uninstaller.mkdir();
		new File(uninstaller, "uninstall.jar").createNewFile();
		new File(dest, "keep.ini").createNewFile();
		new File(dest, "Uninstall.Extras").mkdir();
		File wizardFile = WizardRunner.wizardFile("summary-uninstall.xml", tmp.getRoot());

		Wizard wizard = Wizard.load(wizardFile);
		HeadlessSwingUI ui = new HeadlessSwingUI();
		assertEquals(0, wizard.run(ui));
		String preview = ((TextDisplayPanelBellano) wizard.getWizardTree().findWizardBean("uninstallpreviewtextdisplaypanelgraphisoft")).getTextImpl();
		assertTrue(preview, preview.contains("<blockquote>" + dest.getPath() + "</blockquote>"));
		assertTrue(preview, preview.endsWith("<blockquote>Core files<br>&nbsp;&nbsp;&nbsp;Samples</blockquote>"));
		GSSummaryPanelSwingImpl summary = (GSSummaryPanelSwingImpl) ui.impls.get("uninstallsummary");
		assertEquals("uninstaller folder, empty Uninstall.* folder and listed names are not warned about", "", summary.getUndeletedWarningText());
		// The warning is worked out anew on each call, so a new unlisted file shows at once.
		new File(dest, "leftover.txt").createNewFile();
		assertEquals("<p>" + LocalizedStringResolver.resolve("GR_Strings", "UninstallSummaryPanelUndeletedWarning.message",
				new String[] { dest.getPath() }), summary.getUndeletedWarningText());

		// A full run in a new JVM removes _uninst but keeps files it does not own.
		WizardRunner.Run run = WizardRunner.start(wizardFile, "");
		assertEquals(run.err, 0, run.exitCode);
		assertFalse(uninstaller.exists());
		assertTrue(new File(dest, "leftover.txt").exists());

		// an uninstall that took the whole folder away leaves nothing to warn about
		for (File f : dest.listFiles()) {
			// Every entry here is a file or an empty folder, so delete works and dest can go.
			f.delete();
		}
		assertTrue(dest.delete());
		// A destination that no longer exists gives no warning.
		assertEquals("", summary.getUndeletedWarningText());
	}
}
