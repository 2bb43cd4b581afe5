/*
 * A wizard action that marks components as inactive by setting the "active" property to "False"
 * for componentIDs in /product.xml through productService, which build declares as required. A
 * ServiceException is swallowed, so execute never reports failure.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class TurnOffComponent extends WizardAction {

	/** Component IDs to turn off */
	private String componentIDs = "";

	public void build(WizardBuilderSupport builder) {
		builder.putRequiredService("productService");
	}

	// WizardAction implementation
	public void execute(WizardBeanEvent paramWizardBeanEvent)
	{
		try
		{
			ProductService ps = (ProductService)getService("productService");
			// The whole componentIDs string goes into one call as the bean argument; with the
			// default empty string that is what the service receives.
			ps.setProductBeanProperty("/product.xml", componentIDs, "active", "False");
		}
		catch (ServiceException xe)
		{
		}
	}

	public String getComponentIDs() {
		return componentIDs;
	}

	public void setComponentIDs(String componentIDs) {
		this.componentIDs = componentIDs;
	}
}
