/*
 * Stand-in for the installer framework's ArchiveBuilderSupport: what the archive builder offers
 * while it builds.
 */
package com.installshield.archive;

import java.io.IOException;

public interface ArchiveBuilderSupport {

    /** Puts the class (found on the build's class path) into the archive; twice is once. */
    void putClass(String className) throws IOException;

    void addBuildListener(BuildListener listener);

    void removeBuildListener(BuildListener listener);
}
