/*
 * Stand-in for the installer framework's RegExprSyntaxException: a regular expression that does
 * not compile.
 */
package com.installshield.util.rex;

public class RegExprSyntaxException extends Exception {

    public RegExprSyntaxException(String message) {
        super(message);
    }
}
