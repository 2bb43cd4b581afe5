/*
 * Stand-in for the installer framework's WizardServices: the services a running wizard offers to
 * its beans, looked up by name.
 */
package com.installshield.wizard.service;

public interface WizardServices {

    Object getService(String name) throws ServiceException;
}
