/*
 * Undoes file changes recorded in Updater.log inside the uninstaller folder. The log is decoded as
 * UTF-16 and split into lines; each file reported as created, or as the target of a rename, is
 * deleted, and then its parent folders are pruned upward for as long as they are empty. If the log
 * does not exist nothing is done, and an IOException ends processing without a report.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.StringTokenizer;

public class DeleteSpecialitiesWizardAction extends WizardAction
{
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		
		if(gsLogAll != null)
			gsLogAll.log("DeleteSpecialitiesWizardAction (" + getBeanId() + ")");

		try
		{
			// The log sits in the uninstaller archive's install location, taken relative to the
			// absolute install location.
			String updaterLogFile = resolveString("$P(absoluteInstallLocation)") + File.separator +
				getUninstallerFolderName() + File.separator + "Updater.log";
			StringBuffer buffer = new StringBuffer();

			String temp = "";

			File updaterLogFileObj = new File(updaterLogFile);
			if(!updaterLogFileObj.exists())
				return;
			
			FileInputStream fis = new FileInputStream(updaterLogFile);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-16");
			Reader in = new BufferedReader(isr);
			
			int ch;
			while ((ch = in.read()) > -1)
			{
				if(ch != 0xfeff) // skip byte order marks, they are not needed in the parsing
				buffer.append((char)ch);
			}
			in.close();
			temp = buffer.toString();
			
	        // Lines are split on "\n" only; trim then removes any trailing "\r" and the
	        // surrounding spaces.
	        StringTokenizer tokenizer = new StringTokenizer(temp, "\n");
	        
	        while (tokenizer.hasMoreTokens())
	        {
	            String line = tokenizer.nextToken().trim();
	            
	    		// lines reporting created or renamed files:
	    		int iPos = line.indexOf("' file creation completed successfully.");
	    		if(iPos != -1)
	    		{
					File file = new File(line.substring(1, iPos));
					String parentFolder = file.getAbsolutePath();
					int iPos2 = parentFolder.lastIndexOf(File.separator);
					if(iPos2 != -1)
						parentFolder = parentFolder.substring(0, iPos2);
					file.delete();
					deleteEmptyFolderStructure(parentFolder);
	    		}
	    		else
	    		{
	    			// Matches lines like "'C:\app\old.txt' file renaming to 'new.txt' completed
	    			// successfully."; iPos + 20 skips the 20 characters of the marker, and the new
	    			// name is joined to the old file's folder, giving C:\app\new.txt.
	    			iPos = line.indexOf("' file renaming to '");
	    			if(iPos != -1)
	    			{
		    			int iPos2 = line.indexOf("' completed successfully.");
		    			if(iPos2 != -1)
		    			{
		    				// The folder ends at the last backslash, or at the last slash if there
		    				// is no backslash; with neither, the line is skipped.
		    				int iPos3 = line.substring(1, iPos).lastIndexOf('\\');
		    				if(iPos3 == -1)
		    					iPos3 = line.substring(1, iPos).lastIndexOf('/');
		    				if(iPos3 != -1)
		    				{
								File file = new File(line.substring(1, iPos).substring(0, iPos3 + 1) + line.substring(iPos + 20, iPos2));
								String parentFolder = file.getAbsolutePath();
								int iPos2_2 = parentFolder.lastIndexOf(File.separator);
								if(iPos2_2 != -1)
									parentFolder = parentFolder.substring(0, iPos2_2);
								file.delete();
								deleteEmptyFolderStructure(parentFolder);
		    				}
		    			}
	    			}
	    		}
	        }
		}
		catch(IOException ex) {}
	}
	
	/**
	 * Reads the uninstaller archive's install location from the /product.xml tree; a
	 * ServiceException gives "".
	 */
	private String getUninstallerFolderName()
	{
		try
		{
		    ProductService service = (ProductService) getService("productService");
		    UninstallerArchive ua = (UninstallerArchive) service.getProductTreeProperty("/product.xml", "uninstallerArchive");
		    return ua.getInstallLocation();
		}
		catch (ServiceException e)
		{
		}
		return "";
	}
	
	/**
	 * Deletes folderName and then each parent, stopping at the first one that is missing or not
	 * empty. Folders whose last separator is at or before nFirstSeparatorPos are never deleted:
	 * for C:\app\sub, sub may go but C:\app stays, and on other systems /app stays.
	 */
	private void deleteEmptyFolderStructure(String folderName)
	{
		String os = System.getProperty("os.name");

		int nFirstSeparatorPos = 0;
		if(os.startsWith("Windows"))
			nFirstSeparatorPos = 2; // the end of the drive letter "x:"

        File currentFolder;
        String currentFolderName = folderName;
        int separatorPos = currentFolderName.lastIndexOf(File.separatorChar);
        boolean bContinue = true;
        while(bContinue && separatorPos > nFirstSeparatorPos)
        {
	        currentFolder = new File(currentFolderName);
	        // a missing folder (pruned already) ends the walk like a non-empty one
	        if(!currentFolder.isDirectory() || currentFolder.listFiles().length > 0)
	        {
	        	bContinue = false;
	        }
	        else
	        {
	        	// The result of delete is not checked; if it fails, the parent still holds this
	        	// folder, so the next check ends the walk.
	        	currentFolder.delete();
	        	currentFolderName = currentFolderName.substring(0, separatorPos);
	        	separatorPos = currentFolderName.lastIndexOf(File.separatorChar);
	        }
        }
	}

	public void build(WizardBuilderSupport builder)
	{
		builder.putRequiredService("productService");
	}
}
