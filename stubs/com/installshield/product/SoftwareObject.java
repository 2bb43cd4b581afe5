/*
 * Stand-in for the installer framework's SoftwareObject: an installable or installed piece of
 * software, known by its key, with its install location.
 */
package com.installshield.product;

public interface SoftwareObject {

    SoftwareObjectKey getKey();

    String getInstallLocation();
}
