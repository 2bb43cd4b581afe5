/*
 * Stand-in for Gregory Guerin's glguerin.macbinary MacBinaryEncoder (not served by any registry):
 * encodes the file a FileForker points at as MacBinary I, II or III: the 128-byte header, then
 * the data fork, then the resource fork, each fork padded with zeros to a multiple of 128 bytes.
 */
package glguerin.macbinary;

import glguerin.io.FileForker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MacBinaryEncoder {

    private int format = 3;

    private FileForker forker;
    private MacBinaryHeader header;
    private long dataLength;
    private long resLength;

    /** Makes an encoder for MacBinary III. */
    public MacBinaryEncoder() {
    }

    /**
     * Sets the MacBinary format written: 1, 2 or 3.
     *
     * @throws IllegalArgumentException for any other number
     */
    public void setFormat(int format) {
        if (format < 1 || format > 3) {
            throw new IllegalArgumentException("MacBinary format must be 1, 2 or 3: " + format);
        }
        this.format = format;
    }

    /**
     * Takes the file the forker points at: its name, modification date and the lengths of its
     * two forks go into the header that getEncodedStream writes.
     *
     * @throws IOException when the forker has no target, the target is not a file, or a fork
     *         is too long for MacBinary
     */
    public void setForkerPieces(FileForker forker) throws IOException {
        clearPieces();
        if (forker == null) {
            throw new IllegalArgumentException("No forker.");
        }
        File target = forker.getTarget();
        if (target == null) {
            throw new IOException("The forker has no target.");
        }
        long data = forker.length(false);
        long res = forker.length(true);
        if (data > Integer.MAX_VALUE || res > Integer.MAX_VALUE) {
            throw new IOException(target + " is too long for MacBinary.");
        }
        String name = target.getName();
        if (name.length() == 0) {
            throw new IOException(target + " has no file name.");
        }

        MacBinaryHeader made = new MacBinaryHeader();
        made.setName(name);
        made.putInt(MacBinaryHeader.DATA_LENGTH, (int) data);
        made.putInt(MacBinaryHeader.RES_LENGTH, (int) res);
        int modified = MacBinaryHeader.toMacSeconds(target.lastModified());
        made.putInt(MacBinaryHeader.CREATE_DATE, modified);
        made.putInt(MacBinaryHeader.MODIFY_DATE, modified);
        made.finish(format);

        this.forker = forker;
        this.header = made;
        this.dataLength = data;
        this.resLength = res;
    }

    /**
     * Opens the two forks and returns the MacBinary encoding as a stream. Closing the stream
     * closes the forks.
     *
     * @throws IOException when no pieces are set or a fork cannot be opened
     */
    public InputStream getEncodedStream() throws IOException {
        if (forker == null) {
            throw new IOException("No forker pieces set.");
        }
        InputStream data = forker.makeForkInputStream(false);
        InputStream res;
        try {
            res = forker.makeForkInputStream(true);
        } catch (IOException failed) {
            data.close();
            throw failed;
        }
        byte[] headerBytes = header.getByteArray().clone();
        return new EncodedStream(headerBytes, data, dataLength, res, resLength);
    }

    /** Forgets the forker and the header taken by setForkerPieces. */
    public void clearPieces() {
        forker = null;
        header = null;
        dataLength = 0;
        resLength = 0;
    }

    /** Number of zero bytes that pad a fork of the given length to a multiple of 128. */
    static long padding(long length) {
        long rest = length % MacBinaryHeader.SIZE;
        return rest == 0 ? 0 : MacBinaryHeader.SIZE - rest;
    }

    /**
     * The encoded bytes in order: header, data fork, its padding, resource fork, its padding. A
     * fork that ends before its length in the header is an error, and bytes past that length
     * are not read.
     */
    private static final class EncodedStream extends InputStream {

        private final byte[] header;
        private final InputStream[] forks;
        private final long[] lengths;

        /** 0 = header, 1 = data fork, 2 = its padding, 3 = resource fork, 4 = its padding, 5 = end. */
        private int part;
        private long left;
        private boolean closed;

        EncodedStream(byte[] header, InputStream data, long dataLength, InputStream res,
                long resLength) {
            this.header = header;
            this.forks = new InputStream[] {data, res};
            this.lengths = new long[] {dataLength, resLength};
            this.part = 0;
            this.left = header.length;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            int got = read(one, 0, 1);
            return got < 0 ? -1 : one[0] & 0xFF;
        }

        public int read(byte[] buffer, int off, int len) throws IOException {
            if (off < 0 || len < 0 || off + len > buffer.length) {
                throw new IndexOutOfBoundsException();
            }
            if (closed) {
                throw new IOException("Stream closed.");
            }
            if (len == 0) {
                return 0;
            }
            while (left == 0 && part < 5) {
                next();
            }
            if (part == 5) {
                return -1;
            }
            int want = (int) Math.min(len, left);
            int got;
            switch (part) {
                case 0:
                    System.arraycopy(header, header.length - (int) left, buffer, off, want);
                    got = want;
                    break;
                case 1:
                case 3:
                    got = forks[part / 2].read(buffer, off, want);
                    if (got < 0) {
                        throw new IOException("A fork ended " + left + " bytes early.");
                    }
                    break;
                default:
                    java.util.Arrays.fill(buffer, off, off + want, (byte) 0);
                    got = want;
                    break;
            }
            left -= got;
            return got;
        }

        /** Moves on to the next part. */
        private void next() throws IOException {
            part++;
            switch (part) {
                case 1:
                    left = lengths[0];
                    break;
                case 2:
                    forks[0].close();
                    left = padding(lengths[0]);
                    break;
                case 3:
                    left = lengths[1];
                    break;
                case 4:
                    forks[1].close();
                    left = padding(lengths[1]);
                    break;
                default:
                    left = 0;
                    break;
            }
        }

        public void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
            try {
                forks[0].close();
            } finally {
                forks[1].close();
            }
        }
    }
}
