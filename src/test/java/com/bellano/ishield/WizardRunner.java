package com.bellano.ishield;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.console.ConsoleWizardUI;

/**
 * Test helper: starts the wizard files of src/test/resources/wizards in console mode, with the
 * answers given as standard input, and captures what the run prints.
 */
public final class WizardRunner {

	/** What a run left: the wizard (for in-process runs), its exit code and its output. */
	public static final class Run {
		public Wizard wizard;
		public int exitCode;
		public String out = "";
		public String err = "";
	}

	private WizardRunner() {
	}

	/**
	 * Copies a wizard file of the test resources into the folder, replacing @DIR@ by the folder's
	 * path and each further pair of arguments (token, value). The folder is the wizard's
	 * $A(IS_HOME): its lib/ gets the Windows-registry stand-in library the build made, so a
	 * registry service created in this JVM always finds it.
	 */
	public static File wizardFile(String resource, File dir, String... replacements) throws Exception {
		String text;
		try (InputStream in = WizardRunner.class.getResourceAsStream("/wizards/" + resource);
				Scanner s = new Scanner(in, "UTF-8")) {
			// A missing resource makes the Scanner fail; an empty one makes next() throw.
			text = s.useDelimiter("\\A").next();
		}
		// @DIR@ goes first, then each pair in order over the text already replaced.
		text = text.replace("@DIR@", dir.getAbsolutePath());
		// A last argument without a partner is ignored.
		for (int i = 0; i + 1 < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		File file = new File(dir, resource);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// Relative to the working folder; copied only if built and not yet there, so an existing
		// copy is never replaced.
		File library = new File("target/classes/native", System.mapLibraryName("WinRegistryUtils"));
		File copy = new File(dir, "lib/" + library.getName());
		if (library.isFile() && !copy.exists()) {
			copy.getParentFile().mkdirs();
			Files.copy(library.toPath(), copy.toPath());
		}
		return file;
	}

	/** What a test does to the loaded wizard before it runs. */
	public interface Before {
		void accept(Wizard wizard) throws Exception;
	}

	/** Loads the wizard file and runs it in the console interface in this JVM. */
	public static Run run(File wizardFile, String input) throws Exception {
		return run(wizardFile, input, null);
	}

	/** Like run, with what the test does to the wizard before the run (null: nothing). */
	public static Run run(File wizardFile, String input, Before before) throws Exception {
		Run run = new Run();
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// System streams are JVM-wide, so they are restored in finally even when loading or
		// running throws.
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(out, true, "UTF-8"));
			System.setErr(new PrintStream(err, true, "UTF-8"));
			run.wizard = Wizard.load(wizardFile);
			if (before != null) {
				before.accept(run.wizard);
			}
			run.exitCode = run.wizard.run(new ConsoleWizardUI());
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		// Read after the streams are restored; the print streams flush automatically.
		run.out = out.toString("UTF-8");
		run.err = err.toString("UTF-8");
		return run;
	}

	/** Starts GSWizardStarter -console in a new JVM, as the installer starts; extra JVM options first. */
	public static Run start(File wizardFile, String input, String... jvmOptions) throws Exception {
		return launch(null, Collections.<String, String>emptyMap(), wizardFile, input, jvmOptions);
	}

	/** As start, with variables set in the new JVM's environment (e.g. a PATH with made-up commands first). */
	public static Run start(Map<String, String> env, File wizardFile, String input, String... jvmOptions) throws Exception {
		return launch(null, env, wizardFile, input, jvmOptions);
	}

	/** Like start, in the given working folder (null: this one). */
	public static Run startIn(File workingFolder, File wizardFile, String input, String... jvmOptions) throws Exception {
		return launch(workingFolder, Collections.<String, String>emptyMap(), wizardFile, input, jvmOptions);
	}

	private static Run launch(File workingFolder, Map<String, String> env, File wizardFile, String input, String... jvmOptions)
			throws Exception {
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Djava.awt.headless=true");
		// Options go before the main class, so the JVM takes them and the starter never sees them.
		for (String option : jvmOptions) {
			command.add(option);
		}
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(GSWizardStarter.class.getName());
		command.add("-console");
		command.add(wizardFile.getAbsolutePath());
		ProcessBuilder pb = new ProcessBuilder(command).directory(workingFolder);
		// Added to the inherited environment, replacing variables of the same name.
		pb.environment().putAll(env);
		File errFile = File.createTempFile("wizard", ".err");
		// Standard error goes to a file, so only standard output has to be drained while the child
		// runs.
		pb.redirectError(errFile);
		Process p = pb.start();
		p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		// Closing the input gives the console wizard end of input once the answers are used up.
		p.getOutputStream().close();
		Run run = new Run();
		try (Scanner s = new Scanner(p.getInputStream(), "UTF-8")) {
			run.out = s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
		// Waited for only after the output is read to its end.
		run.exitCode = p.waitFor();
		run.err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8);
		errFile.delete();
		return run;
	}
}
