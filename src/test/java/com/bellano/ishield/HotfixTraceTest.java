package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The traces of hotfixes: warnings before add and repair, the updater's files undone, Auto.dat
 * and the end block of the automatic hotfix log.
 */
public class HotfixTraceTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void hotfixTracesFromTheStart() throws Exception {
		// Updater.dat lists the hotfixes; the warnings and the log must name HF2.
		write("inst/Uninstall.AC/Updater.dat", "<HF1><HF2>".getBytes(StandardCharsets.UTF_8));
		write("inst/x/deep/new.dll", new byte[1]);
		write("inst/y/old.dll.bak", new byte[1]);
		write("inst/y/keep.txt", new byte[1]);
		// One created file and one renamed file. Undoing them must leave inst/x gone entirely and
		// only keep.txt in inst/y.
		updaterLog("'" + file("inst/x/deep/new.dll") + "' file creation completed successfully.",
				"'" + file("inst/y/old.dll") + "' file renaming to 'old.dll.bak' completed successfully.");
		// Existing UTF-16 text with a BOM. The end block must be appended after "earlier", not
		// replace it.
		write("logs/AutoUpdate.log", "earlier\n".getBytes(StandardCharsets.UTF_16));

		WizardRunner.Run run = WizardRunner.start(WizardRunner.wizardFile("record-hotfix.xml", tmp.getRoot()), "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Add: Please read this before you continue:\n\n"
				+ "The features you add are installed without the update HF2. After they are added, install HF2 again."));
		assertTrue(run.out, run.out.contains("Repair: Please read this before you continue:\n\n"
				+ "The repair removes the update HF2. After the repair, install HF2 again."));
		assertFalse("Updater.dat deleted", file("inst/Uninstall.AC/Updater.dat").exists());
		assertFalse("created folders pruned", file("inst/x").exists());
		assertEquals("[keep.txt]", java.util.Arrays.toString(file("inst/y").list()));
		assertEquals("auto", read("inst/Uninstall.AC/Auto.dat", StandardCharsets.US_ASCII));
		// The BOM is removed wherever it appears, since appending in UTF-16 can add another one.
		String log = read("logs/AutoUpdate.log", StandardCharsets.UTF_16).replace("\uFEFF", "");
		// The finish line carries the run's date and time, so only its form is matched. The block
		// closes with 80 dashes.
		assertTrue(log, log.matches("earlier\nHF2 for Demo\nstarted\n\n\n"
				+ "HF2 finished on \\d\\d/\\d\\d/\\d{4} at \\d\\d:\\d\\d\\.\n-{80}\n"));
	}

	@Test
	public void aFileTheLogNamesTwiceStopsNoFollowingUndo() throws Exception {
		write("inst/x/new.dll", new byte[1]);
		write("inst/z/other.dll", new byte[1]);
		String created = "' file creation completed successfully.";
		// two hotfixes created the same file; its folder is gone when the second line is read
		updaterLog("'" + file("inst/x/new.dll") + created, "'" + file("inst/x/new.dll") + created, "'" + file("inst/z/other.dll") + created);

		// The undo must go on past the repeated line: inst ends with only the uninstaller folder,
		// so other.dll was removed too.
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("record-hotfix.xml", tmp.getRoot()), "");

		assertEquals(run.err, "[Uninstall.AC]", java.util.Arrays.toString(file("inst").list()));
	}

	private void updaterLog(String... lines) throws Exception {
		// Written in the updater's form: UTF-16LE with a BOM and CRLF line ends, the last line
		// ended too.
		write("inst/Uninstall.AC/Updater.log", ("\uFEFF" + String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_16LE));
	}

	private File file(String name) {
		return new File(tmp.getRoot(), name);
	}

	private void write(String name, byte[] bytes) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), bytes);
	}

	private String read(String name, java.nio.charset.Charset charset) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), charset);
	}
}
