package com.bellano.ishield.services;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import glguerin.io.NamingStrategyUnique;
import glguerin.macbinary.MacBinaryEncoder;
import glguerin.macbinary.MacBinaryReceiver;

public class GSMacBinaryFileEncoderTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encodedFileDecodesBackToTheSameBytes() throws Exception {
		byte[] bytes = new byte[3000];
		// A fixed seed gives the same 3000 bytes on every run.
		new Random(7).nextBytes(bytes);
		File plain = tmp.newFile("plan.dat");
		Files.write(plain.toPath(), bytes);
		File encoded = new File(tmp.getRoot(), "plan.bin");
		File decoded = new File(tmp.getRoot(), "back.dat");
		MacBinaryEncoder encoder = new MacBinaryEncoder();
		// Format 3 is what sniffFile reports for the encoded file below.
		encoder.setFormat(3);
		GSMacBinaryFileDecoder decoder = new GSMacBinaryFileDecoder(true, new MacBinaryReceiver(), 1000);

		long written = new GSMacBinaryFileEncoder(true, encoder, new NamingStrategyUnique(), 1000).encodeFile(plain, encoded, true);
		decoder.decodeFile(encoded, decoded, true);

		// The count encodeFile returns is the encoded file's length.
		assertEquals(encoded.length(), written);
		assertEquals(3, decoder.sniffFile(encoded, false));
		// The plain file is not recognized as encoded.
		assertFalse(decoder.sniffFile(plain, false) > 0);
		assertArrayEquals(bytes, Files.readAllBytes(decoded.toPath()));
	}
}
