/*
 * Shows the summary panel's text in a Swing text component and, when the panel asks for it,
 * appends a warning if the install location still holds an entry outside its skip list. initialize
 * must run before entering, because it creates the component that entering fills. The warning
 * check lists the install folder and skips entries that are expected to remain or are named on the
 * panel. On Mac OS X it normalizes names and shows the location as an HFS-style path, using
 * services that build packs.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacUtilsService;
import com.bellano.util.OS;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.SummaryPanel;
import com.installshield.product.wizardbeans.SummaryPanelSwingImpl;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

public class GSSummaryPanelSwingImpl extends SummaryPanelSwingImpl
{
	private SwingText	text = null;
	
	public GSSummaryPanelSwingImpl()
	{
	}
    
    public void entering(WizardBeanEvent event)
    {
        // The summary comes from the model panel's getSummary, which may change the panel's type,
        // and is then resolved again here.
        String summary = resolveString(((GSSummaryPanel) getPanel()).getSummary());
        
        if (((GSSummaryPanel) getPanel()).isShowUndeletedWarning())
        {
            text.setText(summary + getUndeletedWarningText());
        }
        else
        {
        	text.setText(summary);
        }
            
            GSLogAll gslogAll = null;
            // Logging goes through a bean with id gslogall only if the wizard tree has one;
            // otherwise entering logs nothing.
            WizardBean wbTemp = getPanel().getWizardTree().findWizardBean("gslogall");
            if (wbTemp != null)
            {
	            gslogAll = (GSLogAll)wbTemp;
	        }
            if (gslogAll != null)
            {
	            gslogAll.log("GSSummaryPanelSwingImpl entering (id:" + getPanel().getBeanId()+ ")");
	        }
    }
    
    public void initialize(WizardBeanEvent event)
    {
        super.initialize(event);

        getContentPane().setLayout(new BorderLayout());
        // The field is assigned here, and entering relies on it being non-null.
        getContentPane().add(text = new SwingText("", 1, true), BorderLayout.CENTER);
        
        // screen readers announce the text by the panel description
        text.getAccessibleContext().setAccessibleName(resolveString(getPanel().getDescription()));    
    }

    String getUndeletedWarningText()
    {
    	File uninstallFolder = new File(resolveString("$P(absoluteInstallLocation)"));
    	// One listing gives both the count and the entries; a folder that is gone gives none.
    	File files[] = uninstallFolder.listFiles();
    	int n = files == null ? 0 : files.length;
    	// Returns the warning as soon as one entry passes every filter. For example, entries
    	// "_uninst" (the uninstaller folder) and "readme.txt" give a warning because of
    	// readme.txt.
    	if (n > 0)
    	{
    		for (int i = 0; i < n; i++)
    		{
    			// ignore the uninstaller folder, empty uninstall folders, bundled runtime files
    			// and the names configured on the panel
    	    	boolean doDisplay = true;
    			String name = files[i].getName();
    			if (OS.isMacOSX())
    			{
					GSMacUtilsService mus = null;
					try
					{
						mus = (GSMacUtilsService)GSServiceManager.getServiceManager().getService(GSMacUtilsService.NAME, getPanel());
					}
					catch(GSServiceException gss)
					{
						// If the service cannot be obtained, the error is logged and the raw name
						// is compared.
						logEvent(this, "err","Failed to get mac utils service due to: " + gss.toString());
					}
					if (mus != null)
					{
						name = mus.normalize(name);
					}
    			}

    			if (name.compareToIgnoreCase(getUninstallerFolderName()) == 0)
    			{
    				doDisplay = false;
    			}
            	// An uninstall.* entry counts only if it is a directory with at least one entry. A
            	// plain file gives null from listFiles and an empty folder gives an empty array,
            	// so both are skipped.
            	if(name.toLowerCase().startsWith("uninstall."))
            	{
            		File files2[] = files[i].listFiles();
            		if(files2 == null)
            		{
            			doDisplay = false;
            		}
            		else if(files2.length == 0)
            		{
            			doDisplay = false;
					}
            	}
				if (name.compareToIgnoreCase("GSShellX.dll") == 0)
            	{
            		doDisplay = false;
            	}
				if (name.compareToIgnoreCase("MSVCP71.dll") == 0)
            	{
            		doDisplay = false;
            	}
				if (name.compareToIgnoreCase("MSVCR71.dll") == 0)
            	{
            		doDisplay = false;
            	}
				if (name.compareToIgnoreCase(".DS_Store") == 0)
            	{
            		doDisplay = false;
            	}
    			int nn = ((GSSummaryPanel) getPanel()).getNames().length;
    			for (int ii = 0; ii < nn; ii++)
    			{
    				if (name.compareToIgnoreCase(((GSSummaryPanel) getPanel()).getNames()[ii]) == 0)
            		{
    					doDisplay = false;
            		}
    			}

    			if (doDisplay)
            	{
	    			String sPath = "";
	    			if(OS.isMacOSX())
	    			{
	    				// On Mac OS X the location is shown as an HFS-style path, which is null if
	    				// the file utils service cannot be obtained.
	    				sPath = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
	    			}
	    			else
	    			{
	    				sPath = resolveString("$P(absoluteInstallLocation)");
	    			}
	    			// $L looks up the localized message in GR_Strings with the location passed as
	    			// its argument.
	    			return resolveString("<p>$L(GR_Strings, UninstallSummaryPanelUndeletedWarning.message, " + sPath + ")");
            	}
    		}
    	}
    	
    	return "";
    }
    
	/**
	 * Same lookup as the model panel's private method, but through the panel's services; the name
	 * is empty when the product service throws.
	 */
	private String getUninstallerFolderName()
	{
		try
		{
			ProductService psService = (ProductService) getPanel().getServices().getService("productService");
			UninstallerArchive archive =
			(
				UninstallerArchive)psService.getProductTreeProperty(
					"/product.xml",
					"uninstallerArchive");
					
			return archive.getInstallLocation();					
		}
		catch (ServiceException e)
		{
			return "";
		}
	}
	
	private String toHfsStylePath(String posixPath)
	{
		GSMacFileUtilsService mfus = null;
        try
        {
            // Looked up by class name, the same key that build uses to pack the service.
            mfus =(GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.class.getName(), getPanel());
            
        }
        catch(GSServiceException gse)
        {
            logEvent(this, "err", gse);
        }
        if(mfus != null)
        {
	        return mfus.toHfsStylePath(posixPath);
	    }        
		return null;
	}
	
	/**
	 * Packs the service manager classes, OS and the two summary superclasses for run time. The Mac
	 * file utils service is packed only when building on Mac OS X, and packing errors are logged.
	 */
	public void build(final WizardBuilderSupport	support)
	{
		support.putRequiredService("productService");
		
		try
		{
			GSServiceManager.putClasses(support);
			support.putClass(OS.class.getName());
			support.putClass(SummaryPanel.class.getName());
			support.putClass(SummaryPanelSwingImpl.class.getName());
			if (OS.isMacOSX()) 
			{
				try
				{
					GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), support);
				}
				catch(GSServiceException gse)
				{
					logEvent(this, "err", gse);
				}
			}
		}
		catch(final IOException ioex)
		{
			logEvent(this, "err", ioex) ;
		}
	}
}
