/*
 * Stand-in for the installer framework's BuildListener: told as the installer archive is built.
 */
package com.installshield.archive;

public interface BuildListener {

    void buildStarted(BuildEvent event);

    void writeStarting(BuildEvent event);

    void writeFinished(BuildEvent event);

    void buildFinished(BuildEvent event);
}
