/*
 * Stand-in for the installer framework's Rex: regular-expression matching, handed to
 * java.util.regex. A run of characters between double quotes is literal text.
 */
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rex {

    /** Whether the whole text, less the newline that ends it, matches the expression. */
    public static boolean matches(String text, String expression) throws RegExprSyntaxException {
        String[] parts = expression.split("\"", -1);
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i % 2 == 1 ? Pattern.quote(parts[i]) : parts[i]);
        }
        String line = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        try {
            return Pattern.compile(regex.toString()).matcher(line).matches();
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
