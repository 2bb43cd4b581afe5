/*
 * Reads the text of an Option.dat file in the uninstaller folder under the install location and
 * stores it as the selectedOption property. If nothing was read, the property is set to "No
 * Selection". Progress and the result go to the optional "gslogall" logging bean. The folder name
 * comes from the uninstaller archive held as a product-tree property, which is why build registers
 * productService.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

//=======================
// class OptionDatWizardAction
//=======================

public class OptionDatWizardAction extends WizardAction
{
    private String selectedOption = "No Selection";

	public void execute(WizardBeanEvent event)
	{
        GSLogAll gsLogAll = null;
        WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
        if ( wizardBean != null )
              gsLogAll = (GSLogAll) wizardBean; 

        if (gsLogAll != null)
            gsLogAll.log("OptionDatWizardAction");

		selectedOption = GetSelectedOption();

        // A missing, unreadable or empty file returns "", which is replaced so execute never
        // leaves the property empty.
        if (selectedOption.length() == 0)
            selectedOption = "No Selection";

        if (gsLogAll != null)
            gsLogAll.log("OptionDatWizardAction: selected option: " + selectedOption);
	}

    public void build(WizardBuilderSupport support)
    {
        support.putRequiredService("productService");
    }

    // get the uninstaller folder name
    private String getUninstallerFolderName()
    {
        try
        {
            ProductService service = (ProductService)getService("productService");
            // A ServiceException here yields an empty folder name instead of failing.
            UninstallerArchive ua = (UninstallerArchive) service.getProductTreeProperty("/product.xml",
            																			"uninstallerArchive");
            return ua.getInstallLocation();
        }
        catch(ServiceException e)
        {
            return ("");
        }
    }
    //=============
    // reads Option.dat from the uninstaller folder; empty string if it can't be read
    private String GetSelectedOption()
    {
        try
        {
                StringBuffer buffer = new StringBuffer();
                // The path is the resolved install location followed by "/<folder>/Option.dat".
                // The appended part is also passed through resolveString.
                String Path         = resolveString("$P(absoluteInstallLocation)");
                Path                = Path + resolveString("/" + getUninstallerFolderName() + "/Option.dat");
                FileInputStream fis = new FileInputStream(Path);
                // No charset is given, so the platform default encoding applies. The whole
                // content, line breaks included, becomes the option text.
                InputStreamReader isr = new InputStreamReader(fis);
                Reader in = new BufferedReader(isr);
                int ch;
                while ((ch = in.read()) > -1)
                {
                    buffer.append((char)ch);
                }
                in.close();
                return(buffer.toString());
        }
        catch (IOException ex)
        {

        }
        return ("");
    }
    //=============

    public void setSelectedOption(String selectedOption) { this.selectedOption = selectedOption; }
    public String getSelectedOption() { return selectedOption; }
}
