package com.bellano.ishield;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.ProductTree;

/** J15: the feature panel over the product tree: selection, installed state, required space. */
public class FeaturePanelTest {

	private static final long MB = 1024 * 1024;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void panelShowsTheTreeAndAChangedSelectionIsWhatTheProductTreeHolds() throws Exception {
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("product-features.xml", tmp.getRoot()), "");
		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Choose the features of Demo to install."));
		assertTrue(run.out, run.out.contains("Program true, Samples true, Documentation true, Runtime true, Extras false"));

		FeaturePanelBellano panel = (FeaturePanelBellano) run.wizard.getWizardTree().findWizardBean("features");
		assertTrue(panel.isBeanVisible("docs"));
		assertFalse(panel.isBeanVisible("runtime"));
		assertFalse(panel.isBeanVisible("product"));
		assertTrue(panel.isBeanInstalled("program"));
		assertFalse(panel.isBeanInstalled("docs"));
		assertEquals(13 * MB / 2, panel.getRequiredSpace());

		panel.setBeanActive("docs", false);
		panel.setBeanActive("extras", true);

		ProductTree tree = new ProductTree(run.wizard.getProduct());
		assertFalse(tree.getBean("docs").isActive());
		assertTrue(tree.getBean("extras").isActive());
		assertFalse(panel.isBeanActive("docs"));
		assertEquals(11 * MB / 2, panel.getRequiredSpace());
	}
}
