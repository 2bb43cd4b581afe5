package com.bellano.ishield;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.ProductAction;
import com.installshield.wizard.Wizard;

public class GSSwingWizardUITest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The UI with the wizard given and a prompt that records being asked and refuses. */
	static class UI extends GSSwingWizardUI {
		final Wizard wizard;
		boolean prompted;

		UI(Wizard wizard) {
			this.wizard = wizard;
		}

		public Wizard getWizard() {
			return wizard;
		}

		public boolean confirmExit() {
			prompted = true;
			return false;
		}
	}

	@Test
	public void customPanelSitsWestOfTheNavigationButtons() {
		GSSwingWizardUI ui = new GSSwingWizardUI();
		JPanel bar = (JPanel) ui.createNavigationController();
		// The bar uses a BorderLayout, and its WEST component must be the very panel that
		// getCustomPanel returns.
		assertSame(ui.getCustomPanel(), ((BorderLayout) bar.getLayout()).getLayoutComponent(BorderLayout.WEST));
	}

	@Test
	public void exitOnTheLastPanelAsksNothingElsewhereItAsks() throws Exception {
		File wizardFile = WizardRunner.wizardFile("start-install.xml", tmp.getRoot(), "@ACTION@", ProductAction.class.getName());
		Wizard finished = WizardRunner.run(wizardFile, "").wizard;
		UI last = new UI(finished);
		// This wizard ran to its end on empty input, so exiting it must not prompt.
		last.exit(0);
		assertFalse(last.prompted);

		// This input ends the run before the last panel, so exit must ask here.
		Wizard canceled = WizardRunner.run(wizardFile, "3\ny\n").wizard;
		UI first = new UI(canceled);
		first.exit(1);
		assertTrue(first.prompted);
	}
}
