package com.bellano.ishield.platform.macosx;

import com.installshield.product.actions.JVMResolutionExtra;

/**
 *    This class is used to find a suitable JVM on Mac OS X.
 */
public class OSXJVMResolutionExtra extends JVMResolutionExtra {
    
    /**
     *    Gets the platform ID for Mac OS X.
     */
    protected String getPlatformIdImpl() {
        // Must match the platform id returned by OSXJVMServiceImpl.getPlatformId().
        return "gsmacosxppk";
    }
    
    /**
     *    Gets the JVM key for Mac OS X.
     */
    protected String getJVMKeyImpl() {
        // Key under which the JVM for this platform is resolved.
        return "gsmacosx";
    }
}
