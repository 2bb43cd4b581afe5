/*
 * Stand-in for the installer framework's WizardServices: what a running wizard offers its beans -
 * the services by name, string resolution, messages and questions to the user, and a store of
 * values kept for the whole run.
 */
package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;

public interface WizardServices {

    Object getService(String name) throws ServiceException;

    /** A value kept for the run; null for a key never set. */
    Object getValue(String key) throws ServiceException;

    void setValue(String key, String value) throws ServiceException;

    /** Asks the user; returns the option chosen, or throws with code CANCELED on cancel. */
    Object getUserInput(Object title, String question, Object[] options, Object defaultOption) throws ServiceException;

    String resolveString(String s);

    /** Shows a message; type 1 is information, 2 a warning, 3 and 4 an error. */
    void displayUserMessage(String title, String message, int type) throws ServiceException;

    /** Adds a "$NAME(...)" method to string resolution. */
    void addStringResolverMethod(StringResolverMethod method);
}
