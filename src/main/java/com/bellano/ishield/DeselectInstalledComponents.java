/*
 * Deactivates the components of each visible, already installed feature in the product at
 * /product.xml. execute looks up the optional gslogall logging bean and gets the product service.
 * It then loads the software object tree and passes the root to ReadChildren. ReadChildren walks
 * the features depth first and writes each matching component's active property back through the
 * service.
 */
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

	public class DeselectInstalledComponents extends WizardAction {
	 
		public void execute(WizardBeanEvent event) {
	
			GSLogAll logObj = null;
			WizardBean bean =  getWizardTree().findWizardBean("gslogall");
	
			if (bean != null)
			{
				logObj = (GSLogAll)bean;
			}
				
			if (logObj != null) logObj.log("DeselectInstalledComponents");

			// Any service failure while getting the service or loading the tree ends the action
			// silently, and no active flags are changed.
			try
			{
				ProductService ps = (ProductService) getService("productService");
				// Passing null for the property list works here because visible and installed are
				// read from the service bean by bean, and only the tree shape and bean ids are
				// taken from the tree.
				ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
				ProductBean root = t.getRoot();
	
				ReadChildren(ps, t, root);
			} 
			catch (ServiceException e) { }
		}

		
		public void build (WizardBuilderSupport support) {
			support.putRequiredService ("productService");
		}

		public void ReadChildren(ProductService ps, ProductTree t, ProductBean root)
		{
			int cnt = t.getChildCount(root);
			
			int i;
			for (i = 0; i < cnt; i++)
			{
				ProductBean feat = t.getChild(root, i);
				// Only features are examined or descended into; a component sitting directly under
				// this node is left alone.
				if (feat instanceof ProductFeature)
				{
					String featID = feat.getBeanId();
	
					try
					{
						Boolean bVisible = (Boolean) ps.getProductBeanProperty("/product.xml", featID, "visible");
		
						// A feature's components are deactivated only when the feature is both
						// visible and installed; a hidden installed feature, for example, keeps
						// its components active.
						if (bVisible)
						{
							Boolean bInstalled = (Boolean) ps.getProductBeanProperty("/product.xml", featID, "installed");
							
							if (bInstalled)
							{
								int subcnt = t.getChildCount(feat);
								int j;
								for (j = 0; j < subcnt; j++)
								{
									ProductBean bean = t.getChild(feat, j);
									if (bean instanceof ProductComponent)
									{
										String id = bean.getBeanId();
										
										// The value written is the string False, not a Boolean.
										ps.setProductBeanProperty("/product.xml", id, "active", "False");
									}
									else
									{
										// reference beans: strip the prefix to get the referenced bean id
										String id = bean.getBeanId();
										// Non-component children are deactivated only when their
										// id starts with ref, using the id with its first four
										// characters removed; all other children are skipped.
										if (id.startsWith("ref"))
										{
											id = id.substring(4);
											ps.setProductBeanProperty("/product.xml", id, "active", "False");
										}
									}
								}
							}
						}
					}
					catch (ServiceException e) 
					{
						// A service failure on this feature ends the loop at this level; the
						// parent level's loop then resumes with its next child.
						return;
					}
	
					// Recursion runs for every feature, even hidden or uninstalled ones, so
					// installed features nested deeper are still handled.
					ReadChildren(ps, t, feat);
				}
			}
		}
	}
