package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizardx.panels.UserInputFieldChoice;
import com.installshield.wizardx.panels.UserInputPanel;

/** The default library and the templates found in the install folder, "factory" or "keep". */
public class DefaultLibraryTemplatesTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Package-level static so other tests import it.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** The found items a panel offers (its third field's choices), sorted. */
	static List<String> offered(Wizard wizard, String panelId) {
		List<String> names = new ArrayList<String>();
		// The found items must stay the panel's third field; another field order breaks this.
		for (UserInputFieldChoice c : ((UserInputPanel) wizard.getWizardTree().findWizardBean(panelId)).getFields()[2].getChoices()) {
			names.add(c.getDisplayName());
		}
		Collections.sort(names);
		return names;
	}

	/** A defaults file with two library locations, two templates, a non-template and a template one folder down. */
	private File installed() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "inst/Defaults/DefaultLibraries.xml"), "<Defaults><LibraryLocations>file:///C:/Lib&1</LibraryLocations>"
				+ "<LibraryLocations>file://srv/share/Lib2</LibraryLocations></Defaults>");
		// Only Plan.tpl and R&D.XML are expected on offer: notes.txt is not a template, and
		// sub/Deep.tpl is one folder down. The upper-case .XML still counts.
		for (String name : new String[] { "Plan.tpl", "R&D.XML", "notes.txt", "sub/Deep.tpl" }) {
			write(new File(dir, "inst/Defaults/Templates/" + name), "x");
		}
		return dir;
	}

	@Test
	public void recordedChoicesSetTheActionsFromTheStart() throws Exception {
		File dir = installed();
		// "factory" for the library is expected to give copy true, files false. "keep" for
		// templates gives copy false, files true.
		write(new File(dir, "record.log"), "beanId:defaultlibraryuserinputpanel.checkDefaultLibrary=factory\r\n"
				+ "beanId:templatesuserinputpanel.checkTemplates=keep\r\n");
		File wizard = WizardRunner.wizardFile("library-defaults.xml", dir, "@BYLOG@", "true");

		WizardRunner.Run run = WizardRunner.start(wizard, "1\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		// This heading appears only when the library panel is shown.
		assertTrue(run.out, run.out.contains("Default library\n"));
		assertTrue(run.out, run.out.contains("Default library: copy true, files false. Templates: copy false, files true."));
	}

	@Test
	public void panelsOfferTheLibraryLocationsAndTheTopLevelTemplates() throws Exception {
		File wizard = WizardRunner.wizardFile("library-defaults.xml", installed(), "@BYLOG@", "false");

		WizardRunner.Run run = WizardRunner.run(wizard, "1\n1\n1\n");

		assertEquals(Arrays.asList("C:\\Lib&&1", "\\\\srv\\share\\Lib2"), offered(run.wizard, "defaultlibraryuserinputpanel"));
		assertEquals(Arrays.asList("Plan.tpl", "R&&D.XML"), offered(run.wizard, "templatesuserinputpanel"));
	}

	@Test
	public void panelsAreSkippedWithoutALibraryFileOrTopLevelTemplates() throws Exception {
		File dir = tmp.getRoot();
		// There is no DefaultLibraries.xml and no top-level template, so both panels must turn
		// inactive even with answers recorded.
		write(new File(dir, "inst/Defaults/Templates/sub/Deep.tpl"), "x");
		write(new File(dir, "record.log"), "beanId:defaultlibraryuserinputpanel.checkDefaultLibrary=factory\r\n"
				+ "beanId:templatesuserinputpanel.checkTemplates=factory\r\n");
		File wizard = WizardRunner.wizardFile("library-defaults.xml", dir, "@BYLOG@", "true");

		WizardRunner.Run run = WizardRunner.run(wizard, "1\n");

		assertFalse(run.wizard.getWizardTree().findWizardBean("defaultlibraryuserinputpanel").isActive());
		assertFalse(run.wizard.getWizardTree().findWizardBean("templatesuserinputpanel").isActive());
		assertFalse(run.out, run.out.contains("Default library\n"));
		// the actions leave the copy and files actions as they were, whatever was recorded
		assertTrue(run.out, run.out.contains("Default library: copy false, files true. Templates: copy false, files true."));
	}
}
