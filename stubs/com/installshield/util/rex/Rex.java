/*
 * Stand-in for the installer framework's Rex: regular-expression matching, handed to
 * java.util.regex.
 */
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rex {

    /** Whether the whole text matches the expression. */
    public static boolean matches(String text, String expression) throws RegExprSyntaxException {
        try {
            return Pattern.compile(expression).matcher(text).matches();
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
