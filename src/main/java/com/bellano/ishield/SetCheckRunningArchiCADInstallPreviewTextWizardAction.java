/*
 * Builds the HTML text shown by the check-running panel: a localized $L message reference followed
 * by the install location in a blockquote. On macOS the location is resolved and converted to an
 * HFS-style path through GSMacFileUtilsService, which is obtained from GSServiceManager. On other
 * systems the $P(absoluteInstallLocation) placeholder is embedded unresolved. build registers the
 * services, bundles and classes these steps use at runtime, and the partition helpers query the
 * file and product services.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SetCheckRunningArchiCADInstallPreviewTextWizardAction extends WizardAction {

	private String text;
	
	/**
	 * Class objects cached by loadClass on first use, so each Class.forName lookup happens once
	 * per class.
	 */
	static Class gsMacFileUtilsServiceClass;
	static Class osClass;
	
	public SetCheckRunningArchiCADInstallPreviewTextWizardAction() {
		
	}
	
	public void execute(WizardBeanEvent event) {
		GSLogAll gsLogAll = null;	
		// Logging is optional; each log call is skipped when no gslogall bean exists.
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if(wizardBean != null)
			gsLogAll = (GSLogAll)wizardBean;
		WizardBean mywizard = getWizardTree().findWizardBean("checkrunningarchicadtextdisplaypanelgraphisoft");
		CheckRunningArchiCADTextDisplayPanelBellano checkRunningArchiCADTextDisplayPanelBellano = (CheckRunningArchiCADTextDisplayPanelBellano)mywizard;
			// Kept as an unresolved $L expression; only the macOS branch resolves the install
			// location before appending it.
			text = "$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.beInstalledInDir, $P(displayName))";
			if(OS.isMacOSX())
			{
				// Resolved here because the HFS conversion needs a real path rather than the $P
				// placeholder.
				String HfsStyleAbsoluteInstallLocation = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
				text = text+"<blockquote>" + HfsStyleAbsoluteInstallLocation + "</blockquote>";
			}
			else
			{
				text = text+"<blockquote>" + "$P(absoluteInstallLocation)" + "</blockquote>";
			}
			if(gsLogAll != null)
				gsLogAll.log("SetCheckRunningArchiCADInstallPreviewTextWizardAction (id:" + getBeanId() + "): text to set: " + text);
			checkRunningArchiCADTextDisplayPanelBellano.setText(text);
			if(gsLogAll != null)
				gsLogAll.log("SetCheckRunningArchiCADInstallPreviewTextWizardAction (id:" + getBeanId()+ "): text is set: " + text);


	}

	/**
	 * Finds the partition holding the product's absoluteInstallLocation among the file service's
	 * partition names, and returns "" on any ServiceException.
	 */
	public String getPartitionName()
	{
		try
			{
				FileService fileservice = (FileService)getService("fileService");
				String[] partitionNames = fileservice.getPartitionNames();
				ProductService productservice = (ProductService)getService("productService");
				String absoluteInstallLocation = (String)productservice.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
				return fileservice.getPartitionName(absoluteInstallLocation, partitionNames);
				
			}
		catch(ServiceException serviceexception)
			{
				return "";
			}
	}
	public String getPartitionName2()
	{
		String partitionName = getPartitionName();
		// When the install location sits on the root partition, the full resolved install location
		// is returned instead. For example, a partition of "/" yields something like
		// "/Applications/App".
		if(partitionName.equals(resolveString("/"))){
			partitionName = resolveString("$P(absoluteInstallLocation)");
		}
		return partitionName;
	}
	
	/**
	 * Returns null when GSServiceManager fails to supply the service; the failure is logged.
	 */
	private String toHfsStylePath(String path)
	{
		GSMacFileUtilsService mfService = null;
		try
    		{
			// The service is looked up by the class's fully qualified name.
			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService((gsMacFileUtilsServiceClass == null? (gsMacFileUtilsServiceClass = loadClass("com.bellano.ishield.services.GSMacFileUtilsService")) : gsMacFileUtilsServiceClass).getName(), this); 
		}
		catch (GSServiceException gssex)
			{
				logEvent(this, "err", gssex);
			}
		if (mfService != null)
		{	return mfService.toHfsStylePath(path);
		}
		else return null;
	}		
	

	/**
	 * If putResourceBundles throws IOException, the remaining registrations in this try block are
	 * skipped and the error is only logged.
	 */
	public void build(WizardBuilderSupport support) {
	    support.putRequiredService("productService");
	    support.putRequiredService("fileService");
		try
	    {
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
			GSServiceManager.putClasses(support);
			support.putClass((osClass == null? (osClass = loadClass("com.bellano.util.OS")) : osClass).getName());
			// The Mac file utilities service is packaged only when the build itself runs on macOS.
			if(OS.isMacOSX())
				try
				{
	    				GSServiceManager.getServiceManager().putService((gsMacFileUtilsServiceClass == null? (gsMacFileUtilsServiceClass = loadClass("com.bellano.ishield.services.GSMacFileUtilsService")) : gsMacFileUtilsServiceClass).getName(), support); 
				}
				catch (GSServiceException gssex)
				{
					logEvent(this, "err", gssex);
				}
        }catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
		}
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that
	 * callers in field initializers need no try block.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
}
