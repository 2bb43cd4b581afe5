/*
 * Stand-in for the installer framework's JVMResolutionExtra: a build extra that tells which JVM
 * resolution (platform id and JVM key) the launchers of a platform use.
 */
package com.installshield.product.actions;

public class JVMResolutionExtra {

    public JVMResolutionExtra() {
    }

    public String getPlatformId() {
        return getPlatformIdImpl();
    }

    protected String getPlatformIdImpl() {
        return "";
    }

    protected String getJVMKeyImpl() {
        return getPlatformIdImpl();
    }
}
