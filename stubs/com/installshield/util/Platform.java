/*
 * Stand-in for the installer framework's Platform: the platform the installer runs on, named after
 * the "os.name" system property ("Mac OS X" on every macOS).
 */
package com.installshield.util;

public class Platform {

    public static Platform currentPlatform = new Platform(System.getProperty("os.name", ""));

    private final String name;

    private Platform(String osName) {
        name = osName.startsWith("Mac OS") ? "Mac OS X" : osName;
    }

    public String getName() {
        return name;
    }
}
