/*
 * Stand-in for the installer framework's TTYDisplay: the console of a wizard run in console mode,
 * over standard input and output.
 */
package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class TTYDisplay {

    private final BufferedReader in;
    private final PrintStream out;

    public TTYDisplay() {
        in = new BufferedReader(new InputStreamReader(System.in));
        out = System.out;
    }

    /** Prints a page of text followed by a blank line. */
    public void printPage(String text) {
        out.println(text);
        out.println();
    }

    public void println(String text) {
        out.println(text);
    }

    /** Prints the prompt and reads one line; null once the input has ended. */
    public String prompt(String prompt) {
        out.print(prompt);
        out.flush();
        String line = null;
        try {
            line = in.readLine();
        } catch (IOException e) {
            line = null;
        }
        out.println();
        return line;
    }
}
