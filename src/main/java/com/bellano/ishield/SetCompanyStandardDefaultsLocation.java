/*
 * Points the "source" property of seven copy product actions at a company standard defaults
 * location entered in a user input panel. For each of seven helper action beans, it reads the id
 * of that bean's copy product action from the bean. It then replaces everything before the first
 * '/' of that action's source with the location and writes the result back through the product
 * service. Nothing changes when the input panel is absent or returns an empty location. The seven
 * blocks are independent, so a ServiceException in one skips only that block.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class SetCompanyStandardDefaultsLocation
    extends WizardAction
{
	public SetCompanyStandardDefaultsLocation()
    {
    }

    public void execute(WizardBeanEvent event)
    {
		// Logging is optional; calls are skipped when no gslogall bean exists.
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		
		if(gsLogAll != null)
			gsLogAll.log("SetCompanyStandardDefaultsLocation ("+getBeanId()+")");

		String companyStandardDefaultsLocation = "";
		wizardBean = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if(wizardBean != null)
		{
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel)wizardBean;
			// The location comes from the user input panel; the boolean argument is passed through
			// to it as false.
			companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel.getCompanyStandardDefaultsLocation(false); 
			// An empty location returns before any source property is touched.
			if(companyStandardDefaultsLocation.length() == 0)
				return;

            wizardBean = getWizardTree().findWizardBean("setworkenvironmentarchicadactions");
            SetWorkEnvironmentActions	setWorkEnvironmentActions = (SetWorkEnvironmentActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                // Source must contain a '/' because indexOf supplies the cut point. For example,
                // source "old/Library" with location "D:/Std" becomes "D:/Std/Library"; the slash
                // is kept because substring starts at pos.
                String source = (String)ps.getProductBeanProperty("/product.xml",setWorkEnvironmentActions.getCopyWorkEnvironmentProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setWorkEnvironmentActions.getCopyWorkEnvironmentProductActionId(), "source", source);
            }
            catch (ServiceException e) {}
            
            // The same rewrite is applied to the default library copy action.
            wizardBean = getWizardTree().findWizardBean("setdefaultlibraryactions");
            SetDefaultLibraryActions	setDefaultLibraryActions = (SetDefaultLibraryActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setDefaultLibraryActions.getCopyDefaultLibraryProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setDefaultLibraryActions.getCopyDefaultLibraryProductActionId(), "source", source);
            }
            catch (ServiceException e) {}
		
            // The same rewrite is applied to the translator list XML copy action.
            wizardBean = getWizardTree().findWizardBean("settranslatorlistxmlactions");
            SetTranslatorListXmlActions	setTranslatorListXmlActions = (SetTranslatorListXmlActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setTranslatorListXmlActions.getCopyTranslatorListXmlProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setTranslatorListXmlActions.getCopyTranslatorListXmlProductActionId(), "source", source);
            }
            catch (ServiceException e) {}
		
            // The same rewrite is applied to the translators copy action.
            wizardBean = getWizardTree().findWizardBean("settranslatorsactions");
            SetTranslatorsActions	setTranslatorsActions = (SetTranslatorsActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setTranslatorsActions.getCopyTranslatorsProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setTranslatorsActions.getCopyTranslatorsProductActionId(), "source", source);
            }
            catch (ServiceException e) {}

            // The same rewrite is applied to the IFC translator list XML copy action.
            wizardBean = getWizardTree().findWizardBean("setifctranslatorlistxmlactions");
            SetIFCTranslatorListXmlActions	setIFCTranslatorListXmlActions = (SetIFCTranslatorListXmlActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setIFCTranslatorListXmlActions.getCopyIFCTranslatorListXmlProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setIFCTranslatorListXmlActions.getCopyIFCTranslatorListXmlProductActionId(), "source", source);
            }
            catch (ServiceException e) {}

            // The same rewrite is applied to the IFC translators copy action.
            wizardBean = getWizardTree().findWizardBean("setifctranslatorsactions");
            SetIFCTranslatorsActions	setIFCTranslatorsActions = (SetIFCTranslatorsActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setIFCTranslatorsActions.getCopyIFCTranslatorsProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setIFCTranslatorsActions.getCopyIFCTranslatorsProductActionId(), "source", source);
            }
            catch (ServiceException e) {}

            // The last rewrite targets the templates copy action.
            wizardBean = getWizardTree().findWizardBean("settemplatesactions");
            SetTemplatesActions	setTemplatesActions = (SetTemplatesActions)wizardBean; 
            try
            {
                ProductService ps = (ProductService)getService("productService");
                String source = (String)ps.getProductBeanProperty("/product.xml",setTemplatesActions.getCopyTemplatesProductActionId(),"source");
                int pos = source.indexOf('/');
                source = companyStandardDefaultsLocation + source.substring(pos);
				ps.setProductBeanProperty("/product.xml", setTemplatesActions.getCopyTemplatesProductActionId(), "source", source);
            }
            catch (ServiceException e) {}

        }
	}

    /**
     * Declares productService, which each of the seven blocks looks up.
     */
    public void build( WizardBuilderSupport support )
    {
		support.putRequiredService( "productService" );
    }
  
}
