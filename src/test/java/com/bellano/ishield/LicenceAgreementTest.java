package com.bellano.ishield;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Rule;

import com.installshield.util.LocalizedStringResolver;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

/** The licence agreement panel with its Print button, and the action that preselects acceptance. */
public class LicenceAgreementTest {

	static final String AGREEMENT = "LICENCE AGREEMENT\n\n1. The licensee may use the software on one computer.\n";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard(boolean approve) throws Exception {
		Files.write(new File(tmp.getRoot(), "license.txt").toPath(), AGREEMENT.getBytes(StandardCharsets.UTF_8));
		return WizardRunner.wizardFile("licence-agreement.xml", tmp.getRoot(), "@APPROVE@", String.valueOf(approve));
	}

	@Test
	public void preselectedAgreementFromTheStartIsPassed() throws Exception {
		// Acceptance is preselected, so plain Enters pass the licence panel.
		WizardRunner.Run run = WizardRunner.start(wizard(true), "\n\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Please read the following licence agreement carefully."));
		assertTrue(run.out, run.out.contains("The licence agreement was accepted."));
	}

	@Test
	public void swingPanelShowsPrintBesideTheChoice() throws Exception {
		Wizard wizard = Wizard.load(wizard(true));
		WizardBeanEvent event = new WizardBeanEvent(wizard);
		// The presetting action runs by hand, because no wizard run drives this panel.
		wizard.getWizardTree().findWizardBean("setlicenseapprove").execute(event);
		LicensePanelBellano panel = (LicensePanelBellano) wizard.getWizardTree().findWizardBean("licensepanel");
		LicensePanelBellanoSwingImpl impl = new LicensePanelBellanoSwingImpl();
		// Same order as in a running wizard: setPanel, setImpl, initialize, entering, entered.
		impl.setPanel(panel, wizard);
		panel.setImpl(impl);
		impl.initialize(event);
		impl.entering(event);
		impl.entered(event);

		// the Print button stands beside the choice, in the south of the panel
		Container south = (Container) ((BorderLayout) impl.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		List<Component> below = new ArrayList<>();
		collect(south, below);
		// Compared with the resolved string, so the test holds in any locale.
		assertEquals(LocalizedStringResolver.resolve("GR_Strings", "LicensePanelBellano.printLicenseAgreement"), only(below, JButton.class).getText());
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				collect((Container) child, all);
			}
		}
	}

	/**
	 * Fails unless exactly one component of the type is found.
	 */
	private static <T> T only(List<Component> all, Class<T> type) {
		T found = null;
		for (Component c : all) {
			if (type.isInstance(c)) {
				assertNull("more than one " + type.getSimpleName(), found);
				found = type.cast(c);
			}
		}
		assertNotNull(type.getSimpleName(), found);
		return found;
	}
}
