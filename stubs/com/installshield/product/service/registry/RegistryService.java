/*
 * Stand-in for the installer framework's RegistryService ("registryService"): the records of the
 * software installed on this machine (not the Windows registry).
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

public interface RegistryService {

    /** The installed software objects with the given UID. */
    SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;

    SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent) throws ServiceException;

    String[] getAllSoftwareObjectUIDs() throws ServiceException;

    void initializeRegistry() throws ServiceException;

    void finalizeRegistry() throws ServiceException;

    void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException;
}
