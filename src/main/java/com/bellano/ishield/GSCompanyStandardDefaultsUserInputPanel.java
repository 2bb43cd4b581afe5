/*
 * Wizard panel bean that asks whether company standard defaults exist and where they are. A
 * check-box field value of exactly "has" marks that they exist, and the directory field gives
 * their location. getCompanyStandardDefaultsLocation trims one trailing separator from that
 * location and probes each configured relative entry below it. It returns a path that depends on
 * the withDefaults flag and on whether any probe matched. build registers helper classes, the
 * product service and, on Mac OS X, a file-utility service, and it logs I/O or service failures
 * instead of throwing them.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.OS;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class GSCompanyStandardDefaultsUserInputPanel extends GSUserInputPanel {

	private String companyStandardDefaultsPaths[] = new String[] { };

	/**
	 * Always allows leaving the panel, with no input check.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		return true;
	}

	public void exited(WizardBeanEvent event) {
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService("productService");
		// A failing putClass skips the remaining registrations but is only logged; the inner try
		// logs a putClasses failure after the listed classes are already in.
		try {
			support.putClass("com.bellano.ishield.GSUserInputPanel");
			support.putClass("com.bellano.ishield.GSUserInputPanelSwingImpl");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanel$1");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$1");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$2");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$3");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$4");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$CheckListener");
			support.putClass("com.bellano.ishield.GSCompanyStandardDefaultsUserInputPanelSwingImpl$TextFieldListener");
			support.putClass(JMultiLineLabel.class.getName());
			try {
				GSServiceManager.putClasses(support);
				support.putClass(OS.class.getName());
				// The Mac file-utility service is added only when OS.isMacOSX() is true while
				// building, and a GSServiceException there is logged and ignored.
				if (OS.isMacOSX()) {
					try {
						GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), support);
					} catch (GSServiceException ex1) { logEvent(this, "err", ex1); }
				}
			} catch (IOException ex) { logEvent(this, "err", ex); }
		} catch (IOException ex) { logEvent(this, "err", ex); }
	}

	public String[] getCompanyStandardDefaultsPaths() {
		return companyStandardDefaultsPaths;
	}

	public void setCompanyStandardDefaultsPaths(String[] _companyStandardDefaultsPaths) {
		companyStandardDefaultsPaths = _companyStandardDefaultsPaths;
	}

	public boolean hasCompanyStandardDefaults() {
		// Exact, case-sensitive match on "has"; any other check-box value means no defaults.
		if (getCheckBoxField().getValue().compareTo("has") == 0) {
			return true;
		} else {
			return false;
		}
	}

	private UserInputField getCheckBoxField() {
		UserInputField[] fields = getFields();
		for (int i = 0; i < fields.length; i++) {
			// field type 7: check box
			if (fields[i].getType() == 7) {
				return fields[i];
			}
		}
		return null;
	}

	public String getCompanyStandardDefaultsLocation(boolean withDefaults) {
		// An unticked box yields an empty string before the directory field is read.
		if (getCheckBoxField().getValue().compareTo("has") != 0) {
			return "";
		}

		String companyStandardDefaultsLocation = getDirectoryField().getValue();
		// An empty directory value is returned as is, skipping the probe.
		if (companyStandardDefaultsLocation.length() == 0) {
			return companyStandardDefaultsLocation;
		}
		if (OS.isMacOSX()) {
			companyStandardDefaultsLocation = (!companyStandardDefaultsLocation.endsWith(":"))
												? companyStandardDefaultsLocation
												: companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1);
		} else {
			// Only one trailing separator is cut, so /opt/defs/ becomes /opt/defs.
			companyStandardDefaultsLocation = (!companyStandardDefaultsLocation.endsWith("\\") && !companyStandardDefaultsLocation.endsWith("/"))
												? companyStandardDefaultsLocation
												: companyStandardDefaultsLocation.substring(0, companyStandardDefaultsLocation.length() - 1);
		}

		File defFile;
		String defStr;
		String[] companyStandardDefaultsFiles = getCompanyStandardDefaultsPaths();
		boolean foundDirectoryWithFiles = false;

		for (int i = 0; i < companyStandardDefaultsFiles.length; i++) {
			int pos = companyStandardDefaultsFiles[i].indexOf("/*.");			// entry may be a directory with a file pattern
			if (pos == -1) {
				// A plain entry matches if the path exists after resolveString expands the joined
				// string.
				defStr = companyStandardDefaultsLocation + File.separator + companyStandardDefaultsFiles[i];
				defFile = new File(resolveString(defStr));
				if (defFile.exists()) {
					foundDirectoryWithFiles = true;
					break;
				}
			} else {
				defStr = companyStandardDefaultsLocation + File.separator + companyStandardDefaultsFiles[i].substring(0, pos);
				defFile = new File( resolveString(defStr) );
				if (defFile.exists() && defFile.isDirectory()) {
					FilenameFilter textFilter = new FilenameFilter() {
						public boolean accept(File dir, String fname) {
							return fname.toUpperCase().endsWith(".TPL");
						}
					};
					File[] files = defFile.listFiles(textFilter);
					// The first matching entry ends the search.
					if (files.length > 0) {
						foundDirectoryWithFiles = true;
						break;
					}
				}
			}
		}

		if (foundDirectoryWithFiles) {
			if (!withDefaults) {
				return companyStandardDefaultsLocation;
			} else {
				return companyStandardDefaultsLocation + File.separator + companyStandardDefaultsFiles[0].substring(0, companyStandardDefaultsFiles[0].indexOf('/'));
			}
		} else {
			if (withDefaults) {
				return companyStandardDefaultsLocation;
			} else {
				// Without matches the parent of the location is returned; a path with no "/" or
				// "\\" has none, and "" is returned.
				int pos = companyStandardDefaultsLocation.lastIndexOf('/');
				if (pos == -1) {
					pos = companyStandardDefaultsLocation.lastIndexOf('\\');
				}
				// Example: /opt/defs gives pos 4 and /opt, while /defs gives pos 0 and an empty
				// string.
				return companyStandardDefaultsLocation.substring(0, Math.max(pos, 0));
			}
		}
	}

	public UserInputField getDirectoryField() {
		// Returns the first field of type 5, or null when there is none.
		UserInputField[] fields = getFields();
		for (int i = 0; i < fields.length; i++) {
			// field type 5: directory
			if (fields[i].getType() == 5) {
				return fields[i];
			}
		}
		return null;
	}
}
