/*
 * Stand-in for the installer framework's StringResolverMethod: a named function that resolves
 * "$NAME(arg, ...)" in installer strings.
 */
package com.installshield.util;

public abstract class StringResolverMethod {

    public StringResolverMethod() {
    }

    public abstract String getName();

    public abstract String invokeWithValidation(String[] args) throws StringResolverException;

    /** Like invokeWithValidation, but a failure resolves to the empty string. */
    public String invoke(String[] args) {
        try {
            return invokeWithValidation(args);
        } catch (StringResolverException e) {
            return "";
        }
    }
}
