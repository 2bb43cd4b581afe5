package com.bellano.ishield;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * A file dialog that chooses a folder (the Mac OS X native one, asked for folders). getDirectory
 * answers the chosen folder's full path, or null on cancel.
 */
public class DirectoryDialog extends FileDialog {

	public DirectoryDialog(Frame parent) {
		super(parent);
	}

	public void show() {
		String old = System.getProperty("apple.awt.fileDialogForDirectories");
		System.setProperty("apple.awt.fileDialogForDirectories", "true");
		try {
			super.show();
		} finally {
			if (old == null)
				System.getProperties().remove("apple.awt.fileDialogForDirectories");
			else
				System.setProperty("apple.awt.fileDialogForDirectories", old);
		}
	}

	public String getDirectory() {
		String directory = super.getDirectory();
		String file = getFile();
		if (directory == null || file == null)
			return null;
		return new java.io.File(directory, file).getAbsolutePath();
	}
}
