/*
 * Verifies that the listed files of one component exist on disk and reports any missing ones on a
 * finish panel. Through the product service, execute reads whether the configured feature and
 * component are active and whether the component is installed. It also reads the component's
 * install location. Only when all three flags are true does it check each relative path. Each
 * missing file is appended to the first field of the finish panel found by bean id, which is then
 * activated, while files that exist are only logged.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;

/**
 * The CheckInstalledComponentFiles action checks
 * if all the files of a selected component really exists.
 */

public class CheckInstalledComponentFiles extends AsynchronousWizardAction
  {

    /**
     * @see AsynchronousWizardAction#execute
    */
  public void
  execute(WizardBeanEvent evt)
    {
	  GSLogAll gsLogAll = null;

	  WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");

	  if(wizardBean != null)
	      gsLogAll = (GSLogAll)wizardBean;

      wizardBean = getWizardTree().findWizardBean("missinginstalledfilesfinishuserinputpanelgraphisoft");

      FinishUserInputPanelBellano finishUserInputPanelBellano=(FinishUserInputPanelBellano)wizardBean;

	  try {
	      ProductService ps = (ProductService)getService("productService");

	      Boolean selectedfeature		= (Boolean)ps.getProductBeanProperty("/product.xml",featureBeanId,"active");
	      Boolean selectedcomponent = (Boolean)ps.getProductBeanProperty("/product.xml",componentBeanId,"active");
		  String installLocation = (String)ps.getProductBeanProperty("/product.xml",componentBeanId,"installLocation");
	      Boolean installed = (Boolean)ps.getProductBeanProperty("/product.xml",componentBeanId,"installed");

	      // An inactive feature or component, or a component not installed, ends the action before
	      // the status text is shown.
	      if(!selectedfeature || !selectedcomponent || !installed)
			  return;

		  // Display the action description.
		  this.getState().setStatusDescription(resolveString(this.description));

	for(int i=0; i<files.length; i++)
		{
		  // Paths in files are relative to the component's own install location, not the
		  // product's.
		  File file = new File(installLocation + "/" + files[i]);

          if(!file.exists())
			{
				if(gsLogAll != null)
		    	gsLogAll.log("CheckInstalledComponentFiles (Id: " + this.getBeanId() + "): " + file.getAbsolutePath() + " does not exist.");

								UserInputField[] fields = finishUserInputPanelBellano.getFields();

								// Each missing path is added as a new line indented four spaces
								// after the field's current text, so several such actions sharing
								// this panel build one list. setFields writes the array back, and
								// setActive(true) lets the panel show.
								String value = fields[0].getValue();
								value += "\n    " + file.getAbsolutePath();
										
								fields[0].setValue(value);
								finishUserInputPanelBellano.setFields(fields);

								finishUserInputPanelBellano.setActive(true);
								
								fields = finishUserInputPanelBellano.getFields();
								value = fields[0].getValue();
								
								}
								else
									if(gsLogAll != null)
		                            	gsLogAll.log("CheckInstalledComponentFiles (Id: " + this.getBeanId() + "): " + file.getAbsolutePath() + " exists.");
              }
	  }
	  catch(ServiceException e) {}
    }


    /**
     * @see AsynchronousWizardAction#build
    */
    public void
    build(WizardBuilderSupport support)
      {
        support.putRequiredService("productService");

	    // Also lets an attached progress renderer declare what it needs.
	    if(getProgressRenderer()!=null)
	  	    getProgressRenderer().build(support);
      } // build()


    public void
    setFeatureBeanId(String featureBeanId)
      {
        this.featureBeanId    = featureBeanId;

      } // setFeatureBeanId()


    public String
    getFeatureBeanId()
      {
        return this.featureBeanId;

      } // getFeatureBeanId()

    public void
    setComponentBeanId(String componentBeanId)
      {
        this.componentBeanId    = componentBeanId;

      } // setComponentBeanId()


    public String
    getComponentBeanId()
      {
        return this.componentBeanId;

      } // getComponentBeanId()

    public String[]
    getFiles()
      {
        return this.files;

      }

    public void
    setFiles(String[] files)
      {
        this.files    = files;

      }

    public String
    getDescription()
      {
        return this.description;

      }

    public void
    setDescription(String description)
      {
        this.description    = description;

      }


    private String              description             = "";

    private String              componentBeanId         = "";
    private String              featureBeanId           = "";

    /**
     * Component-relative paths to check, visited in array order.
     */
    private String[]            files                   = {};
} // class CheckInstalledComponentFiles
