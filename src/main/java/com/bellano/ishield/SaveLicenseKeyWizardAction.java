/*
 * Writes the license key, user name and language code entered in a GSLicenseKeyInputPanel to a
 * license file through GSLicenseService. The panel's bean id and the file name are bean properties
 * set through the accessors. execute builds the target path from them and the
 * absoluteInstallLocation property. build packs the service manager classes and the license
 * service into the installer, so execute can get the service at run time. If the service cannot be
 * obtained or the file cannot be written, the error is logged and nothing is saved.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSLicenseService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class SaveLicenseKeyWizardAction extends WizardAction
{

	/**
	 * Bean id of the input panel that holds the key. If no bean has this id, execute returns
	 * without saving.
	 */
	public String gsLicenseKeyInputPanelID;
	/**
	 * A name without '/' is placed under the install location. A name containing '/' is resolved
	 * on its own instead.
	 */
	public String licenseFileName;

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll)wizardBean;
		}
		 
		if (gsLogAll != null)
		{
			gsLogAll.log("SaveLicenseKeyWizardAction" + " (" + this.getBeanId() + ")");
		}	 
		GSLicenseService licenseService = null;
		try
		{
			// If the lookup fails, licenseService stays null and the rest of execute is skipped.
			licenseService = (GSLicenseService)GSServiceManager.getServiceManager().getService(GSLicenseService.class.getName(), this);
		}
		catch (GSServiceException gssex)
		{
			logEvent(this, "err", gssex);
		}
		if (licenseService != null)
		{
			WizardBean mywizard = getWizardTree().findWizardBean(this.gsLicenseKeyInputPanelID);

			if (mywizard == null)
			{
				return;
			}	
			
			GSLicenseKeyInputPanel licenseInputPanel = (GSLicenseKeyInputPanel)mywizard;

			try
			{
				// Example: a licenseFileName of lic.txt with an install location of /opt/app gives
				// /opt/app/lic.txt, while /etc/app/lic.txt replaces the whole path.
				String path = this.resolveString("$P(absoluteInstallLocation)");
				path = path + "/" + this.licenseFileName;

				// a file name containing a path is resolved on its own
				if (this.licenseFileName.indexOf("/") != -1)
				{
					path = this.resolveString(licenseFileName);
				}

				// The panel's values are read at this moment, so whatever the panel holds when the
				// action runs is what gets saved.
				licenseService.saveLicenseKey(licenseInputPanel.getLicenseKey(), licenseInputPanel.getUserName(), licenseInputPanel.getLanguageCode(), path);
				if (gsLogAll != null)
				{
					gsLogAll.log("SaveLicenseKeyWizardAction" + " (" + this.getBeanId() + ")" + ": path: " + path);
				}	 
			} catch (IOException ioex)
			{
				logEvent(this, "err", ioex);
			}
		}
	}

	public String getGsLicenseKeyInputPanelID()
	{
		return this.gsLicenseKeyInputPanelID;
	}

	public void setGsLicenseKeyInputPanelID(String gsLicenseKeyInputPanelID)
	{
		this.gsLicenseKeyInputPanelID = gsLicenseKeyInputPanelID;
	}

	public String getLicenseFileName()
	{
		return this.licenseFileName;
	}

	public void setLicenseFileName(String licenseFileName)
	{
		this.licenseFileName = licenseFileName;
	}

	public void build(WizardBuilderSupport support)
	{
		try
		{
			// If putClasses throws an IOException, the license service is never added to the
			// build.
			GSServiceManager.putClasses( support);
			try
			{
				GSServiceManager.getServiceManager().putService(GSLicenseService.class.getName(), support);
			}
			catch (GSServiceException gssex)
			{
				logEvent(this, "err", gssex);
			}
		}
		catch (IOException ioex)
		{
			logEvent(this, "err", ioex);
		}
	}
}
