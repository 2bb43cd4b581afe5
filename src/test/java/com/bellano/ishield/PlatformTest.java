package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bellano.ishield.platform.macosx.OSXJVMServiceImpl;
import com.bellano.ishield.services.GSMacPropertyList;
import com.installshield.wizard.build.WizardBuilder;
import com.installshield.wizard.service.AsynchronousOperation;

public class PlatformTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The privileged copy is handed to the authentication service, which cannot raise privileges here. */
	@Test
	public void privilegedCommandIsHandedToTheAuthenticationServiceAndRefused() throws Exception {
		// Only the presence of this script matters; the asserts below show the copy it would run
		// never happens.
		write(new File(tmp.newFolder("Programs"), "RunPrivileged"), "#!/bin/sh\n");
		// Source of the privileged copy; its target b.txt must still be missing at the end.
		write(new File(tmp.getRoot(), "a.txt"), "a");
		File home = tmp.newFolder("home");
		// Home and temp folder point into the temporary folder, so the log is written under home
		// and can be found below.
		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("platform-authexec.xml", tmp.getRoot()), "",
				"-Duser.home=" + home, "-Djava.io.tmpdir=" + tmp.getRoot());

		assertEquals(run.err, 0, run.exitCode);
		File[] logs = new File(home, "AppData/Roaming/Install.GS").listFiles();
		// The log is UTF-16; logs[0] assumes the log folder exists and holds the log as its first
		// entry, else this throws.
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_16);
		assertTrue(log, log.contains("(privexec): execPrivileged: parameter 0: cp"));
		assertTrue(log, log.contains("(privexec): execPrivileged: parameter 2: " + new File(tmp.getRoot(), "b.txt")));
		// The authorization class cannot be loaded here, which is why the command is refused.
		assertTrue(run.err, run.err.contains("ClassNotFoundException: glguerin.authkit.imp.macosx.MacOSXAuthorization"));
		assertTrue(run.err, run.err.contains("[err] com.bellano.ishield.GSMacAuthenticatedExecWizardAction: com.installshield.util.ProcessExecException"));
		assertFalse(new File(tmp.getRoot(), "b.txt").exists());
	}

	/** Property lists: the reader finds nested values; the service and its test action are built and run, without plutil here. */
	@Test
	public void propertyListIsReadAndItsServiceCallsPlutil() throws Exception {
		File plist = new File(tmp.getRoot(), "prefs.plist");
		write(plist, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\""
				+ " \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\"><dict>"
				+ "<key>Last Started Path</key><string>/Applications/AC</string>"
				+ "<key>BIM Server</key><dict><key>Master Module Version</key><integer>16</integer></dict></dict></plist>");
		GSMacPropertyList list = new GSMacPropertyList(plist);
		assertEquals("/Applications/AC", list.getProperty("/Last Started Path"));
		assertEquals("16", list.getProperty("/BIM Server/Master Module Version"));
		// A key whose value is a dict yields null, not the dict's contents.
		assertNull(list.getProperty("/BIM Server"));

		write(new File(tmp.newFolder("lib"), "plutil"), "");
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("platform-plist.xml", tmp.getRoot()), "");
		// An empty lib/plutil does not take the place of the absolute path the service runs.
		assertTrue(run.err, run.err.contains("[err] com.bellano.ishield.GSMacPropertyListServiceTest: "
				+ "java.io.IOException: Cannot run program \"/usr/bin/plutil\""));
	}

	/** JVM finders: the Mac finder finds no JVM here; the JVM resolution extras and JVM services join the build. */
	@Test
	public void macFinderFindsNoJvmHereAndPlatformExtrasJoinTheBuild() throws Exception {
		File search = new File(tmp.getRoot(), "macosx.jvm");
		write(search, "JVM_VERSION: 1.4\n");
		// Runs the operation on the calling thread, so findJVM has finished before the asserts.
		OSXJVMServiceImpl service = new OSXJVMServiceImpl() {
			public void startOperation(AsynchronousOperation operation) {
				operation.execute();
			}
		};
		service.findJVM("gsmacosx", new String[] { search.getPath() });
		assertEquals("JVM_VERSION: 1.4\n", new String(Files.readAllBytes(search.toPath()), StandardCharsets.UTF_8));
		assertEquals(0, service.getSystemCompatibility());

		// Build errors show as "[err]" lines on System.err; it is restored in finally, even when
		// the build throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			new WizardBuilder(WizardRunner.wizardFile("platform-jvm.xml", tmp.getRoot()), tmp.getRoot())
					.build(new File(tmp.getRoot(), "setup.jar"), true);
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString("UTF-8"), log.toString("UTF-8").contains("[err]"));
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
