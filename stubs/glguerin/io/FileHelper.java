/*
 * Stand-in for Gregory Guerin's glguerin.io FileHelper (not served by any registry): holds a
 * Pathname to work on, resolves it, composes new names in its directory through a
 * NamingStrategy, and hands its FileForker pointed at the path. On this platform aliases are
 * symbolic links, so resolving a path follows them.
 */
package glguerin.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    private final FileForker forker;
    private final Pathname pathname = new Pathname();
    private NamingStrategy strategy;

    /** Makes a helper that hands out the given forker. */
    public FileHelper(FileForker forker) {
        if (forker == null) {
            throw new IllegalArgumentException("No forker.");
        }
        this.forker = forker;
    }

    /** Sets the strategy compose uses; null composes plain leaf + suffix names. */
    public void useStrategy(NamingStrategy strategy) {
        this.strategy = strategy;
    }

    /** Sets the path to the given file. */
    public void setPath(File file) {
        pathname.setFilePath(file);
    }

    /** Returns the current path as a string. */
    public String getPath() {
        return pathname.getPath();
    }

    /** Returns the current path itself, so that changes to it (such as cut) change this helper's path. */
    public Pathname getPathname() {
        return pathname;
    }

    /**
     * When resolve is true, replaces the path with its canonical form: symbolic links (the
     * aliases of this platform) are followed and "." and ".." are removed, as far as the path
     * exists. When resolve is false the path is left as it is.
     */
    public void resolveAliases(boolean resolve) throws IOException {
        if (resolve) {
            pathname.setFilePath(pathname.toFile().getCanonicalFile());
        }
    }

    /** Returns the forker, pointed at the current path. */
    public FileForker getForker() {
        forker.setPathReplica(pathname);
        return forker;
    }

    /**
     * Adds a new name to the path: with cutLeaf the last name is cut first; the path then names
     * a directory, and the name made from leafName and suffix (at most nameLimit characters, no
     * limit when 0 or less) is added below it. The strategy decides the name; without one it is
     * leafName + suffix.
     */
    public void compose(boolean cutLeaf, String leafName, String suffix, int nameLimit)
            throws IOException {
        if (leafName == null || leafName.length() == 0) {
            throw new IllegalArgumentException("No leaf name.");
        }
        if (cutLeaf) {
            pathname.cut();
        }
        String name;
        if (strategy != null) {
            name = strategy.composeName(pathname.toFile(), leafName, suffix, nameLimit);
        } else {
            name = suffix == null ? leafName : leafName + suffix;
        }
        pathname.add(name);
    }

    /**
     * Copies everything from in to out through the buffer, then closes both streams (also when
     * the copy fails). Returns the number of bytes copied.
     */
    public static long writeAllThenClose(InputStream in, OutputStream out, byte[] buffer)
            throws IOException {
        if (buffer.length == 0) {
            throw new IllegalArgumentException("Empty buffer.");
        }
        long total = 0;
        try {
            int got;
            while ((got = in.read(buffer)) >= 0) {
                out.write(buffer, 0, got);
                total += got;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return total;
    }
}
