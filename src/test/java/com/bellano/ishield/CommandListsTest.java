package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.system.SystemUtilService;

/** The Run.dat / UnRun.dat command lists of the uninstaller folder, and its .dat files across a reinstall. */
public class CommandListsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void reinstallRunsTheListedCommandsAndKeepsTheDatFilesFromTheStart() throws Exception {
		File dir = tmp.getRoot();
		File uninst = new File(dir, "inst/_uninst");
		// Run.dat names a bean id; the command that bean runs creates the installed folder.
		write(new File(uninst, "Run.dat"), "<execwizardaction_a>");
		write(new File(uninst, "UnRun.dat"), "<uninstallexecwizardaction_a>");
		// Option.dat must come through a reinstall byte for byte, CRLF included.
		write(new File(uninst, "Option.dat"), "Full\r\n");
		write(new File(dir, "inst/setup.tmp"), "");
		write(new File(dir, "inst/setup.log"), "");
		write(new File(dir, "inst/keep.txt"), "");

		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("commands-datfiles.xml", dir), "");

		assertEquals(run.err, 0, run.exitCode);
		String software = "HKEY_LOCAL_MACHINE\\SOFTWARE\\";
		// Registry writes are read back from the wizard's registry map.
		assertEquals(dir + "/inst", run.wizard.getWindowsRegistry().get(software + "Bellano\\Demo\\Path"));
		assertEquals(dir + "/after.cmd", run.wizard.getWindowsRegistry().get(software + "Microsoft\\Windows\\CurrentVersion\\RunOnce\\execafterrestartwizardaction_a"));
		assertTrue("the command before the install", new File(dir, "uninstalled").isDirectory());
		assertTrue("the command Run.dat names", new File(dir, "installed").isDirectory());
		// setup.tmp and setup.log are removed, while other files in inst stay.
		assertFalse(new File(dir, "inst/setup.tmp").exists());
		assertFalse(new File(dir, "inst/setup.log").exists());
		assertTrue(new File(dir, "inst/keep.txt").exists());
		// Run.dat is used up. UnRun.dat keeps its content, and no UnRunTemp.dat is left behind.
		assertFalse(new File(uninst, "Run.dat").exists());
		assertFalse(new File(uninst, "UnRunTemp.dat").exists());
		assertEquals("<uninstallexecwizardaction_a>", read(new File(uninst, "UnRun.dat")));
		assertEquals("Full\r\n", read(new File(uninst, "Option.dat")));
	}

	@Test
	public void unRunDatTurnsOnTheUninstallBeansUpToTheFirstGapAndTheReboot() throws Exception {
		write(new File(tmp.getRoot(), "inst/_uninst/UnRun.dat"), "<uninstallexecwizardaction_a>");

		Wizard wizard = WizardRunner.run(WizardRunner.wizardFile("commands-unrun.xml", tmp.getRoot()), "").wizard;

		// Only beans before the first gap in the numbered ids turn on, so _3 stays inactive.
		for (String id : new String[] { "uninstallexecwizardaction_a", "deleteafterexecwizardaction_a", "deleteafterexecwizardaction_a_1", "setrebootrequired_a" }) {
			assertTrue(id, wizard.getWizardTree().findWizardBean(id).isActive());
		}
		assertFalse(wizard.getWizardTree().findWizardBean("deleteafterexecwizardaction_a_3").isActive());
		// Turning on setrebootrequired_a also marks the system service as needing a reboot.
		assertTrue(((SystemUtilService) wizard.getServices().getService("systemUtilService")).isRebootRequired());
	}
}
