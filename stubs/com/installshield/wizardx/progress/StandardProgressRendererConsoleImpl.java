/*
 * Stand-in for the installer framework's StandardProgressRendererConsoleImpl: prints an
 * asynchronous action's status and percentage each time they change.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

public class StandardProgressRendererConsoleImpl implements ProgressRendererImpl {

    private String shown = "";

    public void setProgressRenderer(ProgressRenderer renderer, Wizard wizard) {
    }

    public void initialize() {
    }

    public void updateProgress(Progress progress) {
        String line = progress.getStatusDescription() + " " + progress.getPercentComplete() + "%";
        if (!line.equals(shown) && !line.equals(" 0%")) {
            System.out.println(line);
            shown = line;
        }
    }
}
