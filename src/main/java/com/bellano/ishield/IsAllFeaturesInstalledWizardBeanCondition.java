/*
 * Evaluates to true when every visible product feature in the /product.xml tree whose bean ID ends
 * with the selected option or with "OPT" has its installed property set. evaluateTrueCondition
 * reads the option from the "optiondatwizardaction" bean, then walks the product tree depth-first
 * through ReadChildren. Any ServiceException turns the result into false. Progress is logged only
 * when a "gslogall" bean is present in the wizard tree.
 */
package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class IsAllFeaturesInstalledWizardBeanCondition extends WizardBeanCondition
{


  public boolean evaluateTrueCondition()
  {
	    GSLogAll gsLogAll = null;
		WizardBean wb = this.getWizardBean().getWizardTree().findWizardBean("gslogall");
		if (wb != null) {
			gsLogAll = (GSLogAll) wb;
		}

		if (gsLogAll != null) {
			gsLogAll.log("IsAllFeaturesInstalledWizardBeanCondition");
		}


		  String SelectedOption = GetSelectedOption();
		  try {
			  ProductService ps = (ProductService) getWizardBean().getServices().getService("productService");
			  ProductTree t=ps.getSoftwareObjectTree("/product.xml", null);
			  ProductBean root=t.getRoot();
			  boolean res=ReadChildren(ps, SelectedOption, t, root);
	
			  //res az eredmeny. igaz, ha mindent kivalasztottak, egyebkent pedig nem
			  if (gsLogAll != null) {
				  gsLogAll.log("IsAllFeaturesInstalledWizardBeanCondition: " + (res ? "all features selected" : "not all features selected"));
			  }

			  return res;
		      
		  } catch (ServiceException e) {
			  if (gsLogAll != null) {
				  gsLogAll.log("IsAllFeaturesInstalledWizardBeanCondition: some exception...");
			  }
			  return false;
		  }
  }

  private String GetSelectedOption() {
	    WizardBean mywizard=getWizardBean().getWizardTree().findWizardBean( "optiondatwizardaction" );
	    OptionDatWizardAction optionDatWizardAction=(OptionDatWizardAction)mywizard;
	  	return optionDatWizardAction.getSelectedOption();

  }

  /**
   * Returns false at the first visible matching feature that is not installed, or on any property
   * lookup failure. Every child is recursed into, including non-feature beans, so nested features
   * are checked too; a node with no children yields true.
   */
  public boolean ReadChildren(ProductService ps, String SelectedOption, ProductTree t, ProductBean root) {
	  int c=t.getChildCount(root);
	  for (int i=0; i<c; i++) {
		  ProductBean b=t.getChild(root, i);
		  if (b instanceof ProductFeature) {
			  String beanId = b.getBeanId();
			  // With selected option "PRO", IDs "CorePRO" and "ToolsOPT" are checked, while
			  // "CoreLITE" is skipped.
			  if (beanId.endsWith(SelectedOption) || beanId.endsWith("OPT")) {
				  try {
					  Boolean Visible = (Boolean)ps.getProductBeanProperty("/product.xml", beanId, "visible");
					  if (Visible) {
						  Boolean Installed = (Boolean)ps.getProductBeanProperty("/product.xml", beanId, "installed");
						  if (!Installed) {
							  return false;
						  }
					  } 
				  } catch (ServiceException e) {
					  return false;
				  }
			  }
		  }
		  //rekurzio
		  if (!ReadChildren(ps, SelectedOption, t, b)) {
			  return false;
		  }
	  }
	  return true;
  }	
  
 /**
  * Declares productService as required; it is the service evaluateTrueCondition looks up.
  */
 public void build(WizardBuilderSupport support) {
	 support.putRequiredService("productService");
 }

 /**
  * Returns the default display name of this condition.
  *
  */
 public String defaultName()
 {
   return "Is All Features Installed Condition";
 }




  public String describe() {
      String msg = "Standard Wizard must ";
      // When getEvaluate() returns 2 the text reads "Standard Wizard must not be enabled."
      if (getEvaluate() == 2 )
          msg += "not ";
      msg += "be enabled.";
      return msg;
  }



}
