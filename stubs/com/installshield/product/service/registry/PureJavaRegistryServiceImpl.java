/*
 * Host side of the installer framework stand-in: the registry service over the installed-software
 * records of the wizard file, which an install adds to and removeSoftwareObject takes from.
 */
package com.installshield.product.service.registry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class PureJavaRegistryServiceImpl implements RegistryService {

    private final List records;

    public PureJavaRegistryServiceImpl(Wizard wizard) {
        records = wizard.getInstalledSoftware();
    }

    public synchronized SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        List found = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            SoftwareObject so = (SoftwareObject) records.get(i);
            if (so.getKey().getUID().equals(uid)) {
                found.add(so);
            }
        }
        return (SoftwareObject[]) found.toArray(new SoftwareObject[found.size()]);
    }

    public synchronized SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent) throws ServiceException {
        List found = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
            Object so = records.get(i);
            if (so instanceof GenericSoftwareObject && parent.equals(((GenericSoftwareObject) so).getParent())) {
                found.add(((SoftwareObject) so).getKey());
            }
        }
        return (SoftwareObjectKey[]) found.toArray(new SoftwareObjectKey[found.size()]);
    }

    public synchronized String[] getAllSoftwareObjectUIDs() throws ServiceException {
        Set uids = new LinkedHashSet();
        for (int i = 0; i < records.size(); i++) {
            uids.add(((SoftwareObject) records.get(i)).getKey().getUID());
        }
        return (String[]) uids.toArray(new String[uids.size()]);
    }

    public void initializeRegistry() throws ServiceException {
    }

    public void finalizeRegistry() throws ServiceException {
    }

    public synchronized void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        remove(key);
    }

    /** Host: records an installed software object (the install registers what it installed). */
    public synchronized void register(GenericSoftwareObject so) {
        remove(so.getKey());
        records.add(so);
    }

    private void remove(SoftwareObjectKey key) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (((SoftwareObject) records.get(i)).getKey().equals(key)) {
                records.remove(i);
            }
        }
    }
}
