/*
 * A Swing view for TextDisplayPanelBellano. initialize builds a SwingTextBellano holding the panel
 * text in HTML or plain mode and keeps the wizard's Back and Next buttons. entering adds this
 * object as a listener on both buttons and reloads the text. entered relabels Next and hooks the
 * editor pane so activated links open in a browser. On a click, actionPerformed runs the enabled
 * checks, on Next only, for a running BIM Server Manager or Revit add-in and stores the result in
 * the panel's canExit flag, which the panel's queryExit returns. On success it detaches the
 * listeners and restores the Next label.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacUtilsService;
import com.bellano.util.BrowserLauncher;
import com.bellano.util.OS;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class TextDisplayPanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl implements ActionListener, HyperlinkListener {

	private AWTWizardUI ui;

	/**
	 * Captured once on first entry, before any custom label is applied, so actionPerformed can put
	 * back the wizard's own label.
	 */
	private String originalNextButtonText = "";

	private JButton backButton;
	private JButton nextButton;

	private SwingTextBellano text = null;

	@Override
	public void entered(WizardBeanEvent ev) {
		if (originalNextButtonText.length() == 0) {
			originalNextButtonText = nextButton.getText();
		}
		if (getTDP().getNextButtonText().length() != 0) {
			nextButton.setText(resolveString(getTDP().getNextButtonText()));
		}

		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));

		// Removing first keeps a single registration when the panel is entered more than once.
		text.getEditorPane().removeHyperlinkListener(this);
		text.getEditorPane().addHyperlinkListener(this);
	}

	@Override
	public void entering(WizardBeanEvent ev) {
		// These listeners stay attached until a click leaves canExit true.
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		text.setText(getTDP().getTextImpl());

		GSLogAll gsLogAll = null;

		// Logging goes through the optional "gslogall" bean; without it nothing is logged.
		WizardBean myWizard = getPanel().getWizardTree().findWizardBean("gslogall");
		if (myWizard != null) {
			gsLogAll = (GSLogAll)myWizard;
		}

		if (gsLogAll != null) {
			gsLogAll.log("TextDisplayPanelBellanoSwingImpl entering (id:" + getPanel().getBeanId() + ")");
		}
	}

	private TextDisplayPanelBellano getTDP() {
		return (TextDisplayPanelBellano) getPanel();
	}

	@Override
	public void initialize(WizardBeanEvent ev) {
		super.initialize(ev);

		byte contentType;
		// Any content type other than HTML is shown as plain text.
		if (getTDP().getContentType() == TextDisplayPanelBellano.HTML_CONTENT_TYPE)
			contentType = SwingTextBellano.HTML;
		else
			contentType = SwingTextBellano.PLAIN_TEXT;

		text = new SwingTextBellano(getTDP().getTextImpl(), contentType, getTDP().isShowBorder());
		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(text, BorderLayout.CENTER);

		// The casts require an AWTWizardUI whose Back and Next controls are JButtons; any other UI
		// throws ClassCastException here.
		ui = (AWTWizardUI) ev.getUserInterface();
		backButton = (JButton) ui.getNavigationController().back();
		nextButton = (JButton) ui.getNavigationController().next();
	}

	@Override
	public void propertyChanged(String propertyName) {
		super.propertyChanged(propertyName);

		if (propertyName.equals("text")) {
			// Only a text change, and only while the source is the text property, refreshes the
			// view; file-backed text is loaded in initialize and entering.
			if (getTDP().getTextSource() == TextDisplayPanelBellano.TEXT_PROPERTY) {
				text.setText(getTDP().getTextImpl());
			}
		} 
	}

	/**
	 * canExit starts true and only a failed check on a Next click turns it false. A Back click
	 * therefore always ends with canExit true, the listeners removed and the label restored,
	 * though the wait cursor still flickers for each enabled check.
	 */
	public void actionPerformed(ActionEvent ae) {

		boolean canExit = true;

		if (getTDP().isCheckRunningBIMServerManagerOfBIMServer()) {
			startWaitCursor();
			if (ae.getSource() == nextButton) {
				if (!validateBIMServerManagerRunning()) {
					canExit = false;
				}
			}
			stopWaitCursor();
		}

		if (getTDP().isCheckRunningRevitAddIn()) {
			startWaitCursor();
			if (ae.getSource() == nextButton) {
				if (!validateRevitAddInRunning()) {
					canExit = false;
				}
			}
			stopWaitCursor();
		}

		getTDP().setCanExit(canExit);
		if (canExit) {
			backButton.removeActionListener(this);
			nextButton.removeActionListener(this);
			nextButton.setText(originalNextButtonText);
		}
	}

	/**
	 * Returns false, after showing a message, if the BIM Server Manager of any module looks to be
	 * running. The module list comes from the install action bean when one exists: a registered
	 * install gives the repair text, a suitable earlier build gives the update text, and otherwise
	 * it returns true. Failing that, the uninstall bean leads to every entry under "Server
	 * Modules". With neither bean, or no readable folder, it returns true.
	 */
	private boolean validateBIMServerManagerRunning() {

		String message = "";
		String[] modules = new String[0];

		WizardBean myWizard = getTDP().getWizardTree().findWizardBean("getmodulebimserverinformationwizardaction");
		if (myWizard != null) {

			// Check running Update/Repair BIM Server
			GetModuleBIMServerInformationWizardAction getModuleBIMServerInformationWizardAction = (GetModuleBIMServerInformationWizardAction)myWizard;

			if (getModuleBIMServerInformationWizardAction.getInstalledStatus().equals("installedRegistered") || getModuleBIMServerInformationWizardAction.getEarlierBuildFound().equals("suitable")) {

				modules = new String[1];
				modules[0] = getModuleBIMServerInformationWizardAction.getVersionThousandForm();
				if (getModuleBIMServerInformationWizardAction.getInstalledStatus().equals("installedRegistered")) {
					message = resolveString("$L(GR_Strings, BIMServerManagerRunning.repairMessage)");
				} else {
					message = resolveString("$L(GR_Strings, BIMServerManagerRunning.updateMessage)");
				}
			} else {
				return true;
			}

		} else {

			// Create modules array
			myWizard = getTDP().getWizardTree().findWizardBean("getmodulebimserverinformationuninstallwizardaction");
			if (myWizard != null) {

				// Check running Uninstall BIM Server
				String serverModulesFolderPath = resolveString("$P(absoluteInstallLocation)/Server Modules");

				File serverModulesFolder = new File(serverModulesFolderPath);
				File[] moduleFolders = serverModulesFolder.listFiles();

				if (moduleFolders == null) {
					return true;
				}

				modules = new String[moduleFolders.length];

				for (int i=0; i<moduleFolders.length; i++) {
					modules[i] = moduleFolders[i].getName();
				}

				message = resolveString("$L(GR_Strings, BIMServerManagerRunning.uninstallMessage)");

			} else {
				return true;
			}
		}

		boolean showMessage = false;

		// On macOS the bundle's executable is checked through GSMacUtilsService. If the service
		// cannot be obtained or the query throws IOException, that module counts as not running.
		if (OS.isMacOSX()) {

			for (int i=0; i<modules.length; i++) {
				String pathBIMServerManager = resolveString("$P(absoluteInstallLocation)/Server Modules/" + modules[i] + "/TeamworkServer/BIM Server Manager.app/Contents/MacOS/BIM Server Manager");
				File fileBIMServerManager = new File(pathBIMServerManager);

				if (fileBIMServerManager.exists()) {

					GSMacUtilsService muService = null;

					try {
						muService = (GSMacUtilsService)GSServiceManager.getServiceManager().getService(GSMacUtilsService.NAME, getPanel());
					}
					catch (GSServiceException gssex) {
					}

					try {
						if (muService != null) {
							if (muService.isAppRunning(pathBIMServerManager)) {
								showMessage = true;
							}
						}
					}
					catch (IOException ioex) {}
				}
			}

		} else {

			// The loop does not stop at the first hit; one running module among all of them is
			// enough to show the message.
			for (int i=0; i<modules.length; i++) {
				String pathBIMServerManager = resolveString("$P(absoluteInstallLocation)\\Server Modules\\" + modules[i] + "\\TeamworkServer\\BIM Server Manager.exe");
				if (new File(pathBIMServerManager).exists()) {
					File fileBIMServerManager = new File(pathBIMServerManager);
					if (fileBIMServerManager.exists()) {
						// a running executable cannot be opened for writing
						try {
							RandomAccessFile f = new RandomAccessFile(pathBIMServerManager, "rw");
							f.close();
						}
						catch (SecurityException ex) {
							showMessage = true;
						}
						catch (FileNotFoundException ex) {
							showMessage = true;
						}
						catch (IOException ex) {
							showMessage = true;
						}
					}
				}
			}

		}

		if (showMessage) {
			try {
				// The localized text uses <br> line breaks, which become newlines for the plain
				// message dialog.
				message = message.replaceAll("<br>", "\n");
				// The cursor is reset before the modal dialog so the user is not left with a wait
				// cursor while reading it.
				stopWaitCursor();
				getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
			}
			catch (ServiceException sex) {}

			return false;
		}

		return true;
	}

	/**
	 * Returns false, after showing a message, when the add-in's update-check file under the
	 * install location cannot be opened for read-write on Windows. On macOS, without the Revit
	 * information bean, or when the file is absent, it returns true.
	 */
	private boolean validateRevitAddInRunning() {

		String message = resolveString("$L(GR_Strings, CannotUpdateAddIn.message, $P(displayName))");

		if (!OS.isMacOSX()) {
			WizardBean wizardBean = getPanel().getWizardTree().findWizardBean("getrevitinformationwizardaction");
			if (wizardBean != null) {
				GetRevitInformationWizardAction getRevitInformationWizardAction = (GetRevitInformationWizardAction)wizardBean;

				String selectedLocation = resolveString("$P(absoluteInstallLocation)");
				String addInFile = selectedLocation + File.separator + getRevitInformationWizardAction.getUpdateCheckFile();

				boolean showMessage=false; 

				if (new File(addInFile).exists()) {
					File fileAddIn = new File(addInFile);
					if (fileAddIn.exists()) {
						try {
							RandomAccessFile f = new RandomAccessFile(addInFile, "rw");
							f.close();
						}
						catch (SecurityException ex) {
							showMessage = true;
						}
						catch (FileNotFoundException ex) {
							showMessage = true;
						}
						catch (IOException ex) {
							showMessage = true;
						}
					}
				}

				if (showMessage) {
					try {
						stopWaitCursor();
						getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
					}
					catch (ServiceException sex) {}

					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only a SwingWizardUI has a wait cursor; under other UIs this and stopWaitCursor do nothing.
	 */
	private void startWaitCursor() {
		if (getWizard().getUI() instanceof SwingWizardUI) {
			SwingWizardUI wizardUI = (SwingWizardUI)getWizard().getUI();
			wizardUI.setWaitCursor();
		}
	}

	private void stopWaitCursor() {
		if (getWizard().getUI() instanceof SwingWizardUI) {
			SwingWizardUI wizardUI = (SwingWizardUI)getWizard().getUI();
			wizardUI.setDefaultCursor();
		}
	}

	/**
	 * Declares the registry service and packs the base panel class, the BIM information action and
	 * the macOS utilities service into the installer; failures are logged and the build continues.
	 */
	public void build(WizardBuilderSupport builder) {
		super.build(builder);

		builder.putRequiredService("win32RegistryService");

		try {
			builder.putClass(GSDefaultSwingWizardPanelImpl.class.getName());
			builder.putClass(GetModuleBIMServerInformationWizardAction.class.getName());

			try {
				GSServiceManager.getServiceManager().putService(GSMacUtilsService.class.getName(), builder);
			}
			catch (GSServiceException gssex) {
				logEvent(this, "err", gssex);
			}

		} catch (IOException ioe ) {
			builder.logEvent(this, "err", ioe);
		} 
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only link activation opens the browser; enter and exit hover events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserLauncher.openURL(e.getURL().toString(), getPanel().getServices());
		}
	}

}
