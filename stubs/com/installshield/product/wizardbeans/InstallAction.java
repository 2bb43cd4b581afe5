/*
 * Stand-in for the installer framework's InstallAction: the wizard action that installs the
 * product (the product service's install engine), showing its progress; with cancelable off the
 * user can't cancel it.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

public class InstallAction extends AsynchronousWizardAction {

    private boolean cancelable = true;

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void cancel() throws OperationRejectedException {
        if (!cancelable) {
            throw new OperationRejectedException("The install can't be canceled");
        }
        super.cancel();
    }

    public void execute(WizardBeanEvent event) {
        try {
            ((PureJavaProductServiceImpl) getService("productService")).install(getState());
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }
}
