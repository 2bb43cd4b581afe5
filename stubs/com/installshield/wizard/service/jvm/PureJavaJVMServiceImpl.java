/*
 * Stand-in for the installer framework's PureJavaJVMServiceImpl: the JVM service with no native
 * help. It keeps the JVM search files of each JVM id, and the JVM file a search settled on.
 */
package com.installshield.wizard.service.jvm;

import java.util.HashMap;
import java.util.Map;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMServiceImplementor {

    private final Map searchFiles = new HashMap();
    private final Map associated = new HashMap();

    public PureJavaJVMServiceImpl() {
    }

    public void setJVMSearchFileResources(String jvmId, String[] files) {
        searchFiles.put(jvmId, files);
    }

    public String[] getJVMSearchFiles(String jvmId) {
        return (String[]) searchFiles.get(jvmId);
    }

    public void associateJVM(String jvmId, String jvmFile) {
        associated.put(jvmId, jvmFile);
    }

    public String getPlatformId() {
        return "purejava";
    }

    /** Looking through a system for JVMs takes a platform's own service; this one has none. */
    public OperationKey findJVM(String jvmId, String[] jvmFiles) throws ServiceException {
        throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, "No JVM search for " + getPlatformId());
    }

    public String getPlatformLauncherResource() throws ServiceException {
        throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, "No platform launcher for " + getPlatformId());
    }

    public int getSystemCompatibility() {
        return 0;
    }

    public String getVerifyClassResource() throws ServiceException {
        throw new ServiceException(ServiceException.OPERATION_NOT_SUPPORTED, "No verify class for " + getPlatformId());
    }
}
