/*
 * Stand-in for the installer framework's ProcessOutputHandler: takes a process's output streams.
 */
package com.installshield.util;

import java.io.InputStream;

public interface ProcessOutputHandler {

    void processOutputData(InputStream in);

    void processErrorData(InputStream in);
}
