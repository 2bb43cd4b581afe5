/*
 * Adds a unique <ID> element to the installed ProductVersion.xml. execute looks for the file in
 * the install location, then in its TeamworkServer folder, then in a Server Modules folder named
 * by the version from the "getmodulebimserverinformationwizardaction" bean. It stops quietly when
 * none of these exists. A new element is inserted before the closing </productversion> tag, and
 * the file rewritten, only when the file has no <ID> yet and does contain that tag.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetProductVersionXmlIDWizardAction extends WizardAction {

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;
		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetProductVersionXmlIDWizardAction (" + getBeanId() + ")");

		}

		String  productVersionXmlFilePath = resolveString("$P(absoluteInstallLocation)") + "/ProductVersion.xml";
		File productVersionXmlFile = new File(productVersionXmlFilePath);
		if (!productVersionXmlFile.exists())
			productVersionXmlFilePath = resolveString("$P(absoluteInstallLocation)") + "/TeamworkServer/ProductVersion.xml";
		productVersionXmlFile = new File(productVersionXmlFilePath);
		if (!productVersionXmlFile.exists()) {
			mywizard = getWizardTree().findWizardBean("getmodulebimserverinformationwizardaction");
			if (mywizard != null) {
				GetModuleBIMServerInformationWizardAction getModuleBIMServerInformationWizardAction = (GetModuleBIMServerInformationWizardAction) mywizard;
				productVersionXmlFilePath = resolveString("$P(absoluteInstallLocation)") + "/Server Modules/" + getModuleBIMServerInformationWizardAction.getVersionThousandForm() + "/TeamworkServer/ProductVersion.xml";
				productVersionXmlFile = new File(productVersionXmlFilePath);
				if (!productVersionXmlFile.exists())
					return;
			} else
				return;
		}

		String body = getXmlBody(productVersionXmlFilePath);

		// An empty body means the read failed or the file is empty; nothing is written in either
		// case.
		if (body.length() == 0) return;

		// The inserted line ends with CR LF, or with CR alone on Mac OS X.
		String enter = "\r\n";
		if (OS.isMacOSX())
			enter = "\r";

		// Skipping files that already contain <ID> keeps repeated runs from adding a second
		// element.
		if (body.indexOf("<ID>") == -1) {
			int pos = body.indexOf("</productversion>");
			if (pos != -1)
			{
				// create unique ID
				String GUID;
				MacAddressGUID macAddressGUID = new MacAddressGUID();

				GUID = macAddressGUID.getMacAddressGUID();
				// When the MAC address based value is empty, a random GUID is used instead.
				if (GUID.compareTo("") == 0) {
					RandomGUID id = new RandomGUID(false);
					GUID = id.toString();
				}

				// Off Mac OS X, a body ending "...</Version>\r\n</productversion>" becomes
				// "...</Version>\r\n  <ID>GUID</ID>\r\n</productversion>".
				body = body.substring(0, pos) + "  <ID>"+ GUID +"</ID>" + enter + body.substring(pos);
				writeXml(productVersionXmlFilePath, body);
			}
		}
	}

	/**
	 * Reads the file with the platform default charset; any IOException yields an empty string.
	 */
	private String getXmlBody(String path) {

		String temp = "";

		try {
			StringBuffer buffer = new StringBuffer();

			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
			in.close();

			temp = buffer.toString();
		}
		catch (java.io.IOException ex) {
			temp = "";
		}

		return temp;
	}

	/**
	 * Replaces the file with body, encoded in the platform default charset. IOExceptions are
	 * dropped.
	 */
	private void writeXml(String path, String body) {

		try {

			File dest = new File(path);
			FileOutputStream out = new FileOutputStream(dest);

			byte[] bytes = body.getBytes();

			out.write(bytes, 0, bytes.length);

			out.close();
		}
		catch (java.io.IOException ex) {
		}
	}

	/**
	 * Registers helper classes with the builder so that they are packaged with the wizard.
	 */
	public void build(WizardBuilderSupport support) {

        try {

			support.putClass(
				com.bellano.util.OS.class.getName()
			);

			support.putClass(
				com.bellano.ishield.RandomGUID.class.getName()
			);

			support.putClass(
				com.bellano.ishield.MacAddressGUID.class.getName()
			);

			support.putClass(
				com.bellano.ishield.GetModuleBIMServerInformationWizardAction.class.getName()
			);

        } catch (IOException ioex) {
			logEvent(this, "err", ioex);
        }
    }

}
