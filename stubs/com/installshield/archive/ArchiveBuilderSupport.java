/*
 * Stand-in for the installer framework's ArchiveBuilderSupport: what the archive builder offers
 * while it builds.
 */
package com.installshield.archive;

public interface ArchiveBuilderSupport {

    void addBuildListener(BuildListener listener);

    void removeBuildListener(BuildListener listener);
}
