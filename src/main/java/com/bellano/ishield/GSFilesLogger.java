/*
 * Builds one LogRecord per file action and writes the formatter's string for it to the log file.
 * GSFilesLogger holds a log file and a formatter, both required to be non-null, and passes each
 * record through them. LogRecord checks its source, file and status whenever they are set.
 */
package com.bellano.ishield;

import java.io.File;

/*
 * This class is used to log the status of file actions. This class logs using a specified
 * formatter to a specified log file.
 */
public class GSFilesLogger {
    
    /*
     * Status codes stored in log records.
     */
    public static final int SKIPPED = 1;
    public static final int FAILED = 2;
    public static final int SUCCEEDED = 3;
    public static final int SKIPPED_VERSION = 4;
    
    /**
     * Whitelist checked by LogRecord.setStatus; a new status constant must be added here as well,
     * or records with it are rejected.
     */
    private static final int[] STATUSCODES = new int[] { SKIPPED, FAILED, SUCCEEDED, SKIPPED_VERSION };
    
    private GSLogFile m_logFile;
    private Formatter m_formatter;
    
    /*
     * Creates a files logger.
     */
    public GSFilesLogger(GSLogFile logFile, Formatter formatter) {
        // Going through the setters applies the same null checks used for later changes.
        setLogFile(logFile);
    	setFormatter(formatter);
    }

    /*
     * Gets the log file.
     */
    public GSLogFile getLogFile() {
        return m_logFile;
    }

    /*
     * Sets the log file.
     */
    public void setLogFile(GSLogFile logFile) {
        if (logFile == null) {
            throw new IllegalArgumentException("Invalid log file.");
        }
        m_logFile = logFile;
    }
    
    /*
     * Gets formatter.
     */
    public Formatter getFormatter() {
        return m_formatter;
    }

    /*
     * Sets formatter.
     */
    public void setFormatter(Formatter formatter) {
        if (formatter == null) {
            throw new IllegalArgumentException("Invalid formatter.");
        }
        m_formatter = formatter;
    }
    
    /*
     * Logs the status of a file action.
     */
    public void logFileAction(GSAbstractFiles source, File file, int status) {
        // A null source or file, or an unknown status, throws IllegalArgumentException while the
        // record is built, before anything is written.
        m_logFile.log(m_formatter.format(new LogRecord(source, file, status)));
    }

    /*
     * Determines whether the specified object is equal to this object.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GSFilesLogger) {
            GSFilesLogger logger = (GSFilesLogger)obj;
            // Two loggers are equal when their log files and formatters are equal by equals.
            return m_logFile.equals(logger.m_logFile) && m_formatter.equals(logger.m_formatter);
        } else {
            return false;
        }
    }
    
    /*
     * Gets string representation.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GSFilesLogger : [");
        sb.append(" log file = ");
        sb.append(m_logFile);
        sb.append(" formatter = ");
        sb.append(m_formatter);
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Turns one record into the single string passed to GSLogFile.log.
     */
    public interface Formatter {
        
        public String format(LogRecord record);
    }
    
    /**
     * Holds the source, file and status of one action. Each is validated on every set, so a
     * constructed record has a non-null source and file and a known status.
     */
    public static class LogRecord {
        
        private GSAbstractFiles m_source;
        private File m_file;
        private int m_status;
        
        public LogRecord(GSAbstractFiles source, File file, int status) {
            setSource(source);
            setFile(file);
            setStatus(status);
        }
        
        public GSAbstractFiles getSource() {
            return m_source;
        }
        
        public void setSource(GSAbstractFiles source) {
            if (source == null) {
                throw new IllegalArgumentException("Invalid source bean.");
            }
            m_source = source;
        }
        
        public File getFile() {
            return m_file;
        }
        
        public void setFile(File file) {
            if (file == null) {
                throw new IllegalArgumentException("Invalid file.");
            }
            m_file = file;
        }
        
        public int getStatus() {
            return m_status;
        }
        
        public void setStatus(int status) {
            boolean valid = false;
            // Linear check against STATUSCODES: for example 3 passes, while 0 or 5 throws.
            for (int i = 0; i < STATUSCODES.length; ++i) {
                if (STATUSCODES[i] == status) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw new IllegalArgumentException("Invalid status.");
            }
            m_status = status;
        }

        public boolean equals(Object obj) {
            if (obj instanceof LogRecord) {
                LogRecord logRecord = (LogRecord)obj;
                // The source is compared by identity and the file by equals, so records for the
                // same path from different bean instances differ.
                return m_source == logRecord.m_source && m_file.equals(logRecord.m_file) && m_status == logRecord.m_status;
            } else {
                return false;
            }
        }
        
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("LogRecord : [");
            sb.append(" source = ");
            sb.append(m_source);
            sb.append(" file = ");
            sb.append(m_file);
            sb.append(" status = ");
            sb.append(m_status);
            sb.append("]");
            return sb.toString();
        }
    }
}
