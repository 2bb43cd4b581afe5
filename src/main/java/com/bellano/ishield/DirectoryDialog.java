package com.bellano.ishield;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * A file dialog that chooses a folder (the Mac OS X native one, asked for folders). getDirectory
 * answers the chosen folder's full path, or null on cancel.
 */
public class DirectoryDialog extends FileDialog {

	// while the dialog shows, its native peer reads the folder to open in from getDirectory
	private boolean showing;

	public DirectoryDialog(Frame parent) {
		super(parent);
	}

	public void show() {
		// The old value is kept so the property is restored after the dialog. The property then
		// affects only this dialog.
		String old = System.getProperty("apple.awt.fileDialogForDirectories");
		System.setProperty("apple.awt.fileDialogForDirectories", "true");
		showing = true;
		try {
			super.show();
		} finally {
			showing = false;
			// A property that was unset before is removed again rather than left set.
			if (old == null)
				System.getProperties().remove("apple.awt.fileDialogForDirectories");
			else
				System.setProperty("apple.awt.fileDialogForDirectories", old);
		}
	}

	public String getDirectory() {
		String directory = super.getDirectory();
		// While showing, the plain folder is answered so the dialog opens in it. Afterwards the
		// chosen folder is the folder plus the selected name, e.g. "/Applications" and "Tools"
		// give "/Applications/Tools".
		if (showing)
			return directory;
		String file = getFile();
		if (directory == null || file == null)
			return null;
		return new java.io.File(directory, file).getAbsolutePath();
	}
}
