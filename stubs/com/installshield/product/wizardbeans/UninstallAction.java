/*
 * Stand-in for the installer framework's UninstallAction: the wizard action that uninstalls the
 * product (the product service's uninstall engine), showing its progress.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

public class UninstallAction extends AsynchronousWizardAction {

    public void execute(WizardBeanEvent event) {
        try {
            ((PureJavaProductServiceImpl) getService("productService")).uninstall(getState());
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }
}
