/*
 * Stand-in for the installer framework's BuildConfiguration: the settings of one build of the
 * installer project (passed to launcher distributions; the project reads none of them).
 */
package com.installshield.isje.build;

public class BuildConfiguration {
}
