/*
 * Iterates over a directory's entries and returns each one as a File whose path is relative to the
 * root. When recursive, a subdirectory that the service does not report as a symbolic link is
 * returned first. Its own entries then follow, drawn from a nested iterator and prefixed with the
 * subdirectory's name. The listing is read once in the constructor, so entries created later are
 * not seen.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;

import java.io.File;

public class GSMacDirectoryIterator
	implements DirectoryIterator
{

	//
	// Constructor / initializer.
	//

	public GSMacDirectoryIterator(GSMacFileUtilsService mfService, File root)
	{
		this(mfService, root, true);
	}

	public GSMacDirectoryIterator(GSMacFileUtilsService mfService,
			File root, boolean recursive)
	{
		if (mfService == null) {
			throw new IllegalArgumentException("Invalid mac file utils service.");
		}
		if (root == null || !root.exists() || !root.isDirectory()) {
			throw new IllegalArgumentException("Invalid root directory.");
		}
		m_mfService = mfService;
		m_root = root;
		m_recursive = recursive;
		// Taken here so hasNext can answer without touching the disk; File.list returns null if
		// the directory cannot be read.
		m_content = getContent();
	}


	//
	// DirectoryIterator operations.
	//

	public boolean hasNext()
	{
		if (m_subDirectoryIterator != null && m_subDirectoryIterator.hasNext()) {
			return true;
		} else if (m_content != null) {
			return m_current < m_content.length;
		} else {
			return false;
		}
	}

	public Object next()
	{
		File f = null;

		if (m_subDirectoryIterator != null && m_subDirectoryIterator.hasNext()) {
			// Prefixing the child's relative path nests names, so "b.txt" from a child made for
			// "sub" comes back as "sub/b.txt".
			f = new File(m_subDirectoryPrefix, ((File)m_subDirectoryIterator.next()).getPath());
		} else {
			if (m_current < m_content.length) {
				if (m_subDirectoryIterator != null) {
					m_subDirectoryIterator = null;
				}
				f = new File(m_root, m_content[m_current]);
				// Skipping links stops endless descent through a link that points back up the
				// tree.
				if (m_recursive && f.isDirectory() &&
						!m_mfService.isSymbolicLink(f.getAbsolutePath())) {
					m_subDirectoryPrefix = m_content[m_current];
					m_subDirectoryIterator = new GSMacDirectoryIterator(m_mfService, f, m_recursive);
				}
				// Returns the bare entry name, not the root-joined path, and advances the cursor
				// only after the directory check.
				f = new File(m_content[m_current++]);
			}
		}
		
		return f;
	}

	public void remove()
	{
		throw new UnsupportedOperationException("'remove' operation unsupported on DirectoryIterator.");
	}


	//
	// Helper operations.
	//

	protected String[] getContent()
	{
		return m_root.list();
	}


	//
	// Instance variables.
	//

	protected GSMacFileUtilsService m_mfService;
	protected File m_root;
	protected boolean m_recursive;
	protected String[] m_content;
	protected int m_current;
	protected String m_subDirectoryPrefix;
	protected GSMacDirectoryIterator m_subDirectoryIterator;
}
