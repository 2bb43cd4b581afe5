package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.ProductTree;

/** The feature panel over the product tree: selection, installed state, required space. */
public class FeaturePanelTest {

	private static final long KB = 1024;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void panelShowsTheTreeAndAChangedSelectionIsWhatTheProductTreeHolds() throws Exception {
		// Payload files of 512, 1024, 2048 and 3072 bytes.
		for (int size : new int[] { 512, 1024, 2048, 3072 }) {
			File folder = new File(tmp.getRoot(), "payload/" + size);
			folder.mkdirs();
			Files.write(new File(folder, "data.bin").toPath(), new byte[size]);
		}
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("product-features.xml", tmp.getRoot()), "");
		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Choose the features of Demo to install."));
		assertTrue(run.out, run.out.contains("Program true, Samples true, Documentation true, Runtime true, Extras false"));

		FeaturePanelBellano panel = (FeaturePanelBellano) run.wizard.getWizardTree().findWizardBean("features");
		assertTrue(panel.isBeanVisible("docs"));
		// runtime and the product root are hidden from the panel though they are active.
		assertFalse(panel.isBeanVisible("runtime"));
		assertFalse(panel.isBeanVisible("product"));
		assertTrue(panel.isBeanInstalled("program"));
		assertFalse(panel.isBeanInstalled("docs"));
		// 13 * KB / 2 = 6656 bytes, equal to 512 + 1024 + 2048 + 3072.
		assertEquals(13 * KB / 2, panel.getRequiredSpace());

		panel.setBeanActive("docs", false);
		panel.setBeanActive("extras", true);

		// A fresh tree over the wizard's product shows the panel's change was written through, not
		// held in the panel alone.
		ProductTree tree = new ProductTree(run.wizard.getProduct());
		assertFalse(tree.getBean("docs").isActive());
		assertTrue(tree.getBean("extras").isActive());
		assertFalse(panel.isBeanActive("docs"));
		// 11 * KB / 2 = 5632: the swap lowers the required space by 1024 bytes.
		assertEquals(11 * KB / 2, panel.getRequiredSpace());
	}
}
