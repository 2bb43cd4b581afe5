/*
 * Host side of the installer framework stand-in: the file service, with java.io and java.nio.
 * What the file system can't do raises ServiceException 305 (operation not supported).
 */
package com.installshield.wizard.service.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.List;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class PureJavaFileServiceImpl implements FileService {

    private static final int FAILED = 300;

    public PureJavaFileServiceImpl(Wizard wizard) {
    }

    private static boolean windows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    private static ServiceException failure(String what, Exception e) {
        return new ServiceException(FAILED, what + ": " + e);
    }

    public void validateFileName(String name) throws ServiceException {
        if (name == null || name.length() == 0) {
            throw new ServiceException(FAILED, "Empty file name");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean bad = c == 0 || (windows() && (c < 32 || "<>\"|?*".indexOf(c) >= 0 || (c == ':' && i != 1)));
            if (bad) {
                throw new ServiceException(FAILED, "Invalid character in file name: " + name);
            }
        }
    }

    public boolean fileExists(String path) throws ServiceException {
        return new File(path).exists();
    }

    /** Whether a file can be made in the folder; a missing folder is created to try, then removed. */
    public boolean isDirectoryWritable(String path) throws ServiceException {
        File dir = new File(path);
        List made = new ArrayList();
        for (File f = dir.getAbsoluteFile(); f != null && !f.exists(); f = f.getParentFile()) {
            made.add(f);
        }
        if (!made.isEmpty() && !dir.mkdirs()) {
            return false;
        }
        try {
            File probe = File.createTempFile("write", ".tmp", dir);
            probe.delete();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            for (int i = 0; i < made.size(); i++) {
                ((File) made.get(i)).delete();
            }
        }
    }

    public String getParent(String path) throws ServiceException {
        return new File(path).getParent();
    }

    public void createDirectory(String path) throws ServiceException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException(FAILED, "Cannot create the folder " + path);
        }
    }

    public void deleteDirectory(String path) throws ServiceException {
        File dir = new File(path);
        if (dir.isDirectory() && !dir.delete()) {
            throw new ServiceException(FAILED, "Cannot delete the folder " + path);
        }
    }

    public long getPartitionFreeSpace(String partition) throws ServiceException {
        return new File(partition).getUsableSpace();
    }

    public String[] getPartitionNames() throws ServiceException {
        File[] roots = File.listRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            names[i] = roots[i].getPath();
        }
        return names;
    }

    public String getPartitionName(String path, String[] partitions) throws ServiceException {
        String absolute = new File(path).getAbsolutePath();
        String best = null;
        for (int i = 0; i < partitions.length; i++) {
            boolean holds = windows() ? absolute.toLowerCase().startsWith(partitions[i].toLowerCase()) : absolute.startsWith(partitions[i]);
            if (holds && (best == null || partitions[i].length() > best.length())) {
                best = partitions[i];
            }
        }
        return best;
    }

    public void copyDirectory(String source, String target, boolean recursive, boolean overwrite) throws ServiceException {
        File from = new File(source);
        File[] entries = from.listFiles();
        if (entries == null) {
            throw new ServiceException(FAILED, "No folder " + source);
        }
        createDirectory(target);
        for (int i = 0; i < entries.length; i++) {
            File to = new File(target, entries[i].getName());
            if (entries[i].isDirectory()) {
                if (recursive) {
                    copyDirectory(entries[i].getPath(), to.getPath(), true, overwrite);
                }
            } else {
                copyFile(entries[i].getPath(), to.getPath(), overwrite);
            }
        }
    }

    public void copyFile(String source, String target, boolean overwrite) throws ServiceException {
        if (!overwrite && new File(target).exists()) {
            return;
        }
        try {
            File parent = new File(target).getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            throw failure("Cannot copy " + source + " to " + target, e);
        }
    }

    public String[] getDirectoryList(String dir, int type) throws ServiceException {
        String[] names = new File(dir).list();
        if (names == null) {
            throw new ServiceException(FAILED, "No folder " + dir);
        }
        return names;
    }

    public String createFileName(String dir, String name) throws ServiceException {
        return new File(dir, name).getPath();
    }

    public void moveFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            if (overwrite) {
                Files.move(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (!new File(target).exists()) {
                Files.move(new File(source).toPath(), new File(target).toPath());
            }
        } catch (IOException e) {
            throw failure("Cannot move " + source + " to " + target, e);
        }
    }

    public void deleteFile(String path) throws ServiceException {
        File f = new File(path);
        if ((f.exists() || Files.isSymbolicLink(f.toPath())) && !f.delete()) {
            throw new ServiceException(FAILED, "Cannot delete " + path);
        }
    }

    public FileAttributes getFileAttributes(String path) throws ServiceException {
        File f = new File(path);
        if (!f.exists() && !Files.isSymbolicLink(f.toPath())) {
            throw new ServiceException(FAILED, "No file " + path);
        }
        FileAttributes a = new FileAttributes();
        a.setAttributeState(FileAttributes.READABLE, f.canRead());
        a.setAttributeState(FileAttributes.WRITABLE, f.canWrite());
        a.setAttributeState(FileAttributes.EXECUTABLE, f.canExecute() && !f.isDirectory());
        a.setAttributeState(FileAttributes.HIDDEN, f.isHidden());
        a.setAttributeState(FileAttributes.DIRECTORY, f.isDirectory());
        a.setAttributeState(FileAttributes.LINK, Files.isSymbolicLink(f.toPath()));
        return a;
    }

    public void setFileAttributes(String path, FileAttributes attributes) throws ServiceException {
        File f = new File(path);
        if (!f.exists()) {
            throw new ServiceException(FAILED, "No file " + path);
        }
        boolean writable = attributes.getAttributeState(FileAttributes.WRITABLE)
                || attributes.getAttributeState(FileAttributes.OWNER_WRITEABLE);
        f.setWritable(writable);
        if (attributes.getAttributeState(FileAttributes.EXECUTABLE) || attributes.getAttributeState(FileAttributes.OWNER_EXECUTABLE)) {
            f.setExecutable(true);
        }
    }

    public void setFileModified(String path, long time) throws ServiceException {
        if (!new File(path).setLastModified(time)) {
            throw new ServiceException(FAILED, "Cannot set the time of " + path);
        }
    }

    private static PosixFileAttributeView posix(String path) throws ServiceException {
        PosixFileAttributeView view = Files.getFileAttributeView(new File(path).toPath(), PosixFileAttributeView.class,
                LinkOption.NOFOLLOW_LINKS);
        if (view == null) {
            throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, "No owners on this file system");
        }
        return view;
    }

    public String getFileOwner(String path) throws ServiceException {
        try {
            return posix(path).getOwner().getName();
        } catch (IOException e) {
            throw failure("Cannot read the owner of " + path, e);
        }
    }

    public void setFileOwner(String path, String owner) throws ServiceException {
        try {
            Path p = new File(path).toPath();
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            posix(path).setOwner(lookup.lookupPrincipalByName(owner));
        } catch (FileSystemException e) {
            throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, e.toString());
        } catch (IOException e) {
            throw failure("Cannot set the owner of " + path, e);
        }
    }

    public void setFileOwnerGroup(String path, String group) throws ServiceException {
        try {
            Path p = new File(path).toPath();
            GroupPrincipal g = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByGroupName(group);
            posix(path).setGroup(g);
        } catch (FileSystemException e) {
            throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, e.toString());
        } catch (IOException e) {
            throw failure("Cannot set the group of " + path, e);
        }
    }

    public void setFileExecutable(String path) throws ServiceException {
        if (!new File(path).setExecutable(true, false)) {
            throw new ServiceException(FAILED, "Cannot make " + path + " executable");
        }
    }
}
