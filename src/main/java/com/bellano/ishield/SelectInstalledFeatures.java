/*
 * Walks the product tree of /product.xml and sets active to False for each visible feature that is
 * not installed. execute gets the product service and the tree root and passes them to
 * ReadChildren. ReadChildren visits child beans in order and recurses only into features, so
 * children of beans that are not features are never reached.
 */
package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class SelectInstalledFeatures extends WizardAction
{
	public void execute( WizardBeanEvent event )
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}

		if (gsLogAll != null)
		{
			gsLogAll.log("SelectInstalledFeatures");
		}

		try
		{
			ProductService ps = (ProductService) getService( "productService" );
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();

			ReadChildren(ps,t,root);

		}catch( ServiceException e ) {}

	}

	public void build( WizardBuilderSupport builder )
	{
		builder.putRequiredService( "productService" );
	}


	// deactivates visible features that are not installed, recursively
	public void ReadChildren(ProductService ps,ProductTree t,ProductBean root)
	{
		int c = t.getChildCount(root);

		for(int i=0; i<c; i++)
		{
			ProductBean b = t.getChild(root, i);

			if (b instanceof ProductFeature)
			{
				String beanId = b.getBeanId();
				try
				{
					Boolean Visible = (Boolean) ps.getProductBeanProperty("/product.xml", beanId, "visible");
		
					if(Visible)
					{
						Boolean Installed = (Boolean) ps.getProductBeanProperty("/product.xml", beanId, "installed");

						// active is set with the string "False", not a Boolean.
						if ( !Installed ) ps.setProductBeanProperty("/product.xml", beanId, "active", "False" );
					}
					
				}catch( ServiceException e ) {return;}

				// Nested features are checked whether or not their parent is visible or installed.
				ReadChildren(ps,t,b);
			}
		}

	}

}
