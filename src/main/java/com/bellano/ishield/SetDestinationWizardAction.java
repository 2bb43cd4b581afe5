/*
 * Replays a recorded install location. execute reads the value recorded for
 * "absoluteInstallLocation" from the play file named by the "advancedlogcreatewizardaction" bean.
 * It writes that value as the installLocation property of the product tree's root bean, and then
 * logs it through "gslogall" if present. The location is set before the log line is written, and
 * the log shows the value even when it is empty.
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

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetDestinationWizardAction extends WizardAction
{
	public void execute(WizardBeanEvent event)
	{
		// A missing key or unreadable play file gives "", and that empty string is still stored as
		// the install location.
		String installLocation = getRecordedValue("absoluteInstallLocation");
		SetInstallLocation(installLocation);

GSLogAll        gsLogAll = null;

		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null )
		{
			gsLogAll = (GSLogAll) wizardBean;
		}
		if (gsLogAll != null) gsLogAll.log("SetDestinationWizardAction (" + getBeanId() + "): installLocation: " + installLocation);
	}

	/**
	 * Reads the whole play file as UTF-8 and finds the first occurrence of Key. It skips Key plus
	 * one separator character and returns the rest of that line. For example,
	 * "absoluteInstallLocation=/opt/app" gives "/opt/app". A missing key or an IOException returns
	 * "".
	 */
	private String getRecordedValue(String Key)
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			WizardBean  mywizard = this.getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
			String Path = advancedLogCreateWizardAction.getPlay();
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1)
			buffer.append((char)ch);
			in.close();
			String logFileBuffer = buffer.toString();
			int pos = logFileBuffer.indexOf(Key);
			if (pos == -1) return "";
			pos += Key.length();
			pos++;
			int posend = pos;
			while (posend < logFileBuffer.length() && logFileBuffer.charAt(posend) != '\n' && logFileBuffer.charAt(posend) != '\r')
			posend++;
			return logFileBuffer.substring(pos, posend);
		}
		catch (IOException ex)
		{
			return "";
		}
	}

	/**
	 * The root of the "/product.xml" tree is cast to Product, and its bean id selects the bean to
	 * update. On a ServiceException the install location stays unchanged.
	 */
	private void SetInstallLocation(String installLocation)
	{
	    try
	    {
			ProductService ps = (ProductService) getService("productService");

			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml", productID, "installLocation", installLocation);
		}
		catch (ServiceException e)
		{
		}
	}

	/**
	 * Registers productService, which SetInstallLocation needs at run time.
	 */
	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}
}
