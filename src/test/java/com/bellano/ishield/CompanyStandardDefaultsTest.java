package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;

/** The company standard defaults folder, the copy actions pointed at it, the defaults file, and the later install. */
public class CompanyStandardDefaultsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A company standard with one template, and the install folder with its uninstaller folder. */
	private File company() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "company/Defaults/Templates").mkdirs();
		write(new File(dir, "company/Defaults/Templates/Plan.TPL"), "company plan");
		new File(dir, "inst/Uninstall.AC").mkdirs();
		return dir;
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static Object product(Wizard wizard, String beanId, String property) throws Exception {
		ProductService ps = (ProductService) wizard.getServices().getService("productService");
		return ps.getProductBeanProperty("/product.xml", beanId, property);
	}

	@Test
	public void companyDefaultsChosenFromTheStart() throws Exception {
		File dir = company();
		File wizard = WizardRunner.wizardFile("input-companydefaults.xml", dir, "@WE@", "false", "@BYLOG@", "false");

		// check the box, keep the folder offered
		WizardRunner.Run run = WizardRunner.start(wizard, "1\n0\n\n1\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Folder that holds the Defaults folder: [" + dir + "/company]"));
		assertTrue(run.out, run.out.contains("Templates come from " + dir + "/company/Defaults/Templates,"));
		assertEquals("<settemplatesactions>", read(new File(dir, "inst/Uninstall.AC/CompanyDefaults.dat")));
	}

	@Test
	public void theDefaultsFolderItselfPointsTheCopyActionsAtTheFolderAboveIt() throws Exception {
		File dir = company();
		File wizard = WizardRunner.wizardFile("input-companydefaults.xml", dir, "@WE@", "false", "@BYLOG@", "false");

		WizardRunner.Run run = WizardRunner.run(wizard, "1\n0\n" + dir + "/company/Defaults\n1\n1\n1\n");

		GSCompanyStandardDefaultsUserInputPanel panel = (GSCompanyStandardDefaultsUserInputPanel) run.wizard.getWizardTree()
				.findWizardBean("gscompanystandarddefaultsuserinputpanel");
		assertEquals(dir + "/company/Defaults", panel.getDirectoryField().getValue());
		assertEquals(dir + "/company/Defaults/Templates", product(run.wizard, "copytemplatesproductaction_ac_1", "source"));
		assertEquals(dir + "/company/Defaults/WorkEnvironment", product(run.wizard, "copyworkenvironmentproductaction_ac_1", "source"));

		// a folder name without a parent, where nothing is found: there is none above it, and the sources stay
		run = WizardRunner.run(wizard, "1\n0\nStd\n1\n1\n1\n");
		assertFalse(run.err, run.err.contains("Exception"));
		assertEquals("factory/Defaults/Templates", product(run.wizard, "copytemplatesproductaction_ac_1", "source"));
	}

	@Test
	public void defaultsFileListsTheActivePanelsAnsweredFactory() throws Exception {
		File dir = company();
		File wizard = WizardRunner.wizardFile("input-companydefaults.xml", dir, "@WE@", "true", "@BYLOG@", "false");

		// no company standard; the work-environment and templates panels say "factory", the inactive library panel too
		WizardRunner.Run run = WizardRunner.run(wizard, "0\n\n1\n\n1\n1\n1\n");

		assertEquals(0, run.exitCode);
		assertTrue(run.out, run.out.contains("Templates come from factory/Defaults/Templates,"));
		assertEquals("<setworkenvironmentarchicadactions><settemplatesactions>",
				read(new File(dir, "inst/Uninstall.AC/CompanyDefaults.dat")));
	}

	@Test
	public void recordedAnswerChecksTheCompanyStandard() throws Exception {
		File dir = company();
		write(new File(dir, "record.log"), "beanId:gscompanystandarddefaultsuserinputpanel.selectedAnswer=yes\r\n");
		File wizard = WizardRunner.wizardFile("input-companydefaults.xml", dir, "@WE@", "false", "@BYLOG@", "true");

		WizardRunner.Run run = WizardRunner.run(wizard, "0\n\n1\n1\n1\n");

		assertTrue(run.out, run.out.contains("1. [X] I have company standard defaults"));
		assertTrue(run.out, run.out.contains("Templates come from " + dir + "/company/Defaults/Templates,"));
	}

	@Test
	public void laterInstallTurnsTheListedFilesActionsOffAndCopiesTheCompanyFilesBack() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "inst/Uninstall.AC/CompanyDefaults.dat"), "<settemplatesactions><setworkenvironmentarchicadactions>");
		write(new File(dir, "inst/Backup.AC/Defaults/Templates/Plan.TPL"), "company plan");
		write(new File(dir, "inst/Backup.AC/Defaults/Templates/notes.txt"), "notes");
		write(new File(dir, "inst/Backup.AC/Defaults/WorkEnvironment/Profiles/Office.xml"), "<Profile/>");
		write(new File(dir, "inst/Defaults/Templates/Plan.TPL"), "factory plan");
		File wizard = WizardRunner.wizardFile("input-companydefaults-restore.xml", dir);

		WizardRunner.Run run = WizardRunner.run(wizard, "1\n");

		assertTrue(run.out, run.out.contains("Install the profile files: false. Install the template files: false."));
		assertEquals("company plan", read(new File(dir, "inst/Defaults/Templates/Plan.TPL")));
		assertFalse(new File(dir, "inst/Defaults/Templates/notes.txt").exists());
		assertEquals("<Profile/>", read(new File(dir, "inst/Defaults/WorkEnvironment/Profiles/Office.xml")));
	}
}
