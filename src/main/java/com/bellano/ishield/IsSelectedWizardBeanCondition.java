/*
 * Decides whether a configured feature and a configured component are both currently selected. It
 * reads each bean's "active" property from the product tree in /product.xml through the product
 * service. The two bean IDs come from the setters and must be set before evaluation. build
 * declares that service as required so the lookup can find it at run time.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsSelectedWizardBeanCondition extends WizardBeanCondition {

    private String componentBeanId = "";
    private String featureBeanId = "";
    
    public IsSelectedWizardBeanCondition()
    {
        super();
    }

    @Override
    public boolean evaluateTrueCondition() {
        boolean result = false;
        try
        {
            ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
            // Both values must be TRUE for the result to be true; e.g. an active feature whose
            // component is deselected gives false. A ServiceException from either lookup makes the
            // condition false rather than propagating.
            Boolean selectedfeature = (Boolean)ps.getProductBeanProperty("/product.xml", featureBeanId, "active");
            Boolean selectedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml", componentBeanId, "active");
            result = selectedfeature && selectedcomponent;
            return result;
        }
        catch(ServiceException e)
        {
            return false;
        }
    }
    
    public void build(WizardBuilderSupport support) {
        // The lookups in evaluateTrueCondition fetch this service by the same name, so the two
        // strings must match.
        support.putRequiredService("productService");
    }

    public String defaultName() {
        return "Is Selected Condition";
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
     * Set the ID of the feature bean to monitor.
     */ 
    public void setFeatureBeanId(String featureBeanId) {
        this.featureBeanId = featureBeanId;
    }

    public String getFeatureBeanId() {
        return featureBeanId;
    }

    /**
     * Set the ID of the component bean to monitor.
     */ 
    public void setcomponentBeanId(String componentBeanId) {
        this.componentBeanId = componentBeanId;
    }

    public String getComponentBeanId() {
        return componentBeanId;
    }

}
