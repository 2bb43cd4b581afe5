/*
 * Stand-in for the installer framework's StringResolverException.
 */
package com.installshield.util;

public class StringResolverException extends Exception {

    public StringResolverException(String message) {
        super(message);
    }
}
