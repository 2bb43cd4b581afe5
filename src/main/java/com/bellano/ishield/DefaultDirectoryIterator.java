package com.bellano.ishield;

import java.io.File;

/**
 * The default directory iterator.
 */
public class DefaultDirectoryIterator implements DirectoryIterator {

	/**
	 * Iterates in list() order; children of a subfolder are returned right after the subfolder
	 * itself.
	 */
	protected File m_root;
	protected boolean m_recursive;
	protected String[] m_content;
	protected int m_current;
	protected String m_subDirectoryPrefix;
	/**
	 * Active iterator over the current subfolder, or null when none is in progress.
	 */
	protected DefaultDirectoryIterator m_subDirectoryIterator;

		
	public DefaultDirectoryIterator(File root){
		// Recursive by default.
		this(root, true);
	}
	
	/**
	 * Constructor.
	 * @param root the root directory of the iterator.
	 * @param recursive whether subdirectories are iterated too.
	 */
	public DefaultDirectoryIterator(File root, boolean recursive){
		// Rejects a null, missing or non-directory root, so list() has a directory to read.
		if(root==null || !root.exists() || !root.isDirectory()){
			throw new IllegalArgumentException("Invalid root directory.");
		}
		m_root = root;
		m_recursive = recursive;		// Save recursive state.
		m_content = root.list();		// Get the list of folder content.
	}
	
	
	/**
	 * Check if there is more item left in the iteration.
	 */
	public boolean hasNext(){		
		if(m_subDirectoryIterator!=null && m_subDirectoryIterator.hasNext() ){
			return true;
		}else{
			return m_current < m_content.length;
		}
	}

	/**
	 * Get the next item from the iterator.
	 * @return the next path relative to the root, or null if there is none.
	 */
	public Object next(){
		if(m_subDirectoryIterator!=null && m_subDirectoryIterator.hasNext()){
			// Child paths are prefixed with the subfolder name so every result is relative to this
			// root.
			return new File(m_subDirectoryPrefix, ((File)m_subDirectoryIterator.next()).getPath() );
		}else{	
			if(m_current < m_content.length){
				// Clearing the exhausted subfolder iterator keeps hasNext() from asking it again.
				if(m_subDirectoryIterator!=null)m_subDirectoryIterator = null;	// Drop the exhausted subfolder iterator.
				File f = new File(m_root, m_content[m_current]);	// Check for directories.
				if(f.isDirectory() && m_recursive){
					m_subDirectoryPrefix = m_content[m_current];	// Save prefix for path correction.
					// Subfolder iterators use the one-argument constructor, so they are always
					// recursive.
					m_subDirectoryIterator = new DefaultDirectoryIterator(f);	// Create subfolder iterator.
				}
				// Returns the subfolder entry before its contents, relative to the root.
				return new File(m_content[m_current++]);	// Return with generated java.io.File object.
				
			}else{
				// Returns null instead of throwing when there is nothing left.
				return null;
			}
		}
		
	}
	/**
	 * This operation is not supported on this type of object.
	 */
	public void remove(){
		throw new UnsupportedOperationException("\'remove\' operation unsupported on DirectoryIterator.");
	}
}
