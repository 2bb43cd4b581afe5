/*
 * Stand-in for the installer framework's Project: the installer project being built (passed to
 * launcher distributions; the project reads none of it).
 */
package com.installshield.isje.project;

public class Project {
}
