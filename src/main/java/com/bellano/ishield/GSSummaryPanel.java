/*
 * Extends the product summary panel with settings the Swing view reads: whether to add an
 * undeleted-files warning, and which names to leave out of it. It adds a summary lookup that
 * changes the summary type when more beans follow, and schedules the uninstaller folder for
 * deletion when the panel is left. build declares the two services that exited and getSummary
 * fetch by name.
 */
package com.bellano.ishield;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.SummaryPanel;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.Properties;

public class GSSummaryPanel extends SummaryPanel
{
	public boolean showUndeletedWarning = true;
	/**
	 * Names compared case-insensitively with install-folder entries by the Swing view; a matching
	 * entry never triggers the warning.
	 */
	public String names[] = new String[0];
	
	public void build(WizardBuilderSupport wizardbuildersupport)
	{
		super.build(wizardbuildersupport);
		wizardbuildersupport.putRequiredService("productService");
		wizardbuildersupport.putRequiredService("systemUtilService");
	}
	
	public void exited(WizardBeanEvent event)
	{
		// The path is the install location plus the resolved "/"+folder. For example, "/opt/app"
		// and "_uninst" give "/opt/app/_uninst". A failed service lookup ends the method without
		// scheduling anything.
		String path = resolveString("$P(absoluteInstallLocation)");
		String folder = getUninstallerFolderName();
		folder = resolveString("/"+folder);
		path = path+folder;
		SystemUtilService	service = null ;
		try
		{
			service = (SystemUtilService) getService("systemUtilService") ;

			service.deleteDirectoryOnExit(path, true) ;
		}
		catch(final ServiceException sex)
		{}
	}
	
	private String getUninstallerFolderName() {
		try {
			ProductService psService = (ProductService) getService("productService");
			UninstallerArchive archive =
			(
				UninstallerArchive)psService.getProductTreeProperty(
					"/product.xml",
					"uninstallerArchive");
			return archive.getInstallLocation();
		}
		catch (ServiceException e) {
			// The folder name is empty when the product service throws.
			return "";
		}
	}
	
	String getSummary()
	{
		try
		{
			ProductService	productService = (ProductService) getService("productService");
			// When another bean follows this one, type 2 becomes 5 and type 4 becomes 6. setType
			// keeps the change on the panel, so later calls read the new type.
			if(super.getType() == 2) {
				if(!isLast())
					super.setType(5); 
			}
			else if(super.getType() == 4 && !isLast())
				super.setType(6);
 			Properties props = productService.getProductSummary("/product.xml", super.getType(), "html");
			return(props.getProperty("summary.msg"));
		}
		catch (ServiceException e)
		{
			logEvent(this, "err", e);
			// On failure the caller gets localized error text with the exception appended instead
			// of the summary.
			return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "errorOccured") + e;
		}
	}
	
	private boolean isLast()
	{
		// Stays true when the wizard, its iterator or the current bean is missing.
		boolean last = true;
		
		if (getWizard() != null && getWizard().getIterator() != null && getWizard().getCurrentBean() != null)
			last = getWizard().getIterator().getNext(getWizard().getCurrentBean()) == getWizard().getIterator().end();
				
		return last;
	}
	
	public void setShowUndeletedWarning(boolean showUndeletedWarning)
	{
		this.showUndeletedWarning = showUndeletedWarning;
	}
	
	public boolean isShowUndeletedWarning()
	{
		return showUndeletedWarning;
	}
	
	public String[] getNames()
	{
		return names;
	}
	
	public void setNames(String[] names)
	{
		this.names = names;
	}

}
