/*
 * Stand-in for the installer framework's FileService ("fileService"): file-system work on the
 * machine the installer runs on. Paths are plain strings.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

public interface FileService {

    /** Throws when the name can't be a file name on this platform. */
    void validateFileName(String name) throws ServiceException;

    boolean fileExists(String path) throws ServiceException;

    boolean isDirectoryWritable(String path) throws ServiceException;

    String getParent(String path) throws ServiceException;

    void createDirectory(String path) throws ServiceException;

    void deleteDirectory(String path) throws ServiceException;

    long getPartitionFreeSpace(String partition) throws ServiceException;

    String[] getPartitionNames() throws ServiceException;

    /** The partition (of the names given) that holds the path. */
    String getPartitionName(String path, String[] partitions) throws ServiceException;

    void copyDirectory(String source, String target, boolean recursive, boolean overwrite) throws ServiceException;

    void copyFile(String source, String target, boolean overwrite) throws ServiceException;

    /** The names in the folder (type 0: files and folders). */
    String[] getDirectoryList(String dir, int type) throws ServiceException;

    String createFileName(String dir, String name) throws ServiceException;

    void moveFile(String source, String target, boolean overwrite) throws ServiceException;

    void deleteFile(String path) throws ServiceException;

    FileAttributes getFileAttributes(String path) throws ServiceException;

    void setFileAttributes(String path, FileAttributes attributes) throws ServiceException;

    void setFileModified(String path, long time) throws ServiceException;

    String getFileOwner(String path) throws ServiceException;

    void setFileOwner(String path, String owner) throws ServiceException;

    void setFileOwnerGroup(String path, String group) throws ServiceException;

    void setFileExecutable(String path) throws ServiceException;
}
