package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;

/** The work-environment profiles found in the company standard, offered with the default first, and the choice. */
public class WorkEnvironmentTest {

	private static final String DEFAULT_GUID = "11111111-2222-3333-4444-555555555555";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The company standard's default-profile file and a profiles folder with the default, one more, and a non-profile. */
	private File profiles() throws Exception {
		File dir = tmp.getRoot();
		File profiles = new File(dir, "company/Defaults/WorkEnvironment/Profiles");
		profiles.mkdirs();
		// The default profile is picked by this guid, which Office.xml carries.
		write(new File(profiles.getParentFile(), "DefaultProfile.xml"), "<Defaults><DefaultProfileRef guid=\"" + DEFAULT_GUID + "\"/></Defaults>");
		write(new File(profiles, "Office.xml"), "<Profile guid=\"" + DEFAULT_GUID + "\" name=\"Office\"/>");
		// No name attribute here; the test expects R&D, the file's name without .xml.
		write(new File(profiles, "R&D.xml"), "<Profile guid=\"AAAAAAAA-2222-3333-4444-555555555555\"/>");
		// readme.xml is not a Profile and Site.txt not an .xml file, so only two profiles are
		// offered.
		write(new File(profiles, "readme.xml"), "<Notes/>");
		write(new File(profiles, "Site.txt"), "<Profile guid=\"BBBBBBBB-2222-3333-4444-555555555555\"/>");
		return dir;
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static Object product(Wizard wizard, String beanId, String property) throws Exception {
		ProductService ps = (ProductService) wizard.getServices().getService("productService");
		return ps.getProductBeanProperty("/product.xml", beanId, property);
	}

	@Test
	public void companyProfilesChosenFromTheStart() throws Exception {
		// @INSTALLED@ false: the component is still to be installed, so the panel is active.
		File wizard = WizardRunner.wizardFile("input-workenvironment.xml", profiles(), "@INSTALLED@", "false", "@BYLOG@", "false");

		// Chooses the second option, then goes on through the next two prompts.
		WizardRunner.Run run = WizardRunner.start(wizard, "2\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("2. [ ] Use the company standard profiles"));
		assertTrue(run.out, run.out.contains("Copy the company profiles: true. Install the profile files: false."));
	}

	@Test
	public void profilesAreOfferedWithTheDefaultFirstOnlyWhenTheComponentIsToBeInstalled() throws Exception {
		File dir = profiles();
		File wizard = WizardRunner.wizardFile("input-workenvironment.xml", dir, "@INSTALLED@", "false", "@BYLOG@", "false");

		WizardRunner.Run run = WizardRunner.run(wizard, "2\n1\n1\n");

		WorkEnvironmentUserInputPanel panel = (WorkEnvironmentUserInputPanel) run.wizard.getWizardTree()
				.findWizardBean("workenvironmentarchicaduserinputpanel");
		assertTrue(panel.isActive());
		String[] offered = panel.getFactoryDefaults();
		assertEquals(Arrays.toString(offered), 2, offered.length);
		// The default comes first, marked with the localized Default text.
		assertEquals("Office (" + LocalizedStringResolver.resolve("GR_Strings", "Default.text") + ")", offered[0]);
		// The panel's list doubles the ampersand, while the Swing list below shows it single.
		assertEquals("R&&D", offered[1]);

		// the Swing form lists them under the company choice, and the user's own under "keep"
		WorkEnvironmentUserInputPanelSwingImpl impl = new WorkEnvironmentUserInputPanelSwingImpl();
		impl.setPanel(panel, run.wizard);
		WizardBeanEvent event = new WizardBeanEvent(run.wizard);
		impl.initialize(event);
		impl.entering(event);
		impl.entered(event);
		UserInputField[] fields = panel.getFields();
		// Field order follows the wizard file: fields[1] is the combo, fields[2] the profile list.
		JList list = (JList) impl.getComponentForField(fields[2]);
		assertEquals(Arrays.asList("Office (" + LocalizedStringResolver.resolve("GR_Strings", "Default.text") + ")", "R&D"), items(list.getModel()));
		((JComboBox) impl.getComponentForField(fields[1])).setSelectedIndex(0);
		assertEquals("bellano", fields[1].getValue());
		assertEquals(Arrays.asList(panel.getBellanoDefaults()), items(list.getModel()));

		// Once the component is installed, the panel is off and the profile files are installed
		// instead of copied.
		File installed = WizardRunner.wizardFile("input-workenvironment.xml", dir, "@INSTALLED@", "true", "@BYLOG@", "false");
		run = WizardRunner.run(installed, "1\n");
		assertFalse(run.wizard.getWizardTree().findWizardBean("workenvironmentarchicaduserinputpanel").isActive());
		assertTrue(run.out, run.out.contains("Copy the company profiles: false. Install the profile files: true."));
	}

	private static java.util.List<Object> items(ListModel model) {
		java.util.List<Object> items = new java.util.ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++) {
			items.add(model.getElementAt(i));
		}
		return items;
	}

	@Test
	public void recordedChoicePresetsTheComboAndSetsTheActions() throws Exception {
		File dir = profiles();
		// Lines end in CRLF; read only because @BYLOG@ is true below.
		write(new File(dir, "record.log"), "beanId:workenvironmentarchicaduserinputpanel.active=True\r\n"
				+ "beanId:workenvironmentarchicaduserinputpanel.comboWorkEnvironments=factory\r\n");
		File wizard = WizardRunner.wizardFile("input-workenvironment.xml", dir, "@INSTALLED@", "false", "@BYLOG@", "true");

		// The empty first answer keeps the combo choice the log preset.
		WizardRunner.Run run = WizardRunner.run(wizard, "\n1\n1\n");

		assertTrue(run.out, run.out.contains("2. [X] Use the company standard profiles"));
		// Bean properties are read from the product tree through the product service.
		assertEquals(Boolean.TRUE, product(run.wizard, "copyworkenvironmentproductaction_ac_1", "active"));
		assertEquals(Boolean.FALSE, product(run.wizard, "workenvironmentfiles", "active"));
		// the files check of the same content ("..._ac_1" -> "checkinstalledcomponentfiles_ac") is off as well
		assertFalse(run.wizard.getWizardTree().findWizardBean("checkinstalledcomponentfiles_ac").isActive());
	}
}
