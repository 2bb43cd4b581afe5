/*
 * Stand-in for the installer framework's AsynchronousWizardAction: an action whose execute() runs
 * off the user-interface thread while its progress renderer shows its state.
 */
package com.installshield.wizard;

import com.installshield.util.OperationRejectedException;
import com.installshield.util.Progress;

public class AsynchronousWizardAction extends WizardAction {

    private final Progress state = new Progress();
    private ProgressRenderer progressRenderer;

    public AsynchronousWizardAction() {
    }

    public ProgressRenderer getProgressRenderer() {
        return progressRenderer;
    }

    public void setProgressRenderer(ProgressRenderer progressRenderer) {
        this.progressRenderer = progressRenderer;
        if (progressRenderer != null) {
            progressRenderer.setRunnableWizardBean(this);
        }
    }

    public Progress getState() {
        return state;
    }

    /** Called by the host when the user cancels while the action runs. */
    public void cancel() throws OperationRejectedException {
        state.setCanceled(true);
    }
}
