/*
 * Stand-in for the installer framework's URLUtils.
 */
package com.installshield.util;

import java.io.File;

public class URLUtils {

    /**
     * Turns a local file path into the path of a URL: '/' separators, escaping what a URL can't
     * hold (the product actions make "ismpfile" URLs of it for the builder).
     */
    public static String encode(String path) {
        return new File(path).getAbsoluteFile().toURI().getRawPath();
    }
}
