/*
 * Checks whether a single configured component is marked installed in the product tree. At
 * evaluation it gets the product service and reads the "installed" property of the bean whose ID
 * was set through the setter. It then returns that flag. build declares the service so it is
 * present when evaluateTrueCondition runs.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsWibuWinInstalledWizardBeanCondition extends WizardBeanCondition {

    private String WibuWinComponentBeanId = "";
    
    public IsWibuWinInstalledWizardBeanCondition()
    {
        super();
    }

    @Override
    public boolean evaluateTrueCondition() {
        boolean result = false;
        try
        {
            ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
            // Uses "installed" rather than "active". A ServiceException yields false, so the
            // component is treated as not installed.
            Boolean installedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml", WibuWinComponentBeanId, "installed");
            result = installedcomponent;
         
            return result;
        }
        catch(ServiceException e)
        {
            return false;
        }
    }
    
    public void build(WizardBuilderSupport support) {
        support.putRequiredService("productService");
    }

    public String defaultName() {
        return "Is WibuWin Installed Condition";
    }

    public String describe() {
        String msg = "Standard Wizard must ";

        // evaluate mode 2 means the condition is negated
        if (getEvaluate() == 2) {
            msg += "not ";
        }

        msg += "be enabled.";
        return msg;
    }



    /**
     * Set the ID of the component bean to monitor.
     */ 
    public void setWibuWinComponentBeanId(String WibuWinComponentBeanId) {
        // No check is made here; the ID only has to name a bean in /product.xml when the condition
        // is evaluated.
        this.WibuWinComponentBeanId = WibuWinComponentBeanId;
    }

    public String getWibuWinComponentBeanId() {
        return WibuWinComponentBeanId;
    }

}
