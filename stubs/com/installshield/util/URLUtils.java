/*
 * Stand-in for the installer framework's URLUtils.
 */
package com.installshield.util;

import java.io.File;

public class URLUtils {

    /** Turns a local file path into a "file:" URL string, escaping what a URL can't hold. */
    public static String encode(String path) {
        return new File(path).toURI().toString();
    }
}
