/*
 * Adds a link row for an add-on to an HTML help page found under the install location, rewriting
 * that page in place. execute finds the page named by additionalHelpFile and reads its declared
 * encoding with getHtmFileEncoding. It then loads the text with getFileBody, edits it, and saves
 * it with writeFileBody in that same encoding. Each add-on gets one row starting with "      <ADD
 * name=" plus setupExtension. The first add-on also wraps the page's original Body div in an HTML
 * comment, and later runs use that comment to tell they are not the first.
 */
package com.bellano.ishield;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBean;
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

public class AddAdditionalHelpWizardAction extends AsynchronousWizardAction
{
	/**
	 * Parallel to JAVAENCODINGS by index: the charset name declared in the page at index i maps to
	 * the Java charset name at the same index, so both arrays must keep the same order and length.
	 */
	private static final String[] HTMENCODINGS = {"Windows-1252", "Windows-1252", "gb2312", "Windows-1252", "windows-1250",
		"Windows-1252", "Windows-1252", "Windows-1252", "Windows-1252", "windows-1253", "windows-1250",
		"Windows-1252", "Windows-1252", "shift_jis", "euc-kr", "Windows-1252", "Windows-1252", "Windows-1252",
		"windows-1250", "Windows-1252", "windows-1251", "Windows-1252", "Windows-1252", "big5", "Windows-1254",
		"Windows-1252", "utf-8"};

	private static final String[] JAVAENCODINGS = {"Cp1252", "Cp1252", "EUC_CN", "Cp1252", "Cp1250", "Cp1252", "Cp1252",
		"Cp1252", "Cp1252", "Cp1253", "Cp1250", "Cp1252", "Cp1252", "SJIS", "EUC_KR", "Cp1252", "Cp1252", "Cp1252",
		"Cp1250", "Cp1252", "Cp1251", "Cp1252", "Cp1252", "Big5", "Cp1254", "Cp1252", "UTF8"};

	private String additionalHelpFile = "";
	private String additionalAddonHelpFile = "";
	private String additionalAddonHelpDescription = "";
	private String version = "";
	private String setupExtension = "";

