/*
 * Stand-in for the installer framework's SoftwareObjectKey: what identifies a software object - its
 * UID, its version and its instance number.
 */
package com.installshield.product;

public class SoftwareObjectKey {

    private String UID = "";
    private SoftwareVersion version = new SoftwareVersion();
    private int instance;

    public String getUID() {
        return UID;
    }

    public void setUID(String uid) {
        UID = uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public void setVersion(SoftwareVersion version) {
        this.version = version;
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public boolean equals(Object o) {
        return o instanceof SoftwareObjectKey && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return UID + " " + version + " #" + instance;
    }
}
