/*
 * Stand-in for Gregory Guerin's glguerin.io Pathname (not served by any registry): a file path
 * held as a list of names below an optional root, so that names can be cut off and added.
 */
package glguerin.io;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Pathname {

    /** The root ("/" on Linux), or null for a relative path. */
    private String root;

    /** The names below the root, outermost first. */
    private final List<String> names = new ArrayList<String>();

    /** Makes an empty relative pathname. */
    public Pathname() {
    }

    /** Replaces this pathname with the root and names of the given file's path. */
    public void setFilePath(File file) {
        if (file == null) {
            throw new IllegalArgumentException("No file.");
        }
        Path path = file.toPath();
        Path rootPath = path.getRoot();
        root = rootPath == null ? null : rootPath.toString();
        names.clear();
        for (Path name : path) {
            String text = name.toString();
            if (text.length() > 0) {
                names.add(text);
            }
        }
    }

    /**
     * Removes the last name and returns it, so that the pathname names the parent directory.
     * Returns null when there is no name left to cut.
     */
    public String cut() {
        if (names.isEmpty()) {
            return null;
        }
        return names.remove(names.size() - 1);
    }

    /** Adds a name at the end. */
    void add(String name) {
        names.add(name);
    }

    /** Returns the last name, or null when there is none. */
    String last() {
        return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    /** Returns a separate pathname with the same root and names. */
    Pathname copy() {
        Pathname copy = new Pathname();
        copy.root = root;
        copy.names.addAll(names);
        return copy;
    }

    /**
     * Returns the path as a string with the platform's separator; an empty relative pathname is
     * the current directory ".".
     */
    String getPath() {
        StringBuilder path = new StringBuilder();
        if (root != null) {
            path.append(root);
        }
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                path.append(File.separatorChar);
            }
            path.append(names.get(i));
        }
        if (path.length() == 0) {
            return ".";
        }
        return path.toString();
    }

    /** Returns the file this pathname names. */
    File toFile() {
        return new File(getPath());
    }

    public String toString() {
        return getPath();
    }
}
