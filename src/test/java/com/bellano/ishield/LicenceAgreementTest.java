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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import org.junit.Rule;

import com.installshield.util.LocalizedStringResolver;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

/** J04: the licence agreement panel with its Print button, and the action that preselects acceptance. */
public class LicenceAgreementTest {

	static final String AGREEMENT = "LICENCE AGREEMENT\n\n1. The licensee may use the software on one computer.\n";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File wizard(boolean approve) throws Exception {
		Files.write(new File(tmp.getRoot(), "license.txt").toPath(), AGREEMENT.getBytes(StandardCharsets.UTF_8));
		return WizardRunner.wizardFile("licence-agreement.xml", tmp.getRoot(), "@APPROVE@", String.valueOf(approve));
	}

	@Test
	public void preselectedAgreementFromTheStartIsPassed() throws Exception {
		WizardRunner.Run run = WizardRunner.start(wizard(true), "\n\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Please read the following licence agreement carefully."));
		assertTrue(run.out, run.out.contains("The licence agreement was accepted."));
	}

	/** The console panel offers no choice: without the preselection Next is refused, and the run ends. */
	@Test
	public void agreementNotPreselectedCannotBeLeftInTheConsole() throws Exception {
		WizardRunner.Run run = WizardRunner.run(wizard(false), "1\n");

		assertEquals(1, run.exitCode);
		assertFalse(run.out, run.out.contains("The licence agreement was accepted."));
		assertEquals(2, ((LicensePanelBellano) run.wizard.getWizardTree().findWizardBean("licensepanel")).getSelection());
	}

	@Test
	public void swingPanelShowsTheAgreementWithTheChoiceBesidePrint() throws Exception {
		Wizard wizard = Wizard.load(wizard(true));
		WizardBeanEvent event = new WizardBeanEvent(wizard);
		wizard.getWizardTree().findWizardBean("setlicenseapprove").execute(event);
		LicensePanelBellano panel = (LicensePanelBellano) wizard.getWizardTree().findWizardBean("licensepanel");
		LicensePanelBellanoSwingImpl impl = new LicensePanelBellanoSwingImpl();
		impl.setPanel(panel, wizard);
		panel.setImpl(impl);
		impl.initialize(event);
		impl.entering(event);
		impl.entered(event);

		List<Component> all = new ArrayList<>();
		collect(impl, all);
		JScrollPane scroll = only(all, JScrollPane.class);
		assertTrue(scroll.getBorder() instanceof EtchedBorder);
		assertEquals(AGREEMENT, ((JTextComponent) scroll.getViewport().getView()).getText());
		// the choice and the Print button share the south of the panel
		Container south = (Container) ((BorderLayout) impl.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		List<Component> below = new ArrayList<>();
		collect(south, below);
		assertEquals(LocalizedStringResolver.resolve("GR_Strings", "LicensePanelBellano.printLicenseAgreement"), only(below, JButton.class).getText());
		List<JRadioButton> choice = new ArrayList<>();
		for (Component c : below) {
			if (c instanceof JRadioButton) {
				choice.add((JRadioButton) c);
			}
		}
		assertEquals(2, choice.size());
		assertTrue(choice.get(0).isSelected());
		choice.get(1).doClick();
		assertEquals(2, panel.getSelection());
		choice.get(0).doClick();
		assertEquals(1, panel.getSelection());
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				collect((Container) child, all);
			}
		}
	}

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
