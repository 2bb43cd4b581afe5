/*
 * Stand-in for Gregory Guerin's glguerin.macbinary MacBinaryHeader (not served by any registry):
 * the 128-byte header of a MacBinary file (formats I, II and III), with the format check, the
 * CRC-16/XMODEM of bytes 0-123 kept at 124, and the fields the encoder and receiver use.
 */
package glguerin.macbinary;

import java.nio.charset.Charset;

public class MacBinaryHeader {

    /** Length of the header, and the block size the forks are padded to. */
    static final int SIZE = 128;

    /** Seconds from the Mac epoch (1904-01-01 UTC) to the Java epoch (1970-01-01 UTC). */
    static final long MAC_EPOCH_OFFSET = 2082844800L;

    // Offsets of the header fields.
    static final int OLD_VERSION = 0;
    static final int NAME = 1;
    static final int NAME_MAX = 63;
    static final int FILE_TYPE = 65;
    static final int FILE_CREATOR = 69;
    static final int FINDER_FLAGS_HIGH = 73;
    static final int ZERO_74 = 74;
    static final int ZERO_82 = 82;
    static final int DATA_LENGTH = 83;
    static final int RES_LENGTH = 87;
    static final int CREATE_DATE = 91;
    static final int MODIFY_DATE = 95;
    static final int COMMENT_LENGTH = 99;
    static final int FINDER_FLAGS_LOW = 101;
    static final int SIGNATURE = 102;
    static final int SCRIPT = 106;
    static final int SECONDARY_LENGTH = 120;
    static final int VERSION = 122;
    static final int MIN_VERSION = 123;
    static final int CRC = 124;

    /** Version bytes: 129 for MacBinary II, 130 for MacBinary III. */
    static final int VERSION_II = 129;
    static final int VERSION_III = 130;

    private final byte[] bytes = new byte[SIZE];

    private String name;
    private String encoding;

    /** Makes a header of 128 zero bytes. */
    public MacBinaryHeader() {
    }

    /** Returns the header's own 128-byte buffer: reading into it changes this header. */
    public byte[] getByteArray() {
        return bytes;
    }

