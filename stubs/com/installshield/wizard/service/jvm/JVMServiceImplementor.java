/*
 * Stand-in for the installer framework's JVMServiceImplementor: a platform's way of finding JVMs.
 */
package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

public interface JVMServiceImplementor {

    String getPlatformId();

    /** Starts looking for a JVM described by the search files; returns the operation's key. */
    OperationKey findJVM(String jvmId, String[] jvmFiles) throws ServiceException;
}
