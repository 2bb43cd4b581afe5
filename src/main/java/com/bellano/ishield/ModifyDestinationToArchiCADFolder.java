/*
 * Moves the destination chosen in the "destination" panel up to an enclosing folder. This happens
 * when the chosen folder is not itself the application folder but lies inside one. It returns
 * unchanged if the executable (Windows) or a matching application bundle (macOS) is already in the
 * destination. Otherwise it looks for XReadCfg.txt and points both the panel and the product's
 * installLocation at the folder above the one holding it.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class ModifyDestinationToArchiCADFolder extends WizardAction {

    private String shortVersionString = "";

    public void execute(WizardBeanEvent event) {
		WizardBean wizardBean = this.getWizardTree().findWizardBean("destination");
        
        if (wizardBean == null)
            return;

        GSDestinationPanel gsDestinationPanel = (GSDestinationPanel)wizardBean;
		String destination = gsDestinationPanel.getDestination();
        
        // Outside macOS, only the Windows executable is checked.
        if (!OS.isMacOSX())
        {
            if ((new File(destination, "ArchiCAD.exe")).exists())
                return;
        }
        else
        {
            // The bundle for the configured short version counts only if its inner executable also
            // exists.
            if (new File(destination, "ArchiCAD "+shortVersionString+".app").exists() &&
                new File(destination+"/ArchiCAD "+shortVersionString+".app/Contents/MacOS/ArchiCAD").exists())
                return;

            if (new File(destination).exists())
            {
                File[] files = (new File(destination)).listFiles();
                for (int i = 0; i < files.length; ++i)
                {
                    String name = files[i].getName();
                    if (!name.startsWith("ArchiCAD SE ") || !name.endsWith(".app"))
                        continue;
                    // 12 is the length of the fixed name prefix and 4 that of ".app", so the
                    // middle must be a four-digit year. E.g. a name ending " SE 2014.app" yields
                    // 2014 and is kept, while one ending " SE 2009.app" is skipped.
                    String yearString = name.substring(12, name.length() - 4);
                    if (yearString.length() != 4)
                        continue;
                    int year = 0;
                    try
                    {
                        year = Integer.parseInt(yearString);
                    }
                    catch (NumberFormatException e)
                    {
                        year = 0;
                    }
                    if (year < 2010)
                        continue;
                    if (new File(destination+"/"+name+"/Contents/MacOS/ArchiCAD").exists())
                        return;
                }
            }
        }

		String modifiedDestination = "";
        File destinationFile = new File(destination);
        
        // If the file is in the destination, the result is the destination's parent. If it is one
        // level up, the result is the grandparent. E.g. /A/B/C with /A/B/XReadCfg.txt gives /A.
        // With neither, nothing changes.
        if ((new File(destinationFile, "XReadCfg.txt")).exists())
            modifiedDestination = destinationFile.getParentFile().getAbsolutePath();
        else
        {
            File destinationParentFolder = destinationFile.getParentFile();
            if (destinationParentFolder == null)
                return;
            if ((new File(destinationParentFolder, "XReadCfg.txt")).exists() == false)
                return;
            modifiedDestination = destinationParentFolder.getParentFile().getAbsolutePath();
		}

		gsDestinationPanel.setDestination(modifiedDestination);

        // we also have to set the product installation folder
		try
        {
			// The root product bean's installLocation gets the same folder so it matches the
			// panel. A ServiceException leaves only the panel changed.
			ProductService ps = (ProductService)getService("productService");
			ProductTree tree = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = tree.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml", productID, "installLocation", modifiedDestination);
		}
        catch (ServiceException se)
		{
		}
    }

    public void setShortVersionString(String shortVersionString) { this.shortVersionString = shortVersionString; }
    public String getShortVersionString() { return shortVersionString; }
}
