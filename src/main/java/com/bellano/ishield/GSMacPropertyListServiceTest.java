/*
 * Product action that tests the property list service. At build time it registers the service
 * manager's classes and the property list service with the build. At install time it looks up the
 * service, opens the configured property list file and shows the configured property's value in a
 * dialog. Each failure is logged as an "err" event and ends the step quietly instead of throwing.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;

import java.io.IOException;

import javax.swing.JOptionPane;

public class GSMacPropertyListServiceTest
	extends ProductAction
{

	//
	// Properties.
	//

	public String getPropertyListFile()
	{
		return m_propertyListFile;
	}

	public void setPropertyListFile(String propertyListFile)
	{
		m_propertyListFile = propertyListFile;
	}

	public String getPropertyToGet()
	{
		return m_propertyToGet;
	}

	public void setPropertyToGet(String propertyToGet)
	{
		m_propertyToGet = propertyToGet;
	}


	//
	// ProductAction operations.
	//

	public void build(ProductBuilderSupport support)
	{
		try {
			// An IOException here skips the service registration, while a failure in that
			// registration is logged without affecting the classes already added.
			GSServiceManager.putClasses(support);
			try {
				GSServiceManager.getServiceManager().putService(
						GSMacPropertyListService.NAME, support);
			} catch (GSServiceException gssex) {
				support.logEvent(this, "err", gssex);
			}
		} catch (IOException ioex) {
			support.logEvent(this, "err", ioex);
		}
	}

	public void install(ProductActionSupport support) throws ProductException
	{
		GSMacPropertyListService mplService = null;

		try {
			mplService  = (GSMacPropertyListService)GSServiceManager.
				getServiceManager().getService(
						GSMacPropertyListService.NAME, this, support);
		} catch (GSServiceException gssex) {
			support.logEvent(this, "err", gssex);
		}
		// Null when the lookup failed, so nothing more is attempted.
		if (mplService != null) {
			GSMacPropertyList propertyList = null;

			try {
				propertyList = mplService.openPropertyList(m_propertyListFile);
			} catch (IOException ioex) {
				support.logEvent(this, "err", ioex);
			}
			if (propertyList != null) {
				// A null parent makes Swing show the dialog over a default frame.
				JOptionPane.showMessageDialog(
						null, propertyList.getProperty(m_propertyToGet));
			}
		}
	}

	private String m_propertyListFile;
	private String m_propertyToGet;
}
