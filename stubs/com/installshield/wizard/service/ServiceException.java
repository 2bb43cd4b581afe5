/*
 * Stand-in for the installer framework's ServiceException (the framework is not served by any
 * registry): the checked exception that every framework service throws, with its error code.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public static final int SERVICE_NOT_FOUND = 1;
    /** The user canceled the operation (for example a question the service asked). */
    public static final int CANCELED = 2;
    public static final int OPERATION_NOT_SUPPORTED = 305;

    private final int errorCode;

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
