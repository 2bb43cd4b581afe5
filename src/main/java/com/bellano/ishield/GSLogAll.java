package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GSLogAll extends WizardAction {
	private String projectID = "";
	/**
	 * Log file.
	 */
	private File m_logFile = null;
	/**
	 * Empty until the first log() call picks a file; every later call and finalize() append to
	 * that same file.
	 */
	private String m_FilePath = "";
	private String hotfixName = "";
	private String message = "";
	/**
	 * This method is invoked when the action is executed.
	 */
	public void execute(WizardBeanEvent event) {
	}

	/**
	 * Runs only if the garbage collector finalizes this object, and writes nothing if log() was
	 * never called.
	 */
	protected void finalize()
	{
		String FilePath = m_FilePath;
		
		if (FilePath.equals( "")) return;

		// add the closing lines to the log file        
        PrintWriter pw = null;
        try {
            // Opened in append mode with the same UTF-16 encoding as log(); each writer adds its
            // own byte order mark.
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(FilePath, true), "UTF-16"));
            Date date = new Date();
	        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
	        String dateString = formatter.format(date);
	        SimpleDateFormat time_formatter = new SimpleDateFormat("HH:mm:ss");
	        String timeString = time_formatter.format(date);
	        pw.println("-----------------");
            pw.println(dateString + ", " + timeString);
            pw.flush();
        } catch (IOException e) {
        	return;
        } finally {
            if (pw != null) pw.close();
        }

	}
	
	public void log(String message) {
		String FilePath = m_FilePath;
		if (FilePath.equals( "")) {
			// The first call names the file by start time and project, for example
			// "2024.01.31.14.05.09-P1.log" under the Install.GS folder.
			FilePath = getApplicationData();
			// The log folder and its parents are made before the first write; failure is not
			// reported here, and then the open below fails and the message is lost.
			CreateSubSubDir(FilePath);
			FilePath += "/";
		
	        Date date = new Date();
	        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy.MM.dd");
	        String dateString = date_formatter.format(date);
	        SimpleDateFormat time_formatter = new SimpleDateFormat("HH.mm.ss");
	        String timeString = time_formatter.format(date);
	        FilePath += dateString+"."+timeString;
			FilePath += "-";
			FilePath +=  projectID;
			FilePath += ".log";
			// add a new line to the log file
	        PrintWriter pw = null;
	        try {
	            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(FilePath, true), "UTF-16"));
	            pw.println("Start: "+ dateString + ", " + timeString);
	            pw.println("--------------------------------------------------------------------");
	            pw.flush();
	        } catch (IOException e) {
	        } finally {
	            if (pw != null) pw.close();
	        }
	        // The path is kept even if writing the header failed, so later calls reuse it and do
	        // not build a new one.
	        m_FilePath = FilePath;
		}
        
        // add the message to the log file        
        PrintWriter pw = null;
        try {
            Date date = new Date();
	        SimpleDateFormat date_formatter = new SimpleDateFormat("MM/dd/yyyy");
	        String dateString = date_formatter.format(date);
	        SimpleDateFormat time_formatter = new SimpleDateFormat("HH:mm:ss");
	        String timeString = time_formatter.format(date);
	        
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(FilePath, true), "UTF-16"));
            pw.println(dateString + ", " + timeString + ": " + message);
            pw.flush();
        } catch (IOException e) {
        	return;
        } finally {
            if (pw != null) pw.close();
        }
	}

	/**
	 * Returns the absolute path of the application data folder (which contains
	 * the log files of this particular application).
	 */
	private String getApplicationData() {
		// set a new string buffer to hold the result
		StringBuffer path = new StringBuffer();
		// get the user home property
		String userHome = System.getProperty("user.home");
		if( OS.isMacOSX() )
		{
			// get appl data path
			path.append( userHome );
			path.append( "/Library/Logs" );
			
		}
		else
		{
			// get appl data path
			path.append(System.getProperty("user.home"));

			// use "Application Data" if present, otherwise
			// "AppData/Roaming"
			path.append("/Application Data");
			
			// Uses the "Application Data" folder when it exists, otherwise falls back to
			// "AppData/Roaming".
			if ( !new File( path.toString()).exists() )
			{
				path = new StringBuffer();
				// get appl data path
				path.append(System.getProperty("user.home"));
				path.append("/AppData/Roaming");
			}
		}
		// set the app name
		path.append("/Install.GS");
		return path.toString();
	}

	/**
	 * Makes the folders from the root down, recursing on the part before the last '/'; paths split
	 * only on '/' and a path with no '/' makes substring throw.
	 */
	private boolean CreateSubSubDir(String FilePath) {
		File folder = new File(FilePath);
		if (!folder.exists()) {
			int pos = FilePath.lastIndexOf('/');
			String subDir = FilePath.substring(0, pos);
			if (subDir.length() == 0)
				return folder.mkdir();
			if (CreateSubSubDir(subDir))
				return folder.mkdir();
			else
				return false;
		}
		return true;
	}
	public void setProjectID(String project) {
		projectID = project;
	}
	public String getProjectID() {
		return projectID;
	}
}