    /**
     * Returns the MacBinary format of the header (1, 2 or 3), or 0 when it is not a MacBinary
     * header. Always checked: bytes 0, 74 and 82 are zero, the name is 1 to 63 bytes, the fork
     * lengths are not negative. A matching CRC gives format 3 with the "mBIN" signature and 2
     * without. Without a matching CRC, a header whose bytes 99-125 are all zero is format 1.
     * When strict is false, a header with a wrong CRC is still taken as format 3 when it has the
     * "mBIN" signature, or as format 2 when both version bytes are 129. When strict is true the
     * CRC must match for formats 2 and 3, and the minimum version to read it must be at most 130.
     */
    public int checkFormat(boolean strict) {
        if (bytes[OLD_VERSION] != 0 || bytes[ZERO_74] != 0 || bytes[ZERO_82] != 0) {
            return 0;
        }
        int nameLength = bytes[NAME] & 0xFF;
        if (nameLength < 1 || nameLength > NAME_MAX) {
            return 0;
        }
        if (getInt(DATA_LENGTH) < 0 || getInt(RES_LENGTH) < 0) {
            return 0;
        }
        if (getShort(CRC) == crc16(bytes, 0, CRC)) {
            if (strict && (bytes[MIN_VERSION] & 0xFF) > VERSION_III) {
                return 0;
            }
            return hasSignature() ? 3 : 2;
        }
        if (allZero(COMMENT_LENGTH, CRC + 2)) {
            return 1;
        }
        if (!strict) {
            if (hasSignature()) {
                return 3;
            }
            if ((bytes[VERSION] & 0xFF) == VERSION_II && (bytes[MIN_VERSION] & 0xFF) == VERSION_II) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Reads the file name (the Pascal string at byte 1) and the encoding it is in. The encoding
     * comes from the Mac script code at byte 106 (taken when its high bit is set), Mac Roman
     * otherwise; a "/" in the Mac name becomes ":" (the two swap between Mac and POSIX names).
     */
    public void loadNameAndEncoding() {
        int nameLength = Math.min(bytes[NAME] & 0xFF, NAME_MAX);
        int script = (bytes[SCRIPT] & 0x80) != 0 ? bytes[SCRIPT] & 0x7F : 0;
        Charset charset = charsetForScript(script);
        encoding = charset.name();
        name = new String(bytes, NAME + 1, nameLength, charset).replace('/', ':');
    }

    /** The name read by loadNameAndEncoding, or null before. */
    String getName() {
        return name;
    }

    /** The encoding read by loadNameAndEncoding, or null before. */
    String getEncoding() {
        return encoding;
    }

    /** Clears all 128 bytes and the loaded name. */
    void clear() {
        java.util.Arrays.fill(bytes, (byte) 0);
        name = null;
        encoding = null;
    }

    /**
     * Sets the file name as a Pascal string in Mac Roman (a ":" becomes "/"; characters Mac
     * Roman lacks become "?"), cut to 63 bytes.
     */
    void setName(String fileName) {
        byte[] encoded = fileName.replace(':', '/').getBytes(charsetForScript(0));
        int length = Math.min(encoded.length, NAME_MAX);
        java.util.Arrays.fill(bytes, NAME, NAME + 1 + NAME_MAX, (byte) 0);
        bytes[NAME] = (byte) length;
        System.arraycopy(encoded, 0, bytes, NAME + 1, length);
    }

    /** Returns the data fork length (resFork false) or the resource fork length. */
    long getForkLength(boolean resFork) {
        return getInt(resFork ? RES_LENGTH : DATA_LENGTH) & 0xFFFFFFFFL;
    }

    /** Returns the length of the secondary header that follows this one (format 2 and 3). */
    int getSecondaryLength() {
        return getShort(SECONDARY_LENGTH);
    }

    /** Returns the modification date in Java milliseconds, or 0 when none is set. */
    long getModifiedMillis() {
        long macSeconds = getInt(MODIFY_DATE) & 0xFFFFFFFFL;
        if (macSeconds == 0) {
            return 0;
        }
        return (macSeconds - MAC_EPOCH_OFFSET) * 1000L;
    }

    /** Turns Java milliseconds into Mac seconds (unsigned 32 bits; 0 when out of range). */
    static int toMacSeconds(long millis) {
        long seconds = millis / 1000L + MAC_EPOCH_OFFSET;
        if (millis <= 0 || seconds < 0 || seconds > 0xFFFFFFFFL) {
            return 0;
        }
        return (int) seconds;
    }

    /** Fills in the version bytes, the signature and the CRC for the given format. */
    void finish(int format) {
        if (format == 1) {
            java.util.Arrays.fill(bytes, COMMENT_LENGTH, SIZE, (byte) 0);
            return;
        }
        if (format == 3) {
            bytes[SIGNATURE] = 'm';
            bytes[SIGNATURE + 1] = 'B';
            bytes[SIGNATURE + 2] = 'I';
            bytes[SIGNATURE + 3] = 'N';
            bytes[VERSION] = (byte) VERSION_III;
        } else {
            bytes[VERSION] = (byte) VERSION_II;
        }
        bytes[MIN_VERSION] = (byte) VERSION_II;
        putShort(CRC, crc16(bytes, 0, CRC));
    }

    void putInt(int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    int getInt(int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    private void putShort(int offset, int value) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    private int getShort(int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    private boolean hasSignature() {
        return bytes[SIGNATURE] == 'm' && bytes[SIGNATURE + 1] == 'B'
                && bytes[SIGNATURE + 2] == 'I' && bytes[SIGNATURE + 3] == 'N';
    }

    private boolean allZero(int from, int to) {
        for (int i = from; i < to; i++) {
            if (bytes[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** CRC-16/XMODEM (polynomial 0x1021, start 0) of the given bytes. */
    static int crc16(byte[] data, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** The Java charset for a Mac script code; Mac Roman (or ISO-8859-1) when there is none. */
    private static Charset charsetForScript(int script) {
        String name;
        switch (script) {
            case 1: name = "Shift_JIS"; break;
            case 2: name = "Big5"; break;
            case 3: name = "EUC-KR"; break;
            case 4: name = "x-MacArabic"; break;
            case 5: name = "x-MacHebrew"; break;
            case 6: name = "x-MacGreek"; break;
            case 7: name = "x-MacCyrillic"; break;
            case 21: name = "x-MacThai"; break;
            case 25: name = "GB2312"; break;
            case 29: name = "x-MacCentralEurope"; break;
            default: name = "x-MacRoman"; break;
        }
        if (Charset.isSupported(name)) {
            return Charset.forName(name);
        }
        if (Charset.isSupported("x-MacRoman")) {
            return Charset.forName("x-MacRoman");
        }
        return Charset.forName("ISO-8859-1");
    }
}
