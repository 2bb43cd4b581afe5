package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens property lists by converting a temporary copy to XML with plutil and then parsing it.
 */
public class GSMacPropertyListService extends GSService {

	/**
	 * The lookup name is the class name and changes if the class is renamed.
	 */
	public static final String	NAME = GSMacPropertyListService.class.getName();

	/**
	 * Set in init; openPropertyList uses it to locate the bundled plutil resource.
	 */
	private File m_homeDirectory;
	
	/**
	 * @see com.bellano.ishield.GSService#init(File)
	 */
	public void init(File homeDirectory) {
	
		// Cache the home folder
		m_homeDirectory = homeDirectory;
	}

	/**
	 * Returns an object representation of a property list file.
	 *
	 * @param		propertyListFile The path of the specified property list file.
	 *
	 * @return		An object model of the specified property list file.
	 *
	 * @throws		IOException 	An I/O Error occured.
	 */
	public GSMacPropertyList openPropertyList(String propertyListFile) throws IOException {

		// Check argument
		if (propertyListFile == null || propertyListFile.length() == 0)
			throw new IllegalArgumentException("Invalid property list file.");
		
		// Despite its prefix this is a local variable.
		File m_propertyListFile = new File(propertyListFile);
		if (m_propertyListFile.exists() == false || m_propertyListFile.isFile() == false)
			throw new IllegalArgumentException("Invalid property list file. The specified file doesn't exist or not a file.");

		// Make a temporary copy of the property list, because the converter tool
		// overwrites the converted file
		File tempFile = File.createTempFile("plist", ".plist");
		// The copy is removed only when the JVM exits; each call leaves one temporary file until
		// then.
		tempFile.deleteOnExit();

		InputStream input = null;
		OutputStream output = null;

		try {
			byte buffer[] = new byte[4096];
			int read = 0;

			input = new BufferedInputStream(new FileInputStream(
					m_propertyListFile), 65536);
			output = new BufferedOutputStream(new FileOutputStream(tempFile),
					65536);

			// Byte-for-byte copy; read returns -1 at end of stream, which ends the loop.
			while ((read = input.read(buffer)) >= 0)
				output.write(buffer, 0, read);

			output.flush();

		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioex) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ioex) {
				}
			}
		}

		// Convert the property list file from binary to xml
		Process processChmod = Runtime.getRuntime().exec(new String[] {
				"/bin/chmod", "u+x", (new File(m_homeDirectory, "plutil")).getAbsolutePath()});
		// A failed chmod aborts the open. Interruption is ignored and processing continues.
		if (processChmod != null)
			try {
				if (processChmod.waitFor() != 0)
					throw new IOException("Failed to grant exec access on plutil tool.");
			} catch (InterruptedException iex) {
			}

		// The conversion runs /usr/bin/plutil, not the chmod-ed copy in the home directory. It
		// converts the temp file in place, which is why the original file is copied first.
		Process processConvert = Runtime.getRuntime().exec(
				new String[] {"/usr/bin/plutil", "-convert", "xml1",
						tempFile.getAbsolutePath()});
		if (processConvert != null)
			try {
				// A nonzero exit aborts. When the wait is interrupted the code parses whatever the
				// file holds.
				if (processConvert.waitFor() != 0) {
					throw new IOException("Failed to convert the specified property list file to xml format.");
				}
			} catch (InterruptedException iex) {
			}

		// Check the converted file
		if (tempFile.exists() == false) {
			// Guards against the temp file having been removed during conversion.
			throw new IOException("Failed to open the specified property list file.");
		}

		// Create the GSMacPropertyList object
		return new GSMacPropertyList(tempFile);
	}
}
