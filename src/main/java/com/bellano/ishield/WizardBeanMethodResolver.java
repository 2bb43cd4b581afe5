/*
 * At build time the resolver class, the service manager classes and the Windows registry service
 * are packaged. At run time, execute attaches a resolver to the wizard's services. Outside Mac OS
 * X it passes the registry service to the resolver; on Mac OS X it passes null.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**

 Registers the WizardBeanMethodResolverImpl string resolver method ("WM") with the wizard at runtime.
 It resolves "beanId.methodName" to the value returned by the named no-argument method of that wizard bean.

 */
public class WizardBeanMethodResolver extends WizardAction {

    /**
     * Support services should be delegated up at build time.
     */
    public void build(WizardBuilderSupport support) {
        try {
        support.putClass(getClass().getPackage().getName()+".WizardBeanMethodResolverImpl");
        } catch (IOException ioe) {
            support.logEvent(this, "err", ioe.toString());
            support.logEvent(this, "err", "Could not add "+getClass().getPackage().getName()+".WizardBeanMethodResolverImpl");
            // Only a failure to add the resolver class cancels the build. Failures in the service
            // steps below are just logged.
            support.setBuildCanceled(true);
        }
        
        try {
            GSServiceManager.putClasses(support);
            try {
                GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, support);
            } catch (GSServiceException gssex) { logEvent(this, "err", gssex); }
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
        
    }

    public void execute(WizardBeanEvent wizardBeanEvent) {
        
        if (!OS.isMacOSX()) {
        
        GSWinRegistryUtilsService gswrs = null;
        try {
            gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
            
            // wait until the registry service becomes available
            while (gswrs == null) {
                // The loop has no limit and no delay: it polls until getService returns a service.
                // A GSServiceException ends it through the catch and leaves the resolver
                // unregistered.
                gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
            }
            
            wizardBeanEvent.getWizard().getServices().addStringResolverMethod(new WizardBeanMethodResolverImpl(wizardBeanEvent.getWizard(), gswrs));
        } catch (GSServiceException gssex) { logEvent(this, "err", gssex); }
        
        } else {
        
            wizardBeanEvent.getWizard().getServices().addStringResolverMethod(new WizardBeanMethodResolverImpl(wizardBeanEvent.getWizard(), null));
        
        }
        
    }

}
