/*
 * Stand-in for the installer framework's LaunchScript: what a launcher runs - its class path and
 * start class.
 */
package com.installshield.util.jvm;

public class LaunchScript {

    private String[] classPath = new String[0];
    private String startClass = "";

    public String[] getClassPath() {
        return classPath;
    }

    public void setClassPath(String[] classPath) {
        this.classPath = classPath;
    }

    public String getStartClass() {
        return startClass;
    }

    public void setStartClass(String startClass) {
        this.startClass = startClass;
    }
}
