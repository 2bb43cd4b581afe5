/*
 * True when absoluteInstallLocation names an existing directory that has at least one entry,
 * unless that single entry is a .DS_Store file. A missing path, or a path that is a regular file,
 * gives false.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanCondition;

import java.io.File;

public class IsEmptyDirWizardBeanCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		boolean	result = false;

		String installLocation = getWizardBean().getServices().resolveString("$P(absoluteInstallLocation)");
		File folderInstallLocation = new File(installLocation);
		if (folderInstallLocation.isDirectory()) {
			// The count includes hidden files and subdirectories.
			int fileNum = folderInstallLocation.listFiles().length;
			if (fileNum > 0) {
				// a dir with only a .DS_Store file in it does not count as not empty
				if (fileNum == 1) {
					// The directory is listed a second time only to read the name of its single
					// entry.
					File[] files = folderInstallLocation.listFiles();
					if (files[0].getName().compareTo(".DS_Store") == 0)
					{
						result = false;
						return result;
					}
				}

				// Reached with two or more entries, or with one entry that is not .DS_Store.
				result = true;
			}
		}
		else
			result = false;

		return	result;
	}

	public String defaultName()
	{
		return	"Is Empty Dir Condition";
	}

	public String describe()
	{
		String msg = "Standard Wizard must ";

		if (getEvaluate() == 2)
			msg += "not ";

		msg += "be enabled.";

		return	msg;
	}
}
