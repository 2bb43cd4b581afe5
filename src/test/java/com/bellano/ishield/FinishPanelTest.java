package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.wizardbeans.WelcomePanel;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;

/** The installed-files check and the texts of the finish panel. */
public class FinishPanelTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A listed file of the installed component that is missing turns the finish panel on; its Finish ends the wizard. */
	@Test
	public void missingInstalledFileIsNamedOnTheFinishPanel() throws Exception {
		File component = new File(tmp.getRoot(), "dest/c");
		// Only a.txt is written. The panel expects b.txt too, so b.txt is the missing file.
		write(new File(component, "a.txt"), "a");
		File wizardFile = WizardRunner.wizardFile("summary-finish.xml", tmp.getRoot());

		Wizard wizard = Wizard.load(wizardFile);
		HeadlessSwingUI ui = new HeadlessSwingUI("cancel");
		assertEquals(0, wizard.run(ui));

		FinishUserInputPanelBellano finish = (FinishUserInputPanelBellano) wizard.getWizardTree()
				.findWizardBean("missinginstalledfilesfinishuserinputpanelgraphisoft");
		assertTrue(finish.isActive());
		// The field is "Missing files:" followed by each absolute path on its own line, indented
		// four spaces.
		assertEquals("Missing files:\n    " + new File(component, "b.txt").getAbsolutePath(), finish.getFields()[0].getValue());
		// Finish (the cancel button of type 2) ends the wizard: the panel after it is not shown
		assertEquals(Arrays.asList("missinginstalledfilesfinishuserinputpanelgraphisoft"), ui.shown);
		// Next is disabled on the finish panel; Finish is the only way out.
		assertFalse(ui.getNavigationController().next().isEnabled());

		write(new File(component, "b.txt"), "b");
		// with all files present the finish panel stays off (started as the installer starts)
		WizardRunner.Run run = WizardRunner.start(wizardFile, "");
		assertEquals(run.err, 0, run.exitCode);
		assertFalse(run.out, run.out.contains("Some files were not installed."));
		assertTrue(run.out, run.out.contains("Done."));
	}

	private String finishText(String panel, String welcome, String setup) throws Exception {
		Wizard wizard = WizardRunner.run(WizardRunner.wizardFile("summary-finishtext.xml", tmp.getRoot(),
				"@PANEL@", panel, "@WELCOME@", welcome, "@SETUP@", setup), "").wizard;
		Object finish = wizard.getWizardTree().findWizardBean("finishuserinputpanel");
		// @PANEL@ decides which bean class holds the finish text.
		String text = finish instanceof TextDisplayPanelBellano ? ((TextDisplayPanelBellano) finish).getText() : ((WelcomePanel) finish).getText();
		// The text can hold placeholders only the wizard's services resolve.
		return wizard.getServices().resolveString(text);
	}

	private static String gr(String key, String... args) {
		return LocalizedStringResolver.resolve("GR_Strings", key, args);
	}

	/** Each finish text in the cases its action names. */
	@Test
	public void finishTextsFollowSetupTypeAndInstalledBuild() throws Exception {
		// done ends in "<p>" and click starts with it, so each expected text is done + middle +
		// click.
		String done = gr("FinishUserInputPanel.description", "Demo") + "<p>";
		String click = "<p>" + gr("FinishUserInputPanel.click.text");
		String welcome = WelcomePanel.class.getName();
		assertEquals(done + gr("FinishUserInputPanel.extraLibraryRequired.text") + click, finishText(welcome, "true", "full"));
		// the educational setup type keeps the training guide text set before
		assertEquals(done + gr("FinishUserInputPanel.requiredTrainingGuideWin.text", "Demo", "Demo") + click,
				finishText(welcome, "true", "educational"));

		String panel = TextDisplayPanelBellano.class.getName();
		write(new File(tmp.getRoot(), "dest/ProductVersion.xml"), "<productversion><buildnumber>4200</buildnumber></productversion>");
		// No Updater.dat: the plain text only.
		assertEquals("without Updater.dat", "Thank you.", finishText(panel, "false", ""));
		// The same build, 4200, in Updater.dat and ProductVersion.xml gives the update text with
		// 12, hotfix 3 and build 4200.
		write(new File(tmp.getRoot(), "dest/Uninstall.AC/Updater.dat"), "<AC12-HOTFIX3-4200>");
		assertEquals(done + "The main program 12 on this computer has been updated with hotfix 3 (build 4200), which is newer than the main"
				+ " program's build this Demo was made for. To be sure that Demo works well, install the latest Demo for the main program 12." + click,
				finishText(panel, "false", ""));
		// With ProductVersion.xml at 4000 the plain text comes back.
		write(new File(tmp.getRoot(), "dest/ProductVersion.xml"), "<productversion><buildnumber>4000</buildnumber></productversion>");
		assertEquals("not newer", "Thank you.", finishText(panel, "false", ""));
	}
}
