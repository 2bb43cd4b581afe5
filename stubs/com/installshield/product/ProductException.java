/*
 * Stand-in for the installer framework's ProductException: a product action failed.
 */
package com.installshield.product;

public class ProductException extends Exception {

    private final int errorCode;

    public ProductException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
