/*
 * Holds the settings of a wizard panel for a user name and license key, plus label texts and
 * flags, all exposed as bean properties. At build time it packages the license service classes and
 * two status icons into the archive. At run time entered() and exited() bracket the period the
 * panel is shown. exited() also asks the license service whether the stored key permits a recorded
 * installation, and keeps the answer for the getter.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSLicenseService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Wizard panel for entering the user name and license key.
 * 
 */
public class GSLicenseKeyInputPanel extends WizardPanel {
	/**
	 * These values are meant for m_licenseType, but setLicenseType stores any int without checking
	 * it against them.
	 */
	public static final int EDUCATIONAL = 1;
	public static final int TRIAL = 2;
	public static final int EVALUATION = 3;

	private boolean m_acceptAnySerialCountry;
	private boolean m_AddOn;
	private int m_licenseType;
	private int m_languageCode;
	private String m_userName;
	private String m_licenseKey;
	/**
	 * Refreshed only in exited(), so it is false until the panel is first left. After that it
	 * reflects the key as it stood at the last exit.
	 */
	private boolean m_licenseKeyAllowsRecordedInstallation;
	private boolean m_entered;

	private String m_nameLabel;
	private String m_licenseKeyLabel;
	private String m_infoLabel;
	private String m_selectedEducationalInfoLabel;
	private String m_selectedTrialInfoLabel;

	public boolean isAcceptAnySerialCountry() {
		return m_acceptAnySerialCountry;
	}
	public void setAcceptAnySerialCountry(boolean b) {
		m_acceptAnySerialCountry = b;
	}
	public boolean isAddOn() {
		return m_AddOn;
	}
	public void setAddOn(boolean addOn) {
		m_AddOn = addOn;
	}
	public int getLicenseType() {
		return m_licenseType;
	}
	public void setLicenseType(int licenseType) {
		m_licenseType = licenseType;
	}
	public int getLanguageCode() {
		return m_languageCode;
	}
	public void setLanguageCode(int languageCode) {
		m_languageCode = languageCode;
	}
	public String getUserName() {
		return m_userName;
	}
	public void setUserName(String name) {
		m_userName = name;
	}
	public String getLicenseKey() {
		return m_licenseKey;
	}
	public void setLicenseKey(String key) {
		m_licenseKey = key;
	}
	public boolean getLicenseKeyAllowsRecordedInstallation() {
		return m_licenseKeyAllowsRecordedInstallation;
	}
	public void setLicenseKeyAllowsRecordedInstallation(boolean b) {
		m_licenseKeyAllowsRecordedInstallation = b;
	}
	public String getNameLabel() {
		return m_nameLabel;
	}
	public void setNameLabel(String label) {
		m_nameLabel = label;
	}
	public String getLicenseKeyLabel() {
		return m_licenseKeyLabel;
	}
	public void setLicenseKeyLabel(String label) {
		m_licenseKeyLabel = label;
	}
	public String getInfoLabel() {
		return m_infoLabel;
	}
	public void setInfoLabel(String label) {
		m_infoLabel = label;
	}
	public String getSelectedEducationalInfoLabel() {
		return m_selectedEducationalInfoLabel;
	}
	public void setSelectedEducationalInfoLabel(String label) {
		m_selectedEducationalInfoLabel = label;
	}
	public String getSelectedTrialInfoLabel() {
		return m_selectedTrialInfoLabel;
	}
	public void setSelectedTrialInfoLabel(String label) {
		m_selectedTrialInfoLabel = label;
	}
	/**
	 * Service classes are put before the service itself. An IOException from putClasses skips
	 * registering the service entirely, while a failure to put the service is only logged.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			GSServiceManager.putClasses(support);
			try {
				GSServiceManager.getServiceManager().putService(
						GSLicenseService.NAME, support);
			} catch (GSServiceException e) {
				support.logEvent(this, "err", e);
			}
		} catch (IOException e) {
			logEvent(this, "err", e);
		}
		// Each icon is stored under its file name without the .gif suffix: validlicensekey.gif
		// becomes the key validlicensekey, which is the storedName a caller passes to getIconURL.
		String imagePath = resolveString("$A(IS_HOME)/images/Bellano/icons/validlicensekey.gif");
		String imageName = new File(imagePath).getName();
		imageName = imageName.replace(".gif", "");
		// A missing file is logged here, and the FileInputStream below then throws, so that icon
		// is skipped and the build carries on.
		if (!new File(imagePath).exists()) {
			support.logEvent(this, "err", "Image file '" + imagePath
					+ "' does not exist");
		}
		try {
			FileInputStream image = new FileInputStream(imagePath);
			support.putResource(image, imageName);
		} catch (Exception e) {
		}

		// The same steps as above, for the second icon.
		imagePath = resolveString("$A(IS_HOME)/images/Bellano/icons/notvalidlicensekey.gif");
		imageName = new File(imagePath).getName();
		imageName = imageName.replace(".gif", "");
		if (!new File(imagePath).exists()) {
			support.logEvent(this, "err", "Image file '" + imagePath
					+ "' does not exist");
		}
		try {
			FileInputStream image = new FileInputStream(imagePath);
			support.putResource(image, imageName);
		} catch (Exception e) {
		}
	}
	public boolean queryExit(WizardBeanEvent event) {
		if (m_licenseKeyAllowsRecordedInstallation) {
			return true;
		}
		return true;
	}
	/**
	 * True from the panel's entered until it is left.
	 */
	public boolean isEntered() {
		return m_entered;
	}
	public boolean entered(WizardBeanEvent event) {
		m_entered = true;
		return super.entered(event);
	}
	/**
	 * The service is looked up on every exit, so editing the key and leaving again recomputes the
	 * flag. If the lookup fails, the previous flag value is kept.
	 */
	public void exited(WizardBeanEvent event) {
		m_entered = false;
		GSLicenseService licService = null;
		try {
			licService = (GSLicenseService) GSServiceManager.getServiceManager()
					.getService(GSLicenseService.NAME, this);
		} catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}
		if (licService != null) {
			m_licenseKeyAllowsRecordedInstallation = licService
					.isLicenseKeyAllowsRecordedInstallation(m_licenseKey);
		}
	}
	/**
	 * Turns a lookup failure into null instead of an exception, so callers must check the URL
	 * before using it.
	 */
	protected URL getIconURL(String storedName) {
		URL u;
		try {
			u = getResource(storedName);
		} catch (IOException ex) {
			u = null;
		}
		return u;
	}
}
