package com.bellano.archicad.studserialization;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceEngineTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void serialDecodesAndEncodesBack() throws Exception {
		// Three values encode to a 20-character serial. Decoding gives the same values back, and
		// encoding again gives the same text.
		long[] values = { 123456789L, 42L, 987654321L };
		String text = new SerialNumber(values).toString();
		assertEquals(20, text.length());
		assertArrayEquals(values, new SerialNumber(text).values);
		assertEquals(text, new SerialNumber(text).toString());
	}

	@Test
	public void tamperedOrMalformedSerialIsRefused() {
		String text = new SerialNumber(new long[] { 123456789L, 42L, 987654321L }).toString();
		char last = text.charAt(19);
		// Two corruptions: the last character changed (to B if it was A, else to A), and the first
		// character replaced by X. Both must throw InvalidSNException.
		String[] bad = { text.substring(0, 19) + (last == 'A' ? 'B' : 'A'), 'X' + text.substring(1) };
		for (String s : bad) {
			try {
				new SerialNumber(s);
				fail("accepted " + s);
			} catch (SerialNumber.InvalidSNException expected) {
			}
		}
	}

	@Test
	public void madeUpSerialFailsTheCheckAndWritesNoFile() throws Exception {
		// The serial is well-formed but made up, so verify fails. write must then throw without
		// creating the file.
		LicenseFileGenerator generator = new LicenseFileGenerator(
				new SerialNumber(new long[] { 123456789L, 42L, 987654321L }), "Jane Doe", 30);
		assertFalse(generator.verify());
		File licence = new File(tmp.getRoot(), "x.lic");
		try {
			generator.write(licence.getPath());
			fail("an unverified key was written");
		} catch (LicenseException expected) {
		}
		assertFalse(licence.exists());
	}
}
