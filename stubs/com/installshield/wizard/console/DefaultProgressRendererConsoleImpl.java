/*
 * Stand-in for the installer framework's DefaultProgressRendererConsoleImpl: prints an
 * asynchronous action's status each time it changes.
 */
package com.installshield.wizard.console;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

public class DefaultProgressRendererConsoleImpl implements ProgressRendererImpl {

    private String shown = "";

    public void setProgressRenderer(ProgressRenderer renderer, Wizard wizard) {
    }

    public void initialize() {
    }

    public void updateProgress(Progress progress) {
        String status = progress.getStatusDescription();
        if (status != null && status.length() > 0 && !status.equals(shown)) {
            System.out.println(status);
            shown = status;
        }
    }
}
