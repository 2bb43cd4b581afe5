/*
 * Sets the product's install location to one of the earlier installations. execute reads the setup
 * type id chosen on the "repairorfreshinstall" panel and turns its last character into a 1-based
 * index. That index picks an entry from the locations held by the
 * "saverestoreinstalledstatuswizardaction" bean, and SetInstallLocation writes the entry as the
 * installLocation property of the root bean of /product.xml. build declares productService as
 * required, the service SetInstallLocation fetches.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

//repair: set the install location of the selected previous installation
public class SetRepairLocationWizardAction extends WizardAction
{
    public void execute(WizardBeanEvent event)
    {
        GSLogAll gsLogAll = null;
        // Logging is optional: without a "gslogall" bean the action still runs.
        WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
        if (wizardBean != null)
        {
            gsLogAll = (GSLogAll) wizardBean;
        }
        if (gsLogAll != null)
        {
            gsLogAll.log("SetRepairLocationWizardAction");
        }

        //get the selected option
        WizardBean wizard = getWizardTree().findWizardBean("repairorfreshinstall");
        // This check and the one below return without changing the location if a bean is absent.
        if (wizard == null)
        {
            return;
        }
        SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano) wizard;
        String selected = setupTypePanelBellano.getSelectedSetupTypeId();
        // Only the final character is read, so the index is a single digit. An id ending in "2"
        // selects installLocationInstances[1].
        int index = Integer.parseInt(selected.substring(selected.length() - 1)); //get the last character

        //get the old install location
        wizard = getWizardTree().findWizardBean("saverestoreinstalledstatuswizardaction");
        if (wizard == null)
        {
            return;
        }
        SaveRestoreInstalledStatusWizardAction saveRestoreInstalledStatusWizardAction = (SaveRestoreInstalledStatusWizardAction) wizard;
        String[] installLocationInstances = saveRestoreInstalledStatusWizardAction.getInstallLocationInstances();
        SetInstallLocation(installLocationInstances[index - 1]);
    }

    private void SetInstallLocation(String installLocation)
    {
        try
        {
            ProductService ps = (ProductService) getService("productService");
            ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
            ProductBean root = t.getRoot();
            // The root of the tree is cast to Product; its bean id names where the property is
            // written.
            Product product = (Product) root;

            String productID = product.getBeanId();
            ps.setProductBeanProperty("/product.xml", productID, "installLocation", installLocation);
        }
        catch (ServiceException serviceException)
        {
            // A ServiceException leaves the install location as it was.
            return;
        }
    }

    public void build(WizardBuilderSupport support)
    {
        support.putRequiredService("productService");
    }
}
