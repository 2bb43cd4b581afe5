/*
 * Stand-in for the installer framework's MutableOperationState: the state of the install while
 * product actions run - progress, status detail, cancel.
 */
package com.installshield.wizard.service;

import com.installshield.util.Progress;

public class MutableOperationState {

    private final Progress progress;
    private long done;

    public MutableOperationState(Progress progress) {
        this.progress = progress;
    }

    public boolean isCanceled() {
        return progress.isCanceled();
    }

    public void setStatusDetail(String detail) {
        progress.setStatusDetail(detail);
    }

    /** Adds the bytes just done to the count and shows the share of the total. */
    public void updatePercentComplete(int weight, long bytes, long totalBytes) {
        done += bytes;
        progress.setPercentComplete(done, totalBytes);
    }
}
