/*
 * Host side of the installer framework stand-in: what every progress-renderer implementation
 * offers the host, which initializes it once and then updates it while the action runs.
 */
package com.installshield.wizard;

import com.installshield.util.Progress;

public interface ProgressRendererImpl {

    void setProgressRenderer(ProgressRenderer renderer, Wizard wizard);

    void initialize();

    void updateProgress(Progress progress);
}
