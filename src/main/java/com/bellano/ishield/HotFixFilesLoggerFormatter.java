package com.bellano.ishield;

/**
 * Formats a hotfix file action as one AutoUpdate.log line: the status, then the file.
 */
public class HotFixFilesLoggerFormatter implements GSFilesLogger.Formatter {

	public HotFixFilesLoggerFormatter() {
	}

	public String format(GSFilesLogger.LogRecord record) {
		String status;
		switch (record.getStatus()) {
			case GSFilesLogger.SUCCEEDED:
				status = "Updated";
				break;
			case GSFilesLogger.FAILED:
				status = "Failed";
				break;
			case GSFilesLogger.SKIPPED_VERSION:
				status = "Skipped (version)";
				break;
			// Any other status, an unknown one included, is shown as "Skipped".
			default:
				status = "Skipped";
				break;
		}
		// e.g. SUCCEEDED for "lib/a.jar" gives "Updated: lib/a.jar".
		return status + ": " + record.getFile().getPath();
	}
}
