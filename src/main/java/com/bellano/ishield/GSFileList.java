/*
 * Indexes a set of files by normalized lower-case name and resolves a requested file to the stored
 * files whose paths end the same way. setFiles groups the files into FileMatches buckets keyed by
 * getKey. search and searchMore find the bucket for the requested name and narrow it by comparing
 * trailing path components. On Mac OS X in language-independent mode, buckets treat any two .lproj
 * folders as equal. filter returns a new list with the same normalizer and mode and leaves this
 * one unchanged.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GSFileList {

    /**
     * Upper bound on how many candidates searchMore may return.
     */
    private static final int MAX_ACCEPTABLE_MATCHES = 3;
	
    private FileNameNormalizer m_normalizer;
	/**
	 * Maps each normalized lower-case file name to the FileMatches bucket of every file with that
	 * name.
	 */
	private HashMap m_fileNames;
	private File[] m_files;
	private FileNameMatchingMode m_mode;
	
	public GSFileList(FileNameNormalizer normalizer, File[] files, FileNameMatchingMode mode) {
		m_fileNames = new HashMap();
		
		if (normalizer == null) {
			throw new IllegalArgumentException("Invalid file name normalizer.");
		}
		m_normalizer = normalizer;
		
		m_mode = mode;
        
		setFiles(files);
	}
	
	public File[] getFiles() {
	    return m_files;
	}
	
	public void setFiles(File[] files) {
		if (files == null) {
			throw new IllegalArgumentException("Invalid files.");
		}
		m_files = files;
		// Clears the previous index so keys from an earlier file array don't linger; the array
		// itself is stored as given.
		m_fileNames.clear();
		for (int i = 0; i < m_files.length; ++i) {
			String key = getKey(m_files[i]);
			// Files with the same name in different folders share one bucket, e.g. a/x.txt and
			// b/x.txt both land under key x.txt.
			if (m_fileNames.containsKey(key)) {
				((FileMatches)(m_fileNames.get(key))).addMatches(m_files[i]);
			} else {
				m_fileNames.put(key, createFileMatches(m_files[i]));
			}
		}
	}
	
	public File search(File file) throws MulipleMatchesException {
		if (file == null) {
			throw new IllegalArgumentException("Invalid file name.");
		}
        // Returns null when no stored file has the same normalized name. Otherwise the bucket
        // decides: it returns null or one file, or it throws when the match is ambiguous.
        String key = getKey(file);
        if (m_fileNames.containsKey(key)) {
            return ((FileMatches)(m_fileNames.get(key))).getSingleMatch(file);
        }
		return null;
	}
	
	/**
	 * Like search, but may return up to MAX_ACCEPTABLE_MATCHES candidates; more than that raises a
	 * RuntimeException from getSomeMatch.
	 */
	public File[] searchMore(File file) throws MulipleMatchesException {
		if (file == null) {
			throw new IllegalArgumentException("Invalid file name.");
		}
        String key = getKey(file);
        if (m_fileNames.containsKey(key)) {
            return ((FileMatches)(m_fileNames.get(key))).getSomeMatch(file);
        }
		return null;
	}
	
    /**
     * Excludes files whose absolute path contains the string, ignoring case. A first pass counts
     * the survivors so the second can fill an array of exact size. Example: excluding "tmp" drops
     * /A/Tmp/x but keeps /A/x.
     */
    public GSFileList filter(String excludeString) {
		int goodFilesNum = 0;
        int i;
        for (i = 0; i < m_files.length; i++) {
		   if (m_files[i].getAbsolutePath().toUpperCase().indexOf(excludeString.toUpperCase()) == -1) {
			  goodFilesNum++;
		   }
		}
		File[] goodFiles = new File[goodFilesNum];
		int j = 0;
        for (i = 0; i < m_files.length; i++) {
		   if (m_files[i].getAbsolutePath().toUpperCase().indexOf(excludeString.toUpperCase()) == -1) {
			  goodFiles[j++] = m_files[i];
		   }
        }
		return new GSFileList(m_normalizer, goodFiles, m_mode);
    }
	
	private String getKey(File file) {
		// The name is lowercased before normalization, so keys ignore case whatever the normalizer
		// does.
		return m_normalizer.normalize(file.getName().toLowerCase());
	}
	
	private FileMatches createFileMatches(File file) {
		// The bucket type is fixed when the bucket is created, from the first file seen with that
		// key.
		if (com.bellano.util.OS.isMacOSX() && m_mode == FileNameMatchingMode.LanguageIndependent) {
			return createFileMatchesImplMac(file);
		} else {
			return createFileMatchesImpl(file);
		}
	}
	
	private FileMatches createFileMatchesImplMac(File file) {
		return new MacLanguageIndependentFileMatches(file);
	}
	
	private FileMatches createFileMatchesImpl(File file) {
		return new FileMatches(file);
	}
	
	static class FileMatches {
		
		protected HashSet m_files;
		
		protected FileMatches(File file) {
			m_files = new HashSet();
			addMatches(file);
		}
		
		/**
		 * Starts with every file in the bucket and walks the requested path from its parent folder
		 * upward, keeping only files whose path ends with the growing suffix. It stops when a step
		 * leaves none, returning the previous set, or throwing if a single match is required and
		 * several remain. It also stops when exactly one remains, which it returns only if that
		 * path ends with the whole requested path. Example: lib/a/x.txt against {p/a/x.txt,
		 * p/b/x.txt} leaves p/a/x.txt, which lacks lib/, so the result is empty.
		 */
		public Set getSmallestMatch(File file, boolean acceptsingematchonly) throws MulipleMatchesException {
			Set items = m_files;
			String postfix = "";
			// The separator is escaped with a backslash because split takes a regex; this makes
			// both '/' and '\' literal.
			String[] compoments = toPath(file).split("\\" + File.separatorChar);
			String actpostfix = compoments[compoments.length - 1];
			for (int i = compoments.length - 2; i >= 0; i--) {
				HashSet actItems = new HashSet();
				Iterator e = items.iterator();
				if (actpostfix == null) {
					actpostfix = compoments[i];
				} else {
					actpostfix = compoments[i] + File.separator + actpostfix;
				}
				while (e.hasNext()) {
					File f = (File)(e.next());
					if (hasCommonPostfix(f, actpostfix)) {
						actItems.add(f);
					} 
				}
				// Nothing survives the longer suffix, so the previous set is the answer; postfix
				// is the last suffix that still matched and is reported in the exception.
				if (actItems.isEmpty()) {
					if (acceptsingematchonly && items.size() > 1) {
						throw new MulipleMatchesException(items, file, postfix);
					} else {
						return items;
					}
				} else if (actItems.size() == 1) {
					File actFile = (File)(actItems.iterator().next());
					if (hasCommonPostfix(actFile, toPath(file))) {
						return actItems;
					} else {
						return new HashSet();
					}
				}
				items = actItems;
				postfix = actpostfix;
			}
			// The components ran out with several files still matching; the set is returned as is.
			return items;
		}
		
		public File getSingleMatch(File file) throws MulipleMatchesException {
			Set matches = getSmallestMatch(file, true);
			// On Mac OS X, a folder and a file of the same name are resolved by preferring the
			// folder. With three matches made of two folders and one file, the folder that
			// contains a Contents entry wins.
			if (com.bellano.util.OS.isMacOSX()) {
				if (matches.size() == 1) {
					return (File)(matches.iterator().next());
				} else if (matches.size() == 2) {
					File[] fileMatches = (File[])(matches.toArray(new File[matches.size()]));
					if (fileMatches[0].isDirectory() && fileMatches[1].isFile()) {
						return fileMatches[0];
					} else if (fileMatches[0].isFile() && fileMatches[1].isDirectory()) {
						return fileMatches[1];
					} else {
						return null;
					}
				} else if (matches.size() == 3) {
					File[] fileMatches = (File[])(matches.toArray(new File[matches.size()]));
					int folderNum = 0;
					int fileNum = 0;
					for (int i = 0; i < fileMatches.length; i++) {
					   if (fileMatches[i].isDirectory()) {
						  folderNum++;
					   } else if (fileMatches[i].isFile()) {
						  fileNum++;
					   }
					}
					if (folderNum == 2 && fileNum == 1) {
					   for (int i = 0; i < fileMatches.length; i++) {
					      if (fileMatches[i].isDirectory() && new File(fileMatches[i], "Contents").exists()) {
						     return fileMatches[i];
					      }
					   }
					}
					// Any other mix of three gives null; four or more throw.
					return null;
				} else if (matches.isEmpty()) {
					return null;
				} else {
					throw new MulipleMatchesException(matches, file, toPath(file));
				}
			} else {
				if (matches.size() == 1) {
					return (File)(matches.iterator().next());
				} else if (matches.isEmpty()) {
					return null;
				} else {
					throw new MulipleMatchesException(matches, file, toPath(file));
				}
			}
		}
		
		public File[] getSomeMatch(File file) throws MulipleMatchesException {
			Set matches = getSmallestMatch(file, true);
			// One to three matches come back as an array. More than three fail with an unchecked
			// RuntimeException, though getSmallestMatch may already have thrown
			// MulipleMatchesException.
			if (matches.size() > 0 && matches.size() <= MAX_ACCEPTABLE_MATCHES) {
				return (File[])(matches.toArray(new File[matches.size()]));
			} else if (matches.isEmpty()) {
				return null;
			} else {
				throw new RuntimeException("Not executed too many matches: " + matches);
			}
		}
		
		protected void addMatches(File file) {
			m_files.add(file);
		}
		
		protected boolean hasCommonPostfix(File file, String postfix) {
			// The suffix must start at a separator, so a/x.txt matches p/a/x.txt but not pa/x.txt;
			// the equality test covers a path that is exactly the suffix.
			return (toPath(file).endsWith(File.separatorChar + postfix) || toPath(file).equals(postfix));
		}

		protected static final String toPath(File file) {
			return file.getPath().toLowerCase();
		}
	}
	
	/**
	 * Bucket that treats any two path components ending in .lproj as equal, so en.lproj/x.strings
	 * and de.lproj/x.strings match.
	 */
	static class MacLanguageIndependentFileMatches extends FileMatches {

		private MacLanguageIndependentFileMatches(File file) {
			super(file);
		}
		
		protected boolean hasCommonPostfix(File file, String postfix) {
			String path = toPath(file);
			// The component-wise rule applies only when both sides contain .lproj; otherwise this
			// is the base-class test.
			if (postfix.indexOf(".lproj") != -1 && path.indexOf(".lproj") != -1) {
				String[] postfixcomp = postfix.split("\\" + File.separator);
				String[] pathcomp = path.split("\\" + File.separator);
				if (postfixcomp.length > pathcomp.length) {
					return false;
				}
				// Compares components from the end. Example: fr.lproj/a.nib against
				// /app/en.lproj/a.nib gives a.nib equal, then both folders ending in .lproj, so
				// the result is true.
				for (int i = 0; i < pathcomp.length && i < postfixcomp.length; i++) {
					String postfixcompitem = postfixcomp[postfixcomp.length - 1 - i];
					String pathcompitem = pathcomp[pathcomp.length - 1 - i];
					if (!postfixcompitem.equals(pathcompitem) &&
					        !(postfixcompitem.endsWith(".lproj") && pathcompitem.endsWith(".lproj"))) {
						return false;
					}
				}
				return true;
			} else {
				return (toPath(file).endsWith(File.separatorChar + postfix) || toPath(file).equals(postfix));
			}
		}
	}
	
	/**
	 * Carries the ambiguous candidates, the requested file and the path or suffix in effect, so
	 * callers can report the conflict or choose.
	 */
	public static class MulipleMatchesException extends Exception {
		
		private Set m_matches;
		private File m_file;
		private String m_component;
		
		private MulipleMatchesException(Set matches, File searchedFile, String component)	{
			m_matches = matches;
			m_file = searchedFile;
			m_component = component;
		}
		
		public Set getMatches() { return m_matches; }
		public File getSearchedFile() { return m_file; }
		public String getSearchedComponent() { return m_component; }
		
		public String toString() {
			return "Multiple matches found of file:" + m_matches + " when looking for file:" + m_file + " with component:" + m_component + "!\n Don't know which one to choose!";
		}
	}

}
