/*
 * Deletes the "Resources Disabled" directories found under the install location. It takes the
 * cached file list for that location and narrows it with three filter calls. It then searches the
 * result and deletes each match that is a directory. build packages the directory-iterator and
 * file-list-cache code that this search depends on.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

public class DeleteResourcesDisabledWizardAction extends WizardAction	{
	
	public void execute(WizardBeanEvent arg0) {
		String path;
		File rdisabled;
		
		path = resolveString("$P(absoluteInstallLocation)");
		// Without an existing install location there is nothing to search.
		if (!new File(path).exists()) {
			return;
		}
			
		GSFileList fileList = GSFileListCache.getFileList(new File(path));
		fileList = fileList.filter("_backup");
		fileList = fileList.filter("PreviousLP_XMLConverter");
		fileList = fileList.filter("Start BIM Server Control Center.app");
		
		File[] rdisabledList = null;
		try {
			rdisabledList = fileList.searchMore(new File("Resources Disabled"));
		} catch (GSFileList.MulipleMatchesException mme) {
		}
		
		if (rdisabledList != null) {
			for (int rItr = 0;rItr<rdisabledList.length;rItr++) {
				rdisabled = rdisabledList[rItr];	
				
				if (rdisabled.isDirectory()) {
					// File.delete removes only an empty directory, and its result is not checked.
					rdisabled.delete();
				}
			}
		}
		return;
	}
	public void build(WizardBuilderSupport builder) {
		super.build(builder);
		try {
			GSPackageBuilder.buildPackage(builder, GSDirectoryIteratorPackage.class.getName());
			GSPackageBuilder.buildPackage(builder, GSFileListCachePackage.class.getName());
	    }
		catch(IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}
}
