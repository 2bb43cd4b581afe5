/*
 * Stand-in for the installer framework's MD5 helper.
 */
package com.installshield.util;

public class MD5 {

    /** Lower-case hexadecimal form of the bytes, two digits a byte. */
    public static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buf.append(Character.forDigit((bytes[i] >> 4) & 15, 16)).append(Character.forDigit(bytes[i] & 15, 16));
        }
        return buf.toString();
    }
}
