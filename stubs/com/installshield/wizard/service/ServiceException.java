/*
 * Stand-in for the installer framework's ServiceException (the framework is not served by any
 * registry): the checked exception that every framework service throws, with its error code.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    private final int errorCode;

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
