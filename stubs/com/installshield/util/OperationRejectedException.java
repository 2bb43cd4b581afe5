/*
 * Stand-in for the installer framework's OperationRejectedException.
 */
package com.installshield.util;

public class OperationRejectedException extends Exception {

    public OperationRejectedException() {
    }

    public OperationRejectedException(String message) {
        super(message);
    }
}
