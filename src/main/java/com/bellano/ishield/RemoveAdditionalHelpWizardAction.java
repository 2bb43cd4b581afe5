/*
 * Undoes a setup's change to an HTML help file in the installed product, as an asynchronous wizard
 * action. execute finds the file named by additionalHelpFile in a cached file list of the install
 * location and reads it in the Java charset mapped from its declared encoding. It deletes the line
 * "      <ADD name=" plus setupExtension, and when no "<ADD name=" remains it strips the comment
 * markers around the Body div. It then writes the text back in the same charset.
 */
package com.bellano.ishield;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class RemoveAdditionalHelpWizardAction extends AsynchronousWizardAction {
	/**
	 * HTMENCODINGS and JAVAENCODINGS are parallel: a name matched at index i of the first maps to
	 * the Java charset at index i of the second, so both must keep the same order and length.
	 */
	private static final String[] 
		HTMENCODINGS = {
		"Windows-1252", "Windows-1252", "gb2312", "Windows-1252", "windows-1250", "Windows-1252", "Windows-1252",
		"Windows-1252", "Windows-1252", "windows-1253", "windows-1250", "Windows-1252", "Windows-1252", "shift_jis",
		"euc-kr", "Windows-1252", "Windows-1252", "Windows-1252", "windows-1250", "Windows-1252", "windows-1251",
		"Windows-1252", "Windows-1252", "big5", "Windows-1254", "Windows-1252", "utf-8"
		};

	private static final String[] 
		JAVAENCODINGS = {
		"Cp1252", "Cp1252", "EUC_CN", "Cp1252", "Cp1250", "Cp1252", "Cp1252",
		"Cp1252", "Cp1252", "Cp1253", "Cp1250", "Cp1252", "Cp1252", "SJIS",
		"EUC_KR", "Cp1252", "Cp1252", "Cp1252", "Cp1250", "Cp1252", "Cp1251",
		"Cp1252", "Cp1252", "Big5", "Cp1254", "Cp1252", "UTF8"
		};
	
	private String
		additionalHelpFile,
		setupExtension;
	public RemoveAdditionalHelpWizardAction() {
		super();
		additionalHelpFile = "";
		setupExtension = "";
	}
	public void execute(WizardBeanEvent evt) {
		GSFileList
			fileList;
		fileList = GSFileListCache.getFileList(new File(resolveString("$P(absoluteInstallLocation)")))
			.filter("_backup")
			.filter("PreviousLP_XMLConverter")
			.filter("Start BIM Server Control Center.app");
		
        File
			f[];
		f = null;
        try {
            // A MulipleMatchesException is logged and leaves f null, so execute stops; only the
            // first returned file, f[0], is edited.
            f = fileList.searchMore(new File(additionalHelpFile));
        }
        catch (GSFileList.MulipleMatchesException ex) {
            logEvent(this, "err", ex);
        }
		if (f == null) {
			// there is no other file to search
			return;
		}

		if (f.length == 0) {
			// there is no other file
			return;
		}

		String
			foundFilePath;
		foundFilePath = f[0].getAbsolutePath();
		
		// get htm encoding
		String
			encoding;
		encoding = getHtmFileEncoding(foundFilePath);
		
		// get fileBody with this encoding
		String
			foundFileBody;
		foundFileBody = getFileBody(foundFilePath, encoding);
		
		int
			pos,
			posend;
		
		// This also matches the commented-out form "<!-- <div class=\"Body\"", since indexOf finds
		// the marker inside it.
		pos = foundFileBody.indexOf("<div class=\"Body\"");
		if (pos == -1) {
			// I don't spot the beginning of body
			return;
		}
		
		pos = foundFileBody.indexOf("      <ADD name="+setupExtension);
		if (pos == -1) {
			// file was not changed by this setup
			return;
		}
		
		posend = foundFileBody.indexOf("\r\n", pos);
		if (posend == -1) {
			// this should not happen 
			return;
		}
		// The +2 takes in the "\r\n" itself, so the whole ADD line with its line break is cut out.
		posend += 2;
		
		foundFileBody = foundFileBody.substring(0, pos) + foundFileBody.substring(posend);
		
		if (foundFileBody.indexOf("<ADD name=") == -1) {
			// if there are no more ADDed Hotfixes in htm file
			
			pos = foundFileBody.indexOf("<!-- <div class=\"Body\"");
			if (pos != -1) {
				// the body div is commented out, so uncomment it
				posend = foundFileBody.indexOf("</div> -->", pos);
				if (posend != -1) {
					// </div> is a 6 character long
					posend += 6;
					// Example: "<!-- <div class="Body">x</div> -->": pos + 5 skips "<!-- ", posend
					// lands after "</div>", and posend + 4 skips " -->", giving "<div
					// class="Body">x</div>".
					foundFileBody = foundFileBody.substring(0, pos) + foundFileBody.substring(pos + 5, posend) + foundFileBody.substring(posend + 4);
				}
			}
		}
		
		writeFileBody(foundFilePath, foundFileBody, encoding);
		
		return;
	}
	private String getHtmFileEncoding(String filePath) {
		try {
			StringBuffer
				buffer;
			buffer = new StringBuffer();
			FileInputStream
				fis;
			fis = new FileInputStream(filePath);
			InputStreamReader
				isr;
			isr = new InputStreamReader(fis);           
			Reader
				in;
			in = new BufferedReader(isr);     
			int
				ch;
			while ((ch = in.read()) > -1){
				buffer.append((char)ch);
			}
			in.close();     
			String
				temp;
			temp = buffer.toString();

			int
				pos,
				pos2;
			String
				encoding;
			// 10 is the length of encoding=" so the value starts after the quote; e.g.
			// encoding="gb2312" yields "gb2312", mapped to "EUC_CN". Matching ignores case, and ""
			// is returned when there is no declaration or no known name.
			pos = temp.indexOf("encoding=\"");
			if (pos == -1) {
				// cannot find encoding identifier in htm file
				return "";
			}
			pos2 = temp.indexOf("\"", pos + 10);
			if (pos2 == -1) {
				// cannot find the end of encoding identifier in htm file
				return "";
			}
			encoding = temp.substring(pos + 10, pos2);
			for (int i = 0 ; i < HTMENCODINGS.length ; i++) {
				if (HTMENCODINGS[i].equalsIgnoreCase(encoding)) {
					return JAVAENCODINGS[i];
				}
			}
			return "";
		} catch (IOException ex) {
			return "";
		}
	}
	private String getFileBody(String filePath, String encoding) {
		String
			temp;
		temp = "";
		try {
			StringBuffer
				buffer;
			buffer = new StringBuffer();
			FileInputStream
				fis;
			fis = new FileInputStream(filePath);
			InputStreamReader
				isr;
			// On any IOException the body is "", which makes execute stop at its first marker
			// check.
			isr = new InputStreamReader(fis, encoding);           
			Reader
				in;
			in = new BufferedReader(isr);
			int
				ch;
			while ((ch = in.read()) > -1){
				buffer.append((char)ch);
			}
			in.close();
			temp = buffer.toString();
		} catch (IOException ex) {
			temp = "";
		}
		return temp;
	}
	private void writeFileBody(String filePath, String fileBody, String encoding) {
		try {
			File
				dest;
			dest = new File(filePath);
			FileOutputStream
				out;
			out = new FileOutputStream(dest);
			OutputStreamWriter
				osw;
			osw = new OutputStreamWriter(out, encoding);
			
			int
				length;
			length = fileBody.length();
			osw.write(fileBody,0,length);
			osw.close();
			out.close();
		}
		catch (IOException ex) {}
	}
	public void setAdditionalHelpFile(String s) {
		additionalHelpFile = s;
	}
	public String getAdditionalHelpFile() {
		return additionalHelpFile;
	}
	public void setSetupExtension(String s) {
		setupExtension = s;
	}
	public String getSetupExtension() {
		return setupExtension;
	}
	public void build( WizardBuilderSupport support ) {
		// An IOException from packaging is logged rather than thrown, so the build continues.
		super.build(support);
		try {
            GSPackageBuilder.buildPackage(support, GSDirectoryIteratorPackage.class.getName());
            GSPackageBuilder.buildPackage(support, GSFileListCachePackage.class.getName());
		}
        catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
	}
}
