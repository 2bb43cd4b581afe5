/*
 * Host side of the installer framework stand-in: an installed-software record, as the wizard file
 * lists them for the registry service and as an install registers them.
 */
package com.installshield.product;

public class GenericSoftwareObject implements SoftwareObject {

    private SoftwareObjectKey key = new SoftwareObjectKey();
    private SoftwareObjectKey parent;
    private String installLocation = "";
    private String displayName = "";

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    /** The key of the software object this one belongs to (a product's, for a feature), or null. */
    public SoftwareObjectKey getParent() {
        return parent;
    }

    public void setParent(SoftwareObjectKey parent) {
        this.parent = parent;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
