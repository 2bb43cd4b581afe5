/*
 * Reports whether one configured component is already installed. It reads that bean's "installed"
 * property, not "active" as the selection conditions do, from /product.xml via the product
 * service. The component ID comes from the setter, and build marks productService as required for
 * the lookup.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsWibuMacInstalledWizardBeanCondition extends WizardBeanCondition {

    private String WibuMacComponentBeanId = "";
    
    public IsWibuMacInstalledWizardBeanCondition()
    {
        super();
    }

    @Override
    public boolean evaluateTrueCondition() {
        boolean result = false;
        try
        {
            ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
            // The Boolean is unboxed into the result, so TRUE gives true. Any ServiceException
            // while reaching the service or reading the property gives false.
            Boolean installedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml", WibuMacComponentBeanId, "installed");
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
        return "Is WibuMac Installed Condition";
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
    public void setWibuMacComponentBeanId(String WibuMacComponentBeanId) {
        // Read afresh on each evaluation, so a later call to this setter affects the next check.
        this.WibuMacComponentBeanId = WibuMacComponentBeanId;
    }

    public String getWibuMacComponentBeanId() {
        return WibuMacComponentBeanId;
    }

}
