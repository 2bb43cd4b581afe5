package com.bellano.archicad.studserialization.LicenseWriterApp;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bellano.archicad.studserialization.SerialNumber;

public class ReactivationTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static Main newMain(String licenceFile, String oldSerial) throws Exception {
		// The constructor is reached by reflection with setAccessible, so its access level does
		// not matter. The arguments are user name, 30, licence file and old serial.
		Constructor<Main> c = Main.class.getDeclaredConstructor(String.class, int.class, String.class, String.class);
		c.setAccessible(true);
		return c.newInstance("Jane Doe", 30, licenceFile, oldSerial);
	}

	@Test
	public void madeUpOrOldSerialIsRefusedAndNoLicenceIsWritten() throws Exception {
		File licence = new File(tmp.getRoot(), "user.lic");
		String oldSerial = new SerialNumber(new long[] { 1L, 2L, 3L }).toString();
		Main main = newMain(licence.getPath(), oldSerial);
		String madeUp = new SerialNumber(new long[] { 123456789L, 42L, 987654321L }).toString();
		// Returns 1 for a made-up serial, for the old serial and for text that is not a serial.
		// None of the three writes the licence.
		assertEquals(1, main.PerformActivate(madeUp, "Jane Doe"));
		assertEquals(1, main.PerformActivate(oldSerial, "Jane Doe"));
		assertEquals(1, main.PerformActivate("not a serial at all", "Jane Doe"));
		assertFalse(licence.exists());
	}

	@Test
	public void closingTheDialogEndsTheProcessWith12() throws Exception {
		// CloseDialog runs in a new JVM with this classpath, because the exit code 12 ends that
		// process; doing it in the test JVM would end the test run.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CloseDialog.class.getName())
				.inheritIO().start();
		assertEquals(12, p.waitFor());
	}

	/** Started in its own process: the Close button's outcome. */
	public static class CloseDialog {
		public static void main(String[] args) throws Exception {
			newMain("unused.lic", "").ActivationFinished(false);
		}
	}

	@Test
	public void commandLineIsReadAsTheParserReadsIt() {
		// The backslash escape in the user name is kept as typed. A flag given without a value
		// maps to the empty string.
		ArgumentParser parser = new ArgumentParser(new String[] { "--willexpiredays", "5", "--username", "J\\u00e1ne",
				"--serialnumber", "S1", "--licensefile", "f.lic", "--countrycode", "0x1E", "--unicodeescaped" });
		assertEquals("J\\u00e1ne", parser.options.get("--username"));
		assertEquals("", parser.options.get("--unicodeescaped"));
		// Refused: required options missing, an unknown option, and an option without its value.
		// Any throwable except a failed assertion counts as a refusal.
		String[][] refused = { { "--username", "x" }, { "--bogus" }, { "--username" } };
		for (String[] args : refused) {
			try {
				new ArgumentParser(args);
				fail("accepted " + String.join(" ", args));
			} catch (Throwable expected) {
				assertFalse(expected instanceof AssertionError);
			}
		}
	}
}
