/*
 * Stand-in for Gregory Guerin's glguerin.macbinary MacBinaryReceiver (not served by any
 * registry): decodes a MacBinary stream fed to it in pieces. It reads the 128-byte header, skips
 * a secondary header, writes the data fork and then the resource fork through its FileForker,
 * and ignores the padding and anything after the resource fork.
 */
package glguerin.macbinary;

import glguerin.io.FileForker;
import glguerin.io.NamingStrategy;
import glguerin.io.Pathname;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MacBinaryReceiver {

    // States of the decode, in the order they follow each other.
    private static final int HEADER = 0;
    private static final int SECONDARY = 1;
    private static final int DATA = 2;
    private static final int DATA_PAD = 3;
    private static final int RES = 4;
    private static final int DONE = 5;

    private boolean strict;
    private int highestFormat = 3;
    private NamingStrategy strategy;
    private int buffering;
    private FileForker forker;
    private File file;

    private final MacBinaryHeader header = new MacBinaryHeader();
    private int state = HEADER;
    private int headerFill;
    private long left;
    private OutputStream out;
    private File written;

    /** Makes a receiver with no forker and no output file, accepting formats 1 to 3 loosely. */
    public MacBinaryReceiver() {
    }

    /**
     * Sets which headers are accepted: the header's checkFormat(strict) must give a format from
     * 1 up to highestFormat.
     */
    public void setAcceptance(boolean strict, int highestFormat) {
        this.strict = strict;
        this.highestFormat = highestFormat;
    }

    /**
     * Sets the strategy that names the output when setFile names a directory: the file is then
     * named after the name in the header, made unique by the strategy. Null writes to the
     * header's name as it is.
     */
    public void setStrategy(NamingStrategy strategy) {
        this.strategy = strategy;
    }

    /** Sets the size of the buffer for writing the forks; 0 or less writes unbuffered. */
    public void setBuffering(int size) {
        this.buffering = size;
    }

    /** Returns the forker that writes the forks, or null when none has been given. */
    public FileForker getForker() {
        return forker;
    }

    /** Sets the forker that writes the forks. */
    public void useForker(FileForker forker) {
        this.forker = forker;
    }

    /**
     * Sets where the decoded file goes: a file path (written over when it exists), or an
     * existing directory, where the file gets the name in the header.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /** Ends any decode in progress, keeping what was written, and waits for a new header. */
    public void reset() {
        closeQuietly();
        header.clear();
        state = HEADER;
        headerFill = 0;
        left = 0;
        written = null;
    }

    /** Ends any decode in progress, deletes the file it was writing, and waits for a new header. */
    public void kill() {
        File partial = written;
        reset();
        if (partial != null) {
            partial.delete();
        }
    }

    /**
     * Decodes the next len bytes of the MacBinary stream.
     *
     * @throws IOException when the header is not an accepted MacBinary header, no output file is
     *         set, or writing a fork fails
     */
    public void processBytes(byte[] bytes, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        while (len > 0 && state != DONE) {
            int used;
            if (state == HEADER) {
                used = Math.min(len, MacBinaryHeader.SIZE - headerFill);
                System.arraycopy(bytes, off, header.getByteArray(), headerFill, used);
                headerFill += used;
                if (headerFill == MacBinaryHeader.SIZE) {
                    begin();
                }
            } else {
                used = (int) Math.min(len, left);
                if (state == DATA || state == RES) {
                    out.write(bytes, off, used);
                }
                left -= used;
            }
            off += used;
            len -= used;
            advance();
        }
    }

    /** Checks the full header and opens the output file. */
    private void begin() throws IOException {
        int format = header.checkFormat(strict);
        if (format <= 0) {
            throw new IOException("Not a MacBinary header.");
        }
        if (format > highestFormat) {
            throw new IOException("MacBinary format " + format + " is not accepted.");
        }
        if (file == null) {
            throw new IOException("No output file set.");
        }
        header.loadNameAndEncoding();
        File target = file;
        if (file.isDirectory()) {
            String name = header.getName();
            if (strategy != null) {
                name = strategy.composeName(file, name, "", 0);
            }
            target = new File(file, name);
        }
        if (forker == null) {
            forker = FileForker.MakeOne();
        }
        Pathname path = new Pathname();
        path.setFilePath(target);
        forker.setPathReplica(path);
        written = target;
        out = open(false);
        state = SECONDARY;
        left = format >= 2 ? header.getSecondaryLength()
                + MacBinaryEncoder.padding(header.getSecondaryLength()) : 0;
    }

    /** Moves through the states whose bytes are all seen, opening and closing the forks. */
    private void advance() throws IOException {
        while (state != HEADER && state != DONE && left == 0) {
            switch (state) {
                case SECONDARY:
                    state = DATA;
                    left = header.getForkLength(false);
                    break;
                case DATA:
                    out.close();
                    out = null;
                    state = DATA_PAD;
                    left = MacBinaryEncoder.padding(header.getForkLength(false));
                    break;
                case DATA_PAD:
                    state = RES;
                    left = header.getForkLength(true);
                    out = open(true);
                    break;
                default:
                    out.close();
                    out = null;
                    state = DONE;
                    long modified = header.getModifiedMillis();
                    if (modified > 0) {
                        written.setLastModified(modified);
                    }
                    break;
            }
        }
    }

    /** Opens a fork of the output file for writing, buffered as set. */
    private OutputStream open(boolean resFork) throws IOException {
        OutputStream fork = forker.makeForkOutputStream(resFork);
        return buffering > 0 ? new BufferedOutputStream(fork, buffering) : fork;
    }

    private void closeQuietly() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // The decode is being dropped; a failing close changes nothing.
            }
            out = null;
        }
    }
}
