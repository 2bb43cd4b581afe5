package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Activates and shows the features and components of the setup type selected on the
 * SetupTypePanelBellano panel and deactivates and hides the others
 */
public class SelectOptionFeaturesComponents extends WizardAction
{
	/**
	 * Execute method
	 */
	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SelectOptionFeaturesComponents (" + this.getBeanId() + ")");
		
		// Bean "options" must be a SetupTypePanelBellano; otherwise the cast or the call
		// throws.
		WizardBean mywizard = this.getWizardTree().findWizardBean("options");
		SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
		String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();

		//Only the features and components of the selected option or ending with OPT stay active and visible

		//Get the ProductService
		try
		{
			ProductService ps = (ProductService) getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			this.ReadChildren(ps, SelectedOption, t, root);
		}
		catch (ServiceException e)
		{
			return;
		}
	}

	/**
	 * Called at build time. Used to put required services.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}

	/**
	 * Recursive function to call all children
	 */
	public void ReadChildren(ProductService ps, String SelectedOption, ProductTree t, ProductBean root)
	{
		int c = t.getChildCount(root);
		for (int i = 0; i < c; i++)
		{
			ProductBean b = t.getChild(root, i);
			if (b instanceof ProductFeature || b instanceof ProductComponent)
			{
				String beanId = b.getBeanId();

				String ActiveAndVisible = "True";
				// A bean stays on when its id ends with the chosen setup type id or with "OPT";
				// all other features and components are turned off.
				if (beanId.endsWith(SelectedOption) || beanId.endsWith("OPT"))
				{
				}
				else
				{
					ActiveAndVisible = "False";
				}
				try
				{
					// Only "active" is set for components, while features also get "visible".
					ps.setProductBeanProperty("/product.xml", beanId, "active", ActiveAndVisible);
					//Visible
					if (b instanceof ProductFeature)
					{
						ps.setProductBeanProperty("/product.xml", beanId, "visible", ActiveAndVisible);
					}
				}
				catch (ServiceException e)
				{
					return;
				}
			}
			// Descends into every child bean, so features nested under other kinds of bean are
			// handled too.
			this.ReadChildren(ps, SelectedOption, t, b);
		}
	}
}
