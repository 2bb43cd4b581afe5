/*
 * Stand-in for the installer framework's CancelableWizardAction: an asynchronous action that
 * checks for a cancel between its steps.
 */
package com.installshield.wizard;

public class CancelableWizardAction extends AsynchronousWizardAction {

    public CancelableWizardAction() {
    }

    /** Throws a WizardException with code 501 once the action has been canceled. */
    public void checkCanceled() throws WizardException {
        if (getState().isCanceled()) {
            throw new WizardException(WizardException.CANCELED, "canceled");
        }
    }
}
