/*
 * Stand-in for the installer framework's Progress: the state of a long-running action that its
 * progress renderer shows, and that a cancel marks.
 */
package com.installshield.util;

public class Progress {

    private String statusDescription = "";
    private String statusDetail = "";
    private int percentComplete;
    private boolean canceled;
    private boolean suspended;

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = Math.max(0, Math.min(100, percentComplete));
    }

    public void setPercentComplete(long done, long total) {
        setPercentComplete(total <= 0 ? 100 : (int) (done * 100 / total));
    }

    public void incrementProgress(int percent) {
        setPercentComplete(percentComplete + percent);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Called by the host when the user cancels the action. */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
