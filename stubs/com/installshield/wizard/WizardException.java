/*
 * Stand-in for the installer framework's WizardException.
 */
package com.installshield.wizard;

public class WizardException extends Exception {

    public static final int CANCELED = 501;

    private final int errorCode;

    public WizardException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
