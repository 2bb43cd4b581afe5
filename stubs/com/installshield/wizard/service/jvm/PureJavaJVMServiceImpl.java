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

    /** The JVM file a search associated with the id, or null. */
    public String getAssociatedJVM(String jvmId) {
        return (String) associated.get(jvmId);
    }

    public String getPlatformId() {
        return "purejava";
    }

    /** Takes the first search file given as the JVM to use. */
    public OperationKey findJVM(String jvmId, String[] jvmFiles) throws ServiceException {
        if (jvmFiles != null && jvmFiles.length > 0) {
            associateJVM(jvmId, jvmFiles[0]);
        }
        return new OperationKey("JVM finder for " + jvmId);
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