	// Adds the add-on help entry into the found help file
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean!=null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}

		// Candidate files come from the cached list for the install location, narrowed by three
		// filter calls before the search.
		GSFileList fileList = GSFileListCache.getFileList(new File(resolveString("$P(absoluteInstallLocation)"))).filter("_backup").filter("PreviousLP_XMLConverter").filter("Start BIM Server Control Center.app");
		File[] f = null;
		try
		{
			// More than one match throws; the error is logged and f stays null, so the method
			// returns below without editing anything.
			f = fileList.searchMore(new File(additionalHelpFile));
		}
		catch (GSFileList.MulipleMatchesException e)
		{
			logEvent(this, "err", e);
		}

		if (f == null)
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): additionalHelpFile not found (f == null) in: " + resolveString("$P(absoluteInstallLocation)"));
			}
			return;
		}
		if (f.length == 0)
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): additionalHelpFile not found (f.length == 0) in: " + resolveString("$P(absoluteInstallLocation)"));
			}
			return;
		}
		// Only the first match is edited.
		String foundFilePath = f[0].getAbsolutePath();
		if (gsLogAll != null)
		{
			gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): additionalHelpFile: " + foundFilePath);
		}
		String encoding = getHtmFileEncoding(foundFilePath, gsLogAll);
		if (gsLogAll != null)
		{
			gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): encoding: " + encoding);
		}
		// If reading fails, including when the encoding name is empty or unsupported, the body
		// comes back empty, so the search below finds no Body div and nothing is written.
		String foundFileBody = getFileBody(foundFilePath, encoding);

		int pos = foundFileBody.indexOf("<div class=\"Body\"");
		if (pos == -1)
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): <div class not found");
			}
			return;
		}
		// Every row ends in "</a></div>" followed by CRLF; the searches below use this
		// 12-character terminator to find where a row ends.
		String rowToInsert = "      <ADD name="+setupExtension+" /><div class=\"ConditionalHeadings\"><a href=\"" + additionalAddonHelpFile + "\">" + additionalAddonHelpDescription + "</a></div>\r\n";
		if (gsLogAll != null)
		{
			gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): rowToInsert: " + rowToInsert);
		}
		// The commented-out Body div exists only after a first add-on has been added, so its
		// absence selects the first-add-on path.
		if (foundFileBody.indexOf("<!-- <div class=\"Body\"") == -1)
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): this is the frist addon");
			}
			int posend = foundFileBody.indexOf("</div>", pos);
			if (posend == -1)
			{
				return;
			}
			// 6 is the length of "</div>", so posend lands just past the closing tag and the whole
			// original div, tags included, ends up inside the comment.
			posend += 6;
			foundFileBody = foundFileBody.substring(0, pos) + "<!-- " + foundFileBody.substring(pos, posend) + " -->" + foundFileBody.substring(posend);

			pos = foundFileBody.indexOf("<!-- <div class=\"Body\"");
			// The new row goes right after " -->" and its CRLF, which is again 6 characters; if
			// the original div was not followed by CRLF, this search fails and the file is left
			// unchanged.
			posend = foundFileBody.indexOf(" -->\r\n", pos);
			if (posend == -1)
			{
				return;
			}
			posend += 6;
			foundFileBody = foundFileBody.substring(0, posend) + rowToInsert + foundFileBody.substring(posend);
		}
		else
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): this is not the frist addon");
			}
			// A row already present for this setupExtension is replaced rather than added a second
			// time.
			String searchRow = "      <ADD name="+setupExtension;
			if ((pos = foundFileBody.indexOf(searchRow)) != -1)
			{
				int posend = foundFileBody.indexOf("</a></div>\r\n", pos);
				if (posend > 0)
				{
					// Adding the terminator length makes the replacement cover the whole old row,
					// including its CRLF.
					posend += 12;
					foundFileBody = foundFileBody.substring(0, pos) + rowToInsert + foundFileBody.substring(posend);
				}
			}
			else
			{
				// Walks every row; after the loop posend points just past the last row's
				// terminator, where the new row is appended. If no row is found, posend stays 0,
				// nothing is inserted, and the file is still written back unchanged.
				int posend = 0;
				while ((pos = foundFileBody.indexOf("<ADD name=", posend)) != -1)
				{
					posend = foundFileBody.indexOf("</a></div>\r\n", pos);
					// A row without the CRLF terminator leaves the file unchanged, as on the
					// first edit.
					if (posend == -1)
					{
						return;
					}
					posend += 12;
				}
				if (posend > 0)
				{
					foundFileBody = foundFileBody.substring(0, posend) + rowToInsert + foundFileBody.substring(posend);
				}
			}
		}
		if (gsLogAll != null)
		{
			gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): filebody writing");
		}
		// Written back with the same Java charset name that was used to read it.
		writeFileBody(foundFilePath, foundFileBody, encoding);
		if (gsLogAll != null)
		{
			gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): filebody written");
		}
	}

	/**
	 * Reads the whole file with the platform default charset only to find the first encoding="..."
	 * attribute; 10 is the length of encoding=" so the value starts there. For encoding="utf-8"
	 * the value matches "utf-8" case-insensitively and "UTF8" is returned. An unknown value, a
	 * missing attribute or a read error gives an empty string.
	 */
	private String getHtmFileEncoding(String filePath, GSLogAll gsLogAll)
	{
		try
		{
			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): getHtmEncoding start");
			}

			StringBuffer buffer = new StringBuffer();
			int ch;
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			while ((ch = in.read()) > -1)
			{
				buffer.append((char)ch);
			}
			in.close();
			String temp = buffer.toString();

			if (gsLogAll != null)
			{
				gsLogAll.log("AddAdditionalHelpWizardAction: (Id="+getBeanId()+"): getHtmEncoding filebody: " + temp);
			}

			int pos = temp.indexOf("encoding=\"");
			if (pos == -1)
			{
				return "";
			}
			int pos2 = temp.indexOf("\"", pos + 10);
			if (pos2 == -1)
			{
				return "";
			}
			String encoding = temp.substring(pos + 10, pos2);
			for (int i = 0; i < HTMENCODINGS.length; i++)
			{
				if (HTMENCODINGS[i].equalsIgnoreCase(encoding))
				{
					return JAVAENCODINGS[i];
				}
			}
			return "";
		}
		catch (IOException ex)
		{
			// VOID
		}
		return "";
	}

	/**
	 * Reads the file into one string with the given Java charset name; any IOException yields an
	 * empty string.
	 */
	private String getFileBody(String filePath, String encoding)
	{
		String temp = "";
		try
		{
			StringBuffer buffer = new StringBuffer();
			int ch;
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			Reader in = new BufferedReader(isr);
			while ((ch = in.read()) > -1)
			{
				buffer.append((char)ch);
			}
			in.close();
			temp = buffer.toString();
		}
		catch (IOException ex)
		{
			// VOID
			temp = "";
		}

		return temp;
	}

	/**
	 * Overwrites the file with the whole body in the given charset; an IOException ends the write
	 * without any log entry.
	 */
	private void writeFileBody(String filePath, String fileBody, String encoding)
	{
		try
		{
			File dest = new File(filePath);
			FileOutputStream out = new FileOutputStream(dest);
			OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
			int length = fileBody.length();
			osw.write(fileBody, 0, length);
			osw.close();
			out.close();
		}
		catch (IOException ex)
		{
			// void
		}
	}

	public void setAdditionalHelpFile(String additionalHelpFile)
	{
		this.additionalHelpFile = additionalHelpFile;
	}
	public String getAdditionalHelpFile()
	{
		return this.additionalHelpFile;
	}

	public void setAdditionalAddonHelpFile(String additionalAddonHelpFile)
	{
		this.additionalAddonHelpFile = additionalAddonHelpFile;
	}
	public String getAdditionalAddonHelpFile()
	{
		return this.additionalAddonHelpFile;
	}

	public void setAdditionalAddonHelpDescription(String additionalAddonHelpDescription)
	{
		this.additionalAddonHelpDescription = additionalAddonHelpDescription;
	}
	public String getAdditionalAddonHelpDescription()
	{
		return this.additionalAddonHelpDescription;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
	public String getVersion()
	{
		return this.version;
	}

	public void setSetupExtension(String setupExtension)
	{
		this.setupExtension = setupExtension;
	}
	public String getSetupExtension()
	{
		return this.setupExtension;
	}

	/**
	 * Besides the default build, adds the packages named by the two classes through
	 * GSPackageBuilder; an IOException is logged as an error and the build continues.
	 */
	public void build(WizardBuilderSupport support)
	{
		super.build(support);

		try
		{
			GSPackageBuilder.buildPackage(support, com.bellano.ishield.GSDirectoryIteratorPackage.class.getName());
			GSPackageBuilder.buildPackage(support, com.bellano.ishield.GSFileListCachePackage.class.getName());
		}
		catch (IOException ioex)
		{
			logEvent(this, "err", ioex);
		}
	}

}
