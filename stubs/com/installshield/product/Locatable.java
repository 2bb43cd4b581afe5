/*
 * Stand-in for the installer framework's Locatable: a product bean with an install location.
 */
package com.installshield.product;

public interface Locatable {

    String getInstallLocation();

    void setInstallLocation(String location);
}
