/*
 * Fills the first directory-type field of the "installpackagelocationuserinputpanel" bean with a
 * default folder. When the "gslogall" bean exists, the run is logged through it. When the panel
 * bean is absent, nothing else happens.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class SetDefaultInstallPackageLocation extends WizardAction
{
	public void execute(WizardBeanEvent event)
	{
GSLogAll        gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null )
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if (gsLogAll != null) gsLogAll.log("SetDefaultInstallPackageLocation (" + getBeanId() + ")");

		WizardBean  mywizard = this.getWizardTree().findWizardBean("installpackagelocationuserinputpanel");
		if (mywizard == null) return;

		GSUserInputPanel gsUserInputPanel = (GSUserInputPanel) mywizard;
		UserInputField [] fields = gsUserInputPanel.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			// 5: directory field
			if (fields[i].getType() != 5) continue;

			// The resolved value is made absolute, then walked up through getParentFile until no
			// parent remains, so the field first holds the filesystem root. For example, "/a/b"
			// goes to "/a", then to "/", and "/" is stored.
			String value = new File(resolveString(fields[i].getValue())).getAbsolutePath();
			File folder = new File(value);
			File parent = folder.getParentFile();
			while (parent != null)
			{
				folder = parent;
				parent = folder.getParentFile();
			}
			fields[i].setValue(folder.getAbsolutePath());

			// The root stored above is replaced by a platform default. On Mac OS X it becomes the
			// user's Documents folder. Elsewhere it becomes the default directory reported by
			// Swing's FileSystemView.
			String os = System.getProperty("os.name");
			if (os.startsWith("Mac OS X"))
			{
				fields[i].setValue(System.getProperty("user.home") + File.separator + "Documents");
			}
			else
			{
				JFileChooser fr = new JFileChooser();
				FileSystemView fw = fr.getFileSystemView();
				fields[i].setValue(fw.getDefaultDirectory().getAbsolutePath());
			}
			// Only the first directory field is changed.
			break;
		}
	}
}
