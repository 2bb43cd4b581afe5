/*
 * Stand-in for the installer framework's ProductActionSupport: what the install engine offers a
 * product action while it installs or uninstalls.
 */
package com.installshield.product;

import java.net.URL;

import com.installshield.wizard.service.MutableOperationState;

public interface ProductActionSupport {

    MutableOperationState getOperationState();

    /** Keeps the file with the uninstaller, under the key; the uninstall reads it with getResource. */
    void putUninstallerResource(URL url, String key);

    void removeUninstallerResourceExclusion(String key);

    void logEvent(Object source, String type, Object message);
}
