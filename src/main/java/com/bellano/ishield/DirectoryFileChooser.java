package com.bellano.ishield;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser for folders: a folder typed or selected is taken as it is, even when it does not
 * exist yet.
 */
public class DirectoryFileChooser extends JFileChooser {

	public DirectoryFileChooser() {
		super();
		setFileSelectionMode(DIRECTORIES_ONLY);
	}

	public void approveSelection() {
		File selected = getSelectedFile();
		// With nothing selected, approving takes the folder currently shown.
		if (selected == null)
			setSelectedFile(getCurrentDirectory());
		super.approveSelection();
	}
}
