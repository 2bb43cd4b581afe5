/*
 * Stand-in for the installer framework's ProcessExecException.
 */
package com.installshield.util;

public class ProcessExecException extends Exception {

    public ProcessExecException(String message) {
        super(message);
    }
}
