/*
 * Deletes the files and folders listed in files from one or more destination folders during a
 * wizard run. An entry is either a path relative to the destination, or "folder,referenceFile":
 * the reference file is found with a cached file-list search under the destination, and the folder
 * is removed relative to where it was found. Entries ending in ",UNINSTALL" are handled only when
 * the wizard tree has an "uninstall" bean. The first destination is filesDestinations[0], or the
 * absolute install location when there are none; for later destinations the value
 * "FIREFOXDESTINATION" becomes an extensions folder worked out from a profiles.ini under the
 * user's home. ReferenceFile and ReferenceFileLocation carry the input to searchReferenceFile and
 * its result, so they are set just before each call.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class DeleteSectionWizardAction extends WizardAction
{
	/**
	 * Each entry is a relative path, or "folder,referenceFile", optionally followed by
	 * ",UNINSTALL"; the destination path and "/" are put in front of the relative path.
	 */
	private String[] files = new String[0];
	/**
	 * Expressions passed through resolveString, one pass of the file list per entry; when empty, a
	 * single pass runs against the absolute install location.
	 */
	private String[] filesDestinations = new String[0];
	/**
	 * Input to searchReferenceFile: the reference part of the current entry, which may start with
	 * any number of "../" or "..\" prefixes.
	 */
	private String ReferenceFile = "";
	/**
	 * Output of searchReferenceFile: an absolute folder path, left empty when the reference is not
	 * found or matches more than once.
	 */
	private String ReferenceFileLocation = "";
	
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		
		if(gsLogAll != null)
			gsLogAll.log("DeleteSectionWizardAction (" + getBeanId() + ")");

		// destinationNum is at least 1, so the loop always makes one pass even when no
		// destinations are configured.
		int i, j, destinationNum = 1;
		if(filesDestinations.length > 0)
			destinationNum = filesDestinations.length;
		
		String pathName = "";
		pathName = resolveString("$P(absoluteInstallLocation)");
		
		if(filesDestinations.length > 0)
			pathName = resolveString(filesDestinations[0]);
		
		for(i = 0; i < destinationNum; ++i)
		{
			// An empty pathName comes from an unresolved sentinel destination; that pass skips
			// every entry, but the loop still goes on to the next destination.
			if(pathName.length() > 0)
			{
				int filesNum = files.length;
				for(j = 0; j < filesNum; ++j)
				{
					String oneFile = files[j];
					
					boolean onlyInUninstall = false;
					boolean toDelete = false;
					if(oneFile.endsWith(",UNINSTALL"))
					{
						onlyInUninstall = true;
						oneFile = oneFile.replaceAll(",UNINSTALL", "");
					}
					
					if(onlyInUninstall)
					{
						// check whether we are in uninstall:
						WizardBean wizardBean2 = getWizardTree().findWizardBean("uninstall");
						if(wizardBean2 != null)
							toDelete = true;
					}
					else
						toDelete = true;
					
					if(toDelete)
					{
						// Splits at the first comma: "plugins,../bin/app.jar" gives EffectedFolder
						// "plugins" and ReferenceFile "../bin/app.jar". If the search finds
						// D/x/bin/app.jar, the one "../" moves up to D/x, so D/x/plugins is the
						// path deleted.
						int iPos = oneFile.indexOf(",");
						if(iPos != -1)
						{
							String EffectedFolder = oneFile.substring(0, iPos);
							ReferenceFile = oneFile.substring(iPos + 1);
							// Reset before each search so that a failed search does not reuse the
							// location found for an earlier entry.
							ReferenceFileLocation = "";
							searchReferenceFile(pathName);
							if(ReferenceFileLocation.length() > 0)
							{
								File tempFileObject = new File(ReferenceFileLocation);
								ReferenceFileLocation = tempFileObject.getAbsolutePath(); 
								
								String filePath = ReferenceFileLocation + "/" + EffectedFolder;
						
								File FileOrFolder = new File(filePath);
								if(FileOrFolder.exists())
								{
									// Directories are removed with all their contents; a path that
									// does not exist is skipped without notice.
									if(FileOrFolder.isDirectory())
										DeleteSubSubDir(filePath);
									else
										FileOrFolder.delete();
								}
							}
						}
						else
						{
							String filePath = pathName + "/" + oneFile;
						
							File FileOrFolder = new File(filePath);
							if(FileOrFolder.exists())
							{
								if(FileOrFolder.isDirectory())
									DeleteSubSubDir(filePath);
								else
									FileOrFolder.delete();
							}
						}
					}
				}
			}
			
			// Gets the path for the next pass at the end of this one; the sentinel is checked only
			// here, so it is never translated in filesDestinations[0].
			if(i + 1 < destinationNum)
			{
				pathName = resolveString(filesDestinations[i + 1]);
				if(pathName.equals("FIREFOXDESTINATION"))
				{
					pathName = "";
					boolean bFound = true;
						
					// Get the location of ini file
					String localFileIni = resolveString("$D(home)");
					
					// Two home-relative locations are tried; if neither exists, bFound stays
					// false, pathName stays empty and the next pass deletes nothing.
					localFileIni = localFileIni + "/Application Data/Mozilla/FireFox/profiles.ini";
					
					File FileOrFolder = new File(localFileIni);
					if(!FileOrFolder.exists())
					{
						localFileIni = resolveString("$D(home)");
						localFileIni = localFileIni + "/AppData/Roaming/Mozilla/FireFox/profiles.ini";
						FileOrFolder = new File(localFileIni);
						if(!FileOrFolder.exists())
							bFound = false;
					}
						
					String localFile2 = "";
					if(bFound)
					{
						String fileBody = getFileBody(localFileIni);
				
						int i1 = 0;
						String section = "";
						String path = "";
						
						section = "Profile";
						section = section + new Integer(i1).toString();
						// Walks the sections Profile0, Profile1, ... until one has no Name. The
						// first profile's Path is kept unless a section has Default=1. Example:
						// Profile0 Path=a and Profile1 Default=1 Path=b give b; with no default
						// the result is a.
						for(String name = getIniValue(fileBody, section, "Name"); name.length() > 0; name = getIniValue(fileBody, section, "Name"))
						{
							if(path.length() == 0)
								path = getIniValue(fileBody, section, "Path");
							
							String def = getIniValue(fileBody, section, "Default");
							if(def.compareTo("1") == 0)
							{
								path = getIniValue(fileBody, section, "Path");
								break;
							}

							++i1;
							section = "Profile";
							section = section + new Integer(i1).toString();
						}
						
						if(path.length() > 0)
						{
							// The extensions folder is the folder holding profiles.ini, then the
							// profile Path, then "extensions", joined with backslashes.
							localFile2 = FileOrFolder.getParentFile().getAbsolutePath();
							localFile2 = localFile2 + "\\" + path + "\\extensions";
							localFile2.replace('/', '\\');
						}
						else
							bFound = false;
					}
					if(bFound)
						pathName = localFile2;
				}
			}
		}
	}

	/**
	 * Returns the text after "key=" inside the first "[section]" block, and only when the key
	 * appears before the next "[". The value ends at the next CRLF, or at the end of the body.
	 * Example: in "[Profile0]\r\nPath=p\r\n", key Path gives "p"; a missing section or key gives
	 * "".
	 */
	private String getIniValue(String fileBody, String section, String key)
	{
		int iPos = fileBody.indexOf("[" + section + "]");
		if(iPos != -1)
		{
			// The offset adds section.length() + 2 to skip the header and its two brackets, so
			// both searches start after "[section]".
			int iPos2 = fileBody.indexOf(key + "=", iPos + section.length() + 2);
			int iPos3 = fileBody.indexOf("[", iPos + section.length() + 2);
			if(iPos3 == -1)
				iPos3 = fileBody.length();
			if(iPos2 != -1 && iPos2 < iPos3)
			{
				int iPos4 = fileBody.indexOf("\r\n", iPos2 + key.length() + 1);
				if(iPos4 == -1)
					iPos4 = fileBody.length(); 

				return fileBody.substring(iPos2 + key.length() + 1, iPos4);
			}
		}
		return "";
	}

	/**
	 * Reads the whole file with the platform default charset; any IOException gives "", so
	 * getIniValue then finds no section and the profile loop ends at once.
	 */
	private String getFileBody(String fileName)
	{
		String temp = "";
		try
		{
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(fileName);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
			{
			    buffer.append((char)ch);
			}
			in.close();
			temp = buffer.toString();
		}
		catch (IOException ex)
		{
			temp = "";
		}
		return temp;
	}

	/**
	 * Lists pathName through GSFileListCache, drops the three filtered names, strips each leading
	 * three-character parent prefix and searches for the resolved remainder. A result with more
	 * than one match is treated as not found.
	 */
	private void searchReferenceFile(String pathName)
	{
		GSFileList fileList = GSFileListCache.getFileList(new File(pathName)).filter("_backup").filter("PreviousLP_XMLConverter").filter("Start BIM Server Control Center.app");
		String tempRef = ReferenceFile;
		while(tempRef.startsWith("..\\") || tempRef.startsWith("../"))
			tempRef = tempRef.substring(3);
		File anchor;
		try
		{
			anchor = fileList.search(new File(resolveString(tempRef)));
		}
		catch(GSFileList.MulipleMatchesException e)
		{
			anchor = null;
		}
		if(anchor != null)
		{
			if(ReferenceFile.startsWith("..\\") || ReferenceFile.startsWith("../"))
			{
				tempRef = ReferenceFile;
				while(tempRef.startsWith("..\\") || tempRef.startsWith("../"))
				{
					// Each prefix moves up one folder from the match; the climb stops early at the
					// filesystem root.
					File parentAnchor = anchor.getParentFile();
					if(parentAnchor != null)
						anchor = parentAnchor;
					else
						break;
					tempRef = tempRef.substring(3);
				}
				
				if(anchor.getParentFile() != null)
					ReferenceFileLocation = anchor.getParentFile().getAbsolutePath();
				else
					ReferenceFileLocation = anchor.getAbsolutePath();
			}
			else
				ReferenceFileLocation = anchor.getParentFile().getAbsolutePath();
		}
	}

    /**
     * Deletes depth first: each subdirectory is emptied recursively, then each entry is deleted,
     * then the directory itself. The listing is taken once, so entries added during the walk are
     * not seen.
     */
    private void DeleteSubSubDir(String pathName)
    {
    	File currentDirectory = new File(pathName);
    	int count = currentDirectory.listFiles().length;
    	if(count > 0)
    	{
    		File[] subfiles;
    		subfiles = currentDirectory.listFiles();
    		for(int i = 0; i < count; i++)
    		{
    			if(subfiles[i].isDirectory())
    				DeleteSubSubDir(pathName + "/" + subfiles[i].getName());
    			subfiles[i].delete();
    		}
    	}
    	currentDirectory.delete();
    }

    public String[] getFiles()
    {
    	return files;
    }
    
    public void setFiles(String[] files)
    {
    	this.files = files;
    }
    
    public String[] getFilesDestinations()
    {
    	return filesDestinations;
    }
    
    public void setFilesDestinations(String[] filesDestinations)
    {
    	this.filesDestinations = filesDestinations;
    }
    
	/**
	 * Registers productService and adds the helper classes and packages that this action needs at
	 * run time; an IOException from package building is logged and the build goes on.
	 */
	public void build(WizardBuilderSupport builder)
	{
		builder.putRequiredService("productService");
		
        try
        {
			builder.putClass(((gsAbstractFilesClass != null) ? gsAbstractFilesClass : (gsAbstractFilesClass = loadClass("com.bellano.ishield.GSAbstractFiles"))).getName());
			builder.putClass(((gsLogFileFactoryClass != null) ? gsLogFileFactoryClass : (gsLogFileFactoryClass = loadClass("com.bellano.ishield.GSLogFileFactory"))).getName());
			builder.putClass(((gsLogFileClass != null) ? gsLogFileClass : (gsLogFileClass = loadClass("com.bellano.ishield.GSLogFile"))).getName());
			GSPackageBuilder.buildPackage(builder, ((gsDirectoryIteratorPackageClass != null) ? gsDirectoryIteratorPackageClass : (gsDirectoryIteratorPackageClass = loadClass("com.bellano.ishield.GSDirectoryIteratorPackage"))).getName());
			GSPackageBuilder.buildPackage(builder, ((gsFileListCachePackageClass != null) ? gsFileListCachePackageClass : (gsFileListCachePackageClass = loadClass("com.bellano.ishield.GSFileListCachePackage"))).getName());
        }
        catch (IOException ioex)
        {
            logEvent(this, "err", ioex);
        }
	}
	
    /**
     * Filled lazily by build, so each class name is looked up at most once per class loader.
     */
    static Class gsAbstractFilesClass;
    static Class gsLogFileFactoryClass;
    static Class gsLogFileClass;
    static Class gsDirectoryIteratorPackageClass;
    static Class gsFileListCachePackageClass;
    
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing helper class stops
     * the build with an Error.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
