package com.bellano.ishield;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

/**
 * The licence key panel, its presetting actions and saving the licence file. Every key here
 * is made up, so the licence check refuses it.
 */
public class LicenceKeyTest {

	/** Well formed (it decodes) but made up: it fails the licence check. */
	static final String MADE_UP_KEY = "SJ5DSBCJBAAAAP84AMQY";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "app").mkdirs();
		// The record file presets the panel's name, key and licence type 2; lines end in CRLF.
		Files.write(new File(dir, "record.txt").toPath(), ("/***** record file begin *****/\r\n\r\n"
				+ "beanId:gslicensekeyinputpanel.userName=Jane Doe\r\n"
				+ "beanId:gslicensekeyinputpanel.licenseKey=" + MADE_UP_KEY + "\r\n"
				+ "beanId:gslicensekeyinputpanel.licenseType=2\r\n").getBytes(StandardCharsets.UTF_8));
		return WizardRunner.wizardFile("licence-key.xml", dir);
	}

	@Test
	public void keyPanelFromTheStartSavesNoLicenceFileForAMadeUpKey() throws Exception {
		WizardRunner.Run run = WizardRunner.start(wizard(), "\n\n\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Enter your name and licence key."));
		assertTrue(run.out, run.out.contains("The licence step has finished."));
		// the recorded key reached the licence check, which refused it
		assertTrue(run.err, run.err.contains("Verify not passed in write"));
		assertTrue(run.err, run.err.contains(
				"[err] com.bellano.ishield.SaveLicenseKeyWizardAction: java.io.IOException: Failed to save license key."));
		// The licence check refused the key, so no user.lic is written.
		assertFalse(new File(tmp.getRoot(), "app/user.lic").exists());
	}

	@Test
	public void recordedValuesArePresetAndAnEducationLicenceTurnsTheKeyPanelsOff() throws Exception {
		File file = wizard();
		// An education.lic in app turns the key panels off and sets the licence type to 0,
		// although 2 was recorded.
		new File(tmp.getRoot(), "app/education.lic").createNewFile();

		// One Enter is enough, since both key panels are off.
		WizardRunner.Run run = WizardRunner.run(file, "\n");

		GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel) run.wizard.getWizardTree().findWizardBean("gslicensekeyinputpanel");
		assertEquals("Jane Doe", panel.getUserName());
		assertEquals(MADE_UP_KEY, panel.getLicenseKey());
		assertEquals(0, panel.getLicenseType());
		assertFalse(panel.isActive());
		assertFalse(run.wizard.getWizardTree().findWizardBean("licensesetuptypepanelgraphisoft").isActive());
		assertFalse(run.out, run.out.contains("Enter your name and licence key."));
		assertFalse(run.out, run.out.contains("Choose the kind of licence."));
		assertTrue(run.out, run.out.contains("The licence step has finished."));
		assertFalse(new File(tmp.getRoot(), "app/user.lic").exists());
	}

	/**
	 * The Swing panel's own validation, as the user types: an empty, incomplete, malformed or made-up
	 * key never shows the valid mark (which goes with Next); a complete key with a name that fails
	 * shows the invalid mark.
	 */
	@Test
	public void keyPanelRefusesEmptyMalformedAndMadeUpKeys() throws Exception {
		Wizard wizard = Wizard.load(wizard());
		// the icons, as the build puts them from the installer author's images folder
		File icons = new File(getClass().getResource("/ishome/images/Bellano/icons").toURI());
		wizard.putResource("validlicensekey", new File(icons, "validlicensekey.gif").toURI().toURL());
		wizard.putResource("notvalidlicensekey", new File(icons, "notvalidlicensekey.gif").toURI().toURL());
		GSLicenseKeyInputPanel panel = (GSLicenseKeyInputPanel) wizard.getWizardTree().findWizardBean("gslicensekeyinputpanel");
		// Type 0 must survive the typing below; the last assertion checks it.
		panel.setLicenseType(0);
		GSLicenseKeyInputPanelSwingImpl impl = new GSLicenseKeyInputPanelSwingImpl();
		impl.setPanel(panel, wizard);
		panel.setImpl(impl);
		WizardBeanEvent event = new WizardBeanEvent(wizard);
		impl.initialize(event);
		impl.entering(event);
		panel.entered(event);

		List<JTextField> fields = new ArrayList<>();
		List<JLabel> marks = new ArrayList<>();
		collect(impl, fields, marks);
		// One name field and four key fields of five characters each.
		assertEquals(5, fields.size());
		// Marks are found in component order: the valid mark first, then the invalid one.
		JLabel valid = marks.get(0);
		JLabel notValid = marks.get(1);

		String[][] cases = {
				// name, key (four parts), invalid mark expected
				{ "", "", "false" },
				{ "Jane Doe", "SJ5DSBCJBAAAAP8", "false" }, // incomplete
				{ "", MADE_UP_KEY, "false" }, // no name
				{ "Jane Doe", "XJ5DSBCJBAAAAP84AMQY", "true" }, // does not decode
				{ "Jane Doe", "SJ5DSBCJBAAAAP84AMQA", "true" }, // check digit wrong
				{ "Jane Doe", MADE_UP_KEY, "true" }, // decodes, fails the check
		};
		for (String[] c : cases) {
			fields.get(0).setText(c[0]);
			for (int i = 0; i < 4; i++) {
				// Splits the key into parts of five, and a part past the key's end stays empty.
				// For example, the 15-character key fills three fields and leaves the fourth
				// empty.
				fields.get(1 + i).setText(c[1].length() >= 5 * (i + 1) ? c[1].substring(5 * i, 5 * (i + 1)) : "");
			}
			String what = c[0] + "/" + c[1];
			assertFalse(what, valid.isVisible());
			// Checked after each case, since the panel validates as the text changes.
			assertEquals(what, Boolean.parseBoolean(c[2]), notValid.isVisible());
		}
		assertEquals(0, panel.getLicenseType());
	}

	private static void collect(Container c, List<JTextField> fields, List<JLabel> marks) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				fields.add((JTextField) child);
			} else if (child instanceof JLabel && ((JLabel) child).getIcon() instanceof ImageIcon) {
				marks.add((JLabel) child);
			}
			if (child instanceof Container) {
				collect((Container) child, fields, marks);
			}
		}
	}
}
