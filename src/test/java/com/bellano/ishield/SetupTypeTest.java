package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The setup-type panel, the actions that choose a type or show "advanced", the condition on the choice. */
public class SetupTypeTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard(String add, String custom, String play) throws Exception {
		return WizardRunner.wizardFile("product-setuptype.xml", tmp.getRoot(), "@ADD@", add, "@CUSTOM@", custom, "@PLAY@", play);
	}

	private static SetupTypePanelBellano panel(WizardRunner.Run run) {
		return (SetupTypePanelBellano) run.wizard.getWizardTree().findWizardBean("setupTypes");
	}

	@Test
	public void preselectedTypeIsWhatTheConditionOfTheNextPanelReads() throws Exception {
		// Each newline accepts what a panel shows.
		WizardRunner.Run run = WizardRunner.start(wizard("false", "false", "false"), "\n\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Choose the setup type."));
		assertTrue(run.out, run.out.contains("The typical setup will be installed."));
		// The condition reads the preselected typical type.
		assertFalse(run.out, run.out.contains("Another setup type"));
	}

	@Test
	public void customActionForcesCustomAndTheAddFlagShowsOrHidesAdvanced() throws Exception {
		WizardRunner.Run run = WizardRunner.run(wizard("true", "true", "false"), "");
		assertEquals("custom", panel(run).getSelectedSetupTypeId());
		assertTrue(panel(run).getSetupType("advanced").getVisible());
		assertTrue(run.out, run.out.contains("Another setup type than typical: custom"));
		assertFalse(run.out, run.out.contains("The typical setup"));

		run = WizardRunner.run(wizard("false", "false", "false"), "");
		assertFalse(panel(run).getSetupType("advanced").getVisible());
		assertTrue(panel(run).getSetupType("custom").getVisible());
	}

	@Test
	public void recordedTypeIsTakenFromThePlayLogAndNoLogClearsTheChoice() throws Exception {
		// Only the setupTypes line sets the choice; the line for the options bean is not taken.
		Files.write(new File(tmp.getRoot(), "play.log").toPath(),
				"beanId:options.selectedSetupTypeId=custom\r\nbeanId:setupTypes.selectedSetupTypeId=advanced\r\n".getBytes(StandardCharsets.UTF_8));
		WizardRunner.Run run = WizardRunner.run(wizard("true", "false", "true"), "");
		assertEquals("advanced", panel(run).getSelectedSetupTypeId());
		assertTrue(run.out, run.out.contains("Another setup type than typical: advanced\n"));

		new File(tmp.getRoot(), "play.log").delete();
		run = WizardRunner.run(wizard("true", "false", "true"), "");
		// With no log the choice is the empty string, not null, and the message ends right after
		// the colon.
		assertEquals("", panel(run).getSelectedSetupTypeId());
		assertNull(panel(run).getSelectedSetupType());
		assertTrue(run.out, run.out.contains("Another setup type than typical: \n"));
	}
}
