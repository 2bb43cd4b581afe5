/*
 * Wizard condition that is true only when both a configured feature bean and a configured
 * component bean are marked active in /product.xml. The bean ids come in through the setters and
 * default to empty strings. Results and failures are logged through an optional gslogall bean.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsComponentUnderFeatureSelectedWizardBeanCondition extends WizardBeanCondition {

	private String componentBeanId = "";
	private String featureBeanId = "";

	public boolean evaluateTrueCondition() {
		boolean	result = false;
		GSLogAll gsLogAll = null;
		WizardBean wizardBean;

		{
			wizardBean = getWizardBean().getWizardTree().findWizardBean("gslogall");
			if (wizardBean != null)
				gsLogAll = (GSLogAll)wizardBean;
		}

		try {
			// The product service is reached through the owning wizard bean's services, which is
			// why build declares it.
			ProductService ps = (ProductService) getWizardBean().getServices().getService("productService");

			// The "active" property is cast to Boolean; a null value would throw a
			// NullPointerException at booleanValue, which this catch does not handle.
			Boolean selectedfeature =  (Boolean) ps.getProductBeanProperty("/product.xml", featureBeanId, "active");
			Boolean selectedcomponent =  (Boolean) ps.getProductBeanProperty("/product.xml", componentBeanId, "active");

			// Both flags must be set, so an active component under an inactive feature still
			// yields false.
			result = selectedfeature.booleanValue() && selectedcomponent.booleanValue();

			if (gsLogAll != null) {
				gsLogAll.log("IsComponentUnderFeatureSelectedWizardBeanCondition: (featureBeanId=" + featureBeanId + ", componentBeanId=" + componentBeanId +
					"): " + (selectedfeature.booleanValue()?"feature selected":"feature not selected") + 
					" " + (selectedcomponent.booleanValue()?"component selected":"component not selected"));
			}
		} catch(ServiceException e) {
			// On any service failure the condition answers false after logging the ids involved.
			if (gsLogAll != null)
				gsLogAll.log("IsComponentUnderFeatureSelectedWizardBeanCondition: (featureBeanId=" + featureBeanId + ", componentBeanId=" + componentBeanId + ")" +
					": catched exception ");
			return false;
		}

		if (gsLogAll != null)
			gsLogAll.log("IsComponentUnderFeatureSelectedWizardBeanCondition: (featureBeanId=" + featureBeanId + ", componentBeanId=" + componentBeanId + ")" +
					": result: " + (result?"selected":"not selected"));

		return	result;
	}

	/**
	 * Declares the product service so that it is available at run time.
	 */
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService("productService");
	}

	public String defaultName() {
		return	"Is Component Under Feature Selected Condition";
	}

	/**
	 * An evaluate value of 2 inserts "not"; the text names neither bean id.
	 */
	public String describe() {
		String msg = "Standard Wizard must ";

		if (getEvaluate() == 2)
			msg += "not ";

		msg += "be enabled.";

		return	msg;
	}

	public void setFeatureBeanId(String featureBeanId) {
		this.featureBeanId = featureBeanId;
	}
	public String getFeatureBeanId() {
		return featureBeanId;
	}

	public void setComponentBeanId(String componentBeanId) {
		this.componentBeanId = componentBeanId;
	}
	public String getComponentBeanId() {
		return componentBeanId;
	}

}
