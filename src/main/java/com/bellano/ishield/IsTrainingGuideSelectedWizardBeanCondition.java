/*
 * Reports whether the training-guide feature and component configured on this condition are both
 * selected. It reads each bean's "active" property from /product.xml through the product service.
 * The two IDs are supplied through the setters and are only read when the condition is evaluated.
 * build marks productService as required so getService can return it.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsTrainingGuideSelectedWizardBeanCondition extends WizardBeanCondition {

    private String TrainingGuideComponentBeanId = "";
    private String TrainingGuideFeatureBeanId = "";
    
    public IsTrainingGuideSelectedWizardBeanCondition()
    {
        super();
    }

    @Override
    public boolean evaluateTrueCondition() {
        boolean result = false;
        try
        {
            ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
            // The feature is read before the component; a ServiceException from either read ends
            // evaluation with false.
            Boolean selectedfeature = (Boolean)ps.getProductBeanProperty("/product.xml", TrainingGuideFeatureBeanId, "active");
            Boolean selectedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml", TrainingGuideComponentBeanId, "active");
            // True only when both flags are TRUE; e.g. feature selected but component deselected
            // gives false, and so does the reverse.
            result = selectedfeature && selectedcomponent;
         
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
        return "Is Training Guide Selected Condition";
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
    public void setTrainingGuideFeatureBeanId(String TrainingGuideFeatureBeanId) {
        // Stored as given and only looked up at evaluation time, so it can be changed until then.
        this.TrainingGuideFeatureBeanId = TrainingGuideFeatureBeanId;
    }

    public String getTrainingGuideFeatureBeanId() {
        return TrainingGuideFeatureBeanId;
    }

    /**
     * Set the ID of the component bean to monitor.
     */ 
    public void setTrainingGuideComponentBeanId(String TrainingGuideComponentBeanId) {
        this.TrainingGuideComponentBeanId = TrainingGuideComponentBeanId;
    }

    public String getTrainingGuideComponentBeanId() {
        return TrainingGuideComponentBeanId;
    }

}
