/*
 * Hands out one shared GSLogFile per File through a lazily created singleton, so callers asking
 * for an equal File write through the same synchronized object. It also holds the static version
 * string that GSLogFile appends to the versioned uninstall folder name. That string can be set
 * before or after the first getLogFile call.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.HashMap;

/**
 * Creates GSLogFile objects.
 * 
 */
public class GSLogFileFactory {
	private static GSLogFileFactory theLogFileFactory;
	private static String m_versionThousandForm;
	private HashMap m_logFiles = new HashMap();
	private GSLogFileFactory() {
		// Runs when the singleton is first made; a version set earlier is kept, otherwise it
		// defaults to empty.
		if (m_versionThousandForm == null) {
			m_versionThousandForm = "";
		}
	}
	private synchronized GSLogFile getLogFileImpl(File file) {
		if (file == null) {
			throw new IllegalArgumentException("Invalid log file.");
		}
		// Entries are never removed, so the map grows by one for each distinct File.
		if (m_logFiles.containsKey(file)) {
			return (GSLogFile) m_logFiles.get(file);
		} else {
			GSLogFile gsLogFile = new GSLogFile(file);
			m_logFiles.put(file, gsLogFile);
			return gsLogFile;
		}
	}
	public static synchronized GSLogFile getLogFile(File file) {
		if (theLogFileFactory == null) {
			theLogFileFactory = new GSLogFileFactory();
		}
		return theLogFileFactory.getLogFileImpl(file);
	}
	public static void setVersionThousandForm(String thousandForm) {
		m_versionThousandForm = thousandForm;
	}
	public static String getVersionThousandForm() {
		return m_versionThousandForm;
	}
}
