/*
 * Process-wide cache of GSFileList objects keyed by matching mode and then by folder, so each
 * folder is scanned once per mode. The static getFileList overloads go through the lazily created
 * singleton to the synchronized getFileListImpl. That method checks the folder, reuses a cached
 * list or builds one with the given or default factory, and stores it. The default factory is
 * chosen once, on first need: Mac services on Mac OS X, plain classes elsewhere.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacUtilsService;

import java.io.File;
import java.util.HashMap;

public class GSFileListCache {

    private static GSFileListCache theFileListCache;

    /**
     * Maps each FileNameMatchingMode to a map from folder File to its GSFileList.
     */
    private HashMap m_lists;
    private FileListFactory m_defaultFactory;

    private GSFileListCache() {
	    m_lists = new HashMap();
    }

    /**
     * Not synchronized itself; it relies on the lock held by getFileListImpl.
     */
    private GSFileList get(File folder, FileNameMatchingMode mode) {
	    if (m_lists.containsKey(mode)) {
		    HashMap lists = (HashMap)(m_lists.get(mode));
		    if (lists != null && lists.containsKey(folder)) {
			    return (GSFileList)(lists.get(folder));
		    }
	    }
	    return null;
    }

    private void put(File folder, FileNameMatchingMode mode, GSFileList list) {
	    if (!m_lists.containsKey(mode)) {
		    m_lists.put(mode, new HashMap());
	    }
	    HashMap lists = (HashMap)(m_lists.get(mode));
	    if (lists != null) {
		    lists.put(folder, list);
	    }
    }

    private GSFileList getFileListImpl(File folder, FileNameMatchingMode mode) {
    	return getFileListImpl(folder, getDefaultFileListFactory(), mode);
    }

    /**
     * Synchronized on the singleton, so lookups and inserts don't interleave. The key ignores the
     * factory: a list built with one factory is returned later for any factory asking for the same
     * folder and mode.
     */
    private synchronized GSFileList getFileListImpl(File folder, FileListFactory factory, FileNameMatchingMode mode) {
        if (folder == null) {
            throw new IllegalArgumentException("Invalid folder.");
        }
        // The folder must exist as a directory on every call, even when its list is already
        // cached.
        if (!folder.exists() || !folder.isDirectory()) {
            throw new IllegalArgumentException("Invalid folder: the specified folder doesn't exist or not a folder.");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Invalid file list factory.");
        }
        GSFileList list = get(folder, mode);
        if (list == null) {
            list = factory.getFileList(folder, true, mode);
        }
        // Putting back a list that was already cached only rewrites the same entry; a null list
        // from the factory is not cached.
        if (list != null) {
        	put(folder, mode, list);
        }
        return list;
    }

    private synchronized FileListFactory getDefaultFileListFactory() {
    	if (m_defaultFactory == null) {
    		if (com.bellano.util.OS.isMacOSX()) {
    			m_defaultFactory = getDefaultFileListFactoryImplMac();
    		} else {
    			m_defaultFactory = getDefaultFileListFactoryImpl();
    		}
    	}
    	return m_defaultFactory;
    }

    private FileListFactory getDefaultFileListFactoryImplMac() {
        GSMacFileUtilsService mfService = null;
        GSMacUtilsService mService = null;
        try {
            mfService = (GSMacFileUtilsService)(GSServiceManager.getServiceManager().
        		getService(GSMacFileUtilsService.NAME));
            mService = (GSMacUtilsService)(GSServiceManager.getServiceManager().
        		getService(GSMacUtilsService.NAME));
        } catch (GSServiceException gssex) {
            System.err.println("Failed to get services.");
            return null;
        }
        return new GSFileListFactory(new GSMacDirectoryIteratorFactory(mfService),
                new GSMacFileNameNormalizer(mService));
    }

	private FileListFactory getDefaultFileListFactoryImpl() {
		return new GSFileListFactory(new GSDirectoryIteratorFactory(),
        		new GSFileNameNormalizer());
	}

	public static GSFileList getFileList(File folder) {
		return getFileListCache().getFileListImpl(folder, FileNameMatchingMode.LanguageDependent);
	}

    public static GSFileList getFileList(File folder, FileListFactory factory) {
    	return getFileListCache().getFileListImpl(folder, factory, FileNameMatchingMode.LanguageDependent);
    }

	public static GSFileList getFileList(File folder, FileNameMatchingMode mode) {
		return getFileListCache().getFileListImpl(folder, mode);
	}

    public static GSFileList getFileList(File folder, FileListFactory factory, FileNameMatchingMode mode) {
    	return getFileListCache().getFileListImpl(folder, factory, mode);
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    private static synchronized GSFileListCache getFileListCache() {
    	if (theFileListCache == null) {
    		theFileListCache = new GSFileListCache();
    	}
    	return theFileListCache;
    }

}
