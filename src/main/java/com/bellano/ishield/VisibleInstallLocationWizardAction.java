package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * This class is an invisible wizard bean.
 * It only holds the absolute installation location in a visible format (HFS style path on Mac OS X).
 */
public class VisibleInstallLocationWizardAction extends WizardAction {

    /**
     * The absolute installation location in a visible format (HFS style path on Mac OS X).
     */
    private java.lang.String visibleInstallationLocation = "";

    /**
     * This method should put into the visibleInstallationLocation variable the visible installation location in a good format.
     */
    public void execute(WizardBeanEvent wizardBeanEvent)
    {
        // On Mac OS X the location is turned into an HFS style path, and anywhere else the
        // resolved path is kept as it is.
        if (OS.isMacOSX())
        {
            // Stays null when the file utils service cannot be got.
            visibleInstallationLocation = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
        }
        else
        {
            visibleInstallationLocation = resolveString("$P(absoluteInstallLocation)");
        }
    }

    /**
     * @param value java.lang.String set input into this variable
     */
    public void setVisibleInstallationLocation(java.lang.String value) {
        this.visibleInstallationLocation = value;
    }

    /**
     * @return java.lang.String
     */
    public java.lang.String getVisibleInstallationLocation() {
        return visibleInstallationLocation;
    }

    /**
     * Returns null when the service lookup fails or gives nothing; the failure is only logged.
     */
    private String toHfsStylePath(String path) {
        GSMacFileUtilsService mfService = null;
        try {
            mfService = (GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), this);
            } catch (GSServiceException gssex) { logEvent(this, "err", gssex); }
        if (mfService != null) {
            return mfService.toHfsStylePath(path);
        }
        return null;        
    }    

    /**
    * Support services should be delegated up at build time.
    */
    public void build(WizardBuilderSupport support) {
        support.putRequiredService("productService");
        support.putRequiredService("fileService");
        try {
            support.putResourceBundles("GR_Strings");
            support.putResourceBundles("com.installshield.product.i18n.ProductResources");
            GSServiceManager.putClasses(support);
            support.putClass(com.bellano.util.OS.class.getName());
            // The Mac services are only added to the build when building on Mac OS X, so execute
            // can only convert paths in installers built there.
            if (OS.isMacOSX()) {
                try {
                    GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.NAME, support);
                    GSServiceManager.getServiceManager().putService(GSMacPropertyListService.NAME, support);
                } catch (GSServiceException gssex) { logEvent(this, "err", gssex); }
            }
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
    }

}
