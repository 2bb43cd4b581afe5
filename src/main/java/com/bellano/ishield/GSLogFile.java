/*
 * Appends lines in UTF-16 to one log file, reopening it for each message; instances come from
 * GSLogFileFactory. On the first write, log() creates the parent folder. If that folder is named
 * Uninstall.AC, Uninstall.BS or Uninstall.BM and does not exist, log() first looks for an existing
 * sibling Uninstall.BS or Uninstall.BM folder. Failing those, it looks for a versioned Uninstall
 * folder two levels up, whose suffix comes from GSLogFileFactory, and redirects the file there.
 * m_created ends that search once a write succeeds.
 */
package com.bellano.ishield;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class for basic log file operation.
 * 
 */
public class GSLogFile {
	private File m_file;
	/**
	 * Set only after a write succeeds, so a failed write repeats the folder search on the next
	 * message.
	 */
	private boolean m_created;
	GSLogFile(File file) {
		if (file == null) {
			throw new IllegalArgumentException("Invalid file.");
		}
		m_file = file;
	}
	public File getFile() {
		return m_file;
	}
	public synchronized void log(String message) {
		if (message == null) {
			return;
		}
		if (!m_created && !m_file.exists()) {
			File path = m_file.getParentFile();
			// Example: for .../Uninstall.AC/x.log, where no Uninstall.AC folder exists but a
			// sibling Uninstall.BS does, the log goes to .../Uninstall.BS/x.log.
			if ((path.getName().equals("Uninstall.AC") || path.getName().equals("Uninstall.BS") || path.getName().equals("Uninstall.BM")) && !path.exists()) {
				// let's check if BS uninstall is detected
				File uninstall_bs = new File(path.getParentFile()
						.getAbsolutePath(), "Uninstall.BS");
				if (uninstall_bs.exists()) {
					m_file = new File(path.getParentFile().getAbsolutePath()
							+ "/Uninstall.BS", m_file.getName());
					path = m_file.getParentFile();
				} else {
					// let's check if BM uninstall is detected
					File uninstall_bm = new File(path.getParentFile()
							.getAbsolutePath(), "Uninstall.BM");
					if (uninstall_bm.exists()) {
						m_file = new File(path.getParentFile().getAbsolutePath()
								+ "/Uninstall.BM", m_file.getName());
						path = m_file.getParentFile();
					} else {
						// let's check the newer uninstall folder layout
						File uninstall_bs2014 = new File(path.getParentFile()
								.getAbsolutePath() + "/../../Uninstall/Uninstall.BS." + GSLogFileFactory.getVersionThousandForm());
						if (uninstall_bs2014.exists()) {
							m_file = new File(uninstall_bs2014, m_file.getName());
							path = m_file.getParentFile();
						}
					}
				}
			}
			// If the folder cannot be created, the message is dropped without notice.
			if (!path.exists()) {
				if (!path.mkdirs()) {
					return;
				}
			}
		}
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					m_file.getAbsolutePath(), true), "UTF-16")); // log files are always written in UTF-16
			pw.println(message);
			pw.flush();
			m_created = true;
		} catch (IOException e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	/**
	 * Two instances are equal when they wrap equal File objects, which after a redirect means the
	 * redirected path.
	 */
	public boolean equals(Object object) {
		if (object instanceof GSLogFile) {
			return m_file.equals(((GSLogFile) object).m_file);
		} else {
			return false;
		}
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("GSLogFile : [");
		sb.append(" file = ");
		sb.append(m_file);
		sb.append("]");
		return sb.toString();
	}
}
