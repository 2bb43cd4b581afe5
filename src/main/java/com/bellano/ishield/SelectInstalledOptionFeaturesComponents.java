package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Activates and shows the features and components of the option selected by the OptionDatWizardAction
 * and deactivates and hides the others
 */
public class SelectInstalledOptionFeaturesComponents extends WizardAction
{
	/**
	 * Execute method
	 */
	public void execute(WizardBeanEvent event)
	{
	    // Throws ClassCastException or NullPointerException if the "optiondatwizardaction" bean is
	    // missing or of another type.
	    String SelectedOption = GetSelectedOption();

	    GSLogAll gsLogAll = null;
		WizardBean wizardBean = this.getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if (gsLogAll != null)
			gsLogAll.log("SelectInstalledOptionFeaturesComponents: SelectedOption: " + SelectedOption);
	    
	    //Only the features and components of the selected option or ending with OPT stay active and visible

//		Get the ProductService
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
	 * Gets the install location of the uninstaller archive
	 * @return uninstaller folder name
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService service = (ProductService) getService("productService");
			UninstallerArchive ua = (UninstallerArchive) service.getProductTreeProperty("/product.xml", "uninstallerArchive");
			return ua.getInstallLocation();
		}
		catch (ServiceException e)
		{
			return "";
		}
	}

	/**
	 * Gets the selected option
	 * @return String with the selected option
	 */
	private String GetSelectedOption()
	{
		WizardBean mywizard = this.getWizardTree().findWizardBean("optiondatwizardaction");
		OptionDatWizardAction optionDatWizardAction = (OptionDatWizardAction)mywizard;
		return optionDatWizardAction.getSelectedOption();
	}

	/**
	 * Recursive function to call all children
	 * @param ps
	 * @param SelectedOption
	 * @param t
	 * @param root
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
				// The match is a suffix match: with option "X" both "fooX" and "barOPT" stay
				// active, and everything else is turned off.
				if (beanId.endsWith(SelectedOption) || beanId.endsWith("OPT"))
				{
				}
				else
				{
					ActiveAndVisible = "False";
				}
				try
				{
					// Components only get "active" set; "visible" is set just for features.
					ps.setProductBeanProperty("/product.xml", beanId, "active", ActiveAndVisible);
					
					//Visible
					if (b instanceof ProductFeature)
					{
						ps.setProductBeanProperty("/product.xml", beanId, "visible", ActiveAndVisible);
					}
				}
				catch (ServiceException e)
				{
					// A failed property update ends this level; siblings still to come keep their
					// old state.
					return;
				}
			}
			// Recursion runs for every child, including non-feature beans, so nested features
			// under other beans are reached too.
			this.ReadChildren(ps, SelectedOption, t, b);
		}
	}
}
