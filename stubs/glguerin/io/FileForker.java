/*
 * Stand-in for Gregory Guerin's glguerin.io FileForker (not served by any registry): reads and
 * writes the forks of the file a Pathname names. The plain-Java forker here keeps the data fork
 * with java.io; the platform has no resource forks, so a resource fork reads as empty (length 0)
 * and what is written to one is dropped. A forker class named by SetFactory that cannot be loaded
 * here (such as the native Mac OS X forker) leaves the plain-Java forker in use.
 */
package glguerin.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileForker {

    /** The class MakeOne instantiates, or null for the plain-Java forker. */
    private static Class<? extends FileForker> factoryClass;

    /** A copy of the pathname set by setPathReplica, or null. */
    private Pathname replica;

    /**
     * Chooses the forker class that MakeOne makes. A class that cannot be loaded or linked here
     * (for example a native forker for another platform) leaves the plain-Java forker in use.
     *
     * @throws IllegalArgumentException when the name is empty, or names a class that is not a
     *         FileForker with a public constructor taking no arguments
     */
    public static synchronized void SetFactory(String className) {
        if (className == null || className.trim().length() == 0) {
            throw new IllegalArgumentException("No forker class name.");
        }
        Class<?> found;
        try {
            found = Class.forName(className.trim());
        } catch (ClassNotFoundException notHere) {
            factoryClass = null;
            return;
        } catch (LinkageError notHere) {
            factoryClass = null;
            return;
        }
        if (!FileForker.class.isAssignableFrom(found)
                || java.lang.reflect.Modifier.isAbstract(found.getModifiers())) {
            throw new IllegalArgumentException(className + " is not a FileForker.");
        }
        try {
            found.getConstructor();
        } catch (NoSuchMethodException noConstructor) {
            throw new IllegalArgumentException(className + " has no public constructor.");
        }
        factoryClass = found.asSubclass(FileForker.class);
    }

    /** Makes a new forker of the class chosen by SetFactory (the plain-Java one by default). */
    public static synchronized FileForker MakeOne() {
        if (factoryClass == null) {
            return new PlainForker();
        }
        try {
            return factoryClass.newInstance();
        } catch (InstantiationException failed) {
            throw new IllegalStateException("Cannot make " + factoryClass.getName(), failed);
        } catch (IllegalAccessException failed) {
            throw new IllegalStateException("Cannot make " + factoryClass.getName(), failed);
        }
    }

    /** Makes a forker with no target. */
    protected FileForker() {
    }

    /** Sets the file this forker works on; the pathname is copied, so later changes to it do not count. */
    public void setPathReplica(Pathname path) {
        replica = path == null ? null : path.copy();
    }

    /** Returns the file set by setPathReplica, or null when none is set. */
    public File getTarget() {
        return replica == null ? null : replica.toFile();
    }

    /**
     * Returns the length in bytes of the target's resource fork (resFork true) or data fork.
     *
     * @throws IOException when no target is set or the target is not a file
     */
    public abstract long length(boolean resFork) throws IOException;

    /**
     * Opens the target's resource fork (resFork true) or data fork for reading.
     *
     * @throws IOException when no target is set or the fork cannot be opened
     */
    public abstract InputStream makeForkInputStream(boolean resFork) throws IOException;

    /**
     * Opens the target's resource fork (resFork true) or data fork for writing from its start;
     * the data fork is created when the file does not exist.
     *
     * @throws IOException when no target is set or the fork cannot be opened
     */
    public abstract OutputStream makeForkOutputStream(boolean resFork) throws IOException;

    /** Returns the target, or throws IOException when none is set. */
    final File requireTarget() throws IOException {
        File target = getTarget();
        if (target == null) {
            throw new IOException("No path set on the forker.");
        }
        return target;
    }

    /** Returns the target when it is an existing file. */
    final File requireFile() throws IOException {
        File target = requireTarget();
        if (!target.isFile()) {
            throw new FileNotFoundException(target.getPath() + " (no such file)");
        }
        return target;
    }

    /**
     * The plain-Java forker: the data fork is the file's content; the resource fork is always
     * empty and writes to it are dropped.
     */
    private static final class PlainForker extends FileForker {

        public long length(boolean resFork) throws IOException {
            File file = requireFile();
            return resFork ? 0L : file.length();
        }

        public InputStream makeForkInputStream(boolean resFork) throws IOException {
            File file = requireFile();
            if (resFork) {
                return new ByteArrayInputStream(new byte[0]);
            }
            return new FileInputStream(file);
        }

        public OutputStream makeForkOutputStream(boolean resFork) throws IOException {
            if (resFork) {
                requireFile();
                return new DroppingOutputStream();
            }
            return new FileOutputStream(requireTarget());
        }
    }

    /** An output stream that keeps nothing. */
    private static final class DroppingOutputStream extends OutputStream {

        public void write(int b) {
        }

        public void write(byte[] bytes, int off, int len) {
            if (off < 0 || len < 0 || off + len > bytes.length) {
                throw new IndexOutOfBoundsException();
            }
        }
    }
}
