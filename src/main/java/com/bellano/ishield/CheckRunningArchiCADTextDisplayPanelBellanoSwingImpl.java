/*
 * Shows a text page in an install wizard and, when Next is pressed, keeps the user on the page
 * unless the install location passes two checks: it must be writable, and ArchiCAD must not be
 * running from it. initialize builds the text component and takes the Back and Next buttons from
 * the navigation controller. entering registers this object on both buttons and reloads the text,
 * and entered swaps in a custom Next label. actionPerformed runs the checks, hands the outcome to
 * the panel through setCanExit, and on success unregisters the listeners and restores the label.
 * build registers the panel class and both Mac helper services with the builder.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.ishield.services.GSMacUtilsService;
import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JButton;

public class CheckRunningArchiCADTextDisplayPanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl
	implements ActionListener							/* to check if ArchiCAD is Running */
{

	/**
	 * Set in initialize from the event's user interface and used there only to reach the
	 * navigation controller.
	 */
	private AWTWizardUI ui;
	/**
	 * An empty string means the label has not been captured yet; entered fills it once, and
	 * actionPerformed writes it back when the page may be left.
	 */
	private String originalNextButtonText = "";
	/**
	 * Both buttons come from the navigation controller in initialize; this object listens on them
	 * only between entering and a successful actionPerformed.
	 */
	private JButton backButton;
	private JButton nextButton;
	/**
	 * Stays null until initialize runs, so entering and propertyChanged rely on initialize having
	 * been called first.
	 */
	private SwingTextBellano text = null;

	public void entered(WizardBeanEvent event)
	{
		// Captured only on the first entry, so a later visit cannot record the custom label as the
		// original.
		if (originalNextButtonText.length() == 0)
		{
			originalNextButtonText = nextButton.getText();
		}

		// An empty custom label leaves the wizard's default Next text in place.
		if (getTDP().getNextButtonText().length() != 0)
		{
			nextButton.setText(resolveString(getTDP().getNextButtonText()));
		}

		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));
	}

	public void entering(WizardBeanEvent event)
	{
		// Registered on every entry; a failed check leaves them registered, and the removals in
		// actionPerformed run only once the page may be exited.
		backButton.addActionListener(this);
		nextButton.addActionListener(this);

		text.setText(getTDP().getTextImpl());

		GSLogAll gsLogAll = null;
		// Logging is optional: when the wizard tree has no bean with id gslogall, nothing is
		// logged.
		WizardBean wizardBean = getPanel().getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null)
		{
			gsLogAll = (GSLogAll) wizardBean;
		}

		if (gsLogAll != null)
		{
			gsLogAll.log("CheckRunningArchiCADTextDisplayPanelBellano entering (id:" + getPanel().getBeanId() + ")");
		}
	}

	private CheckRunningArchiCADTextDisplayPanelBellano getTDP()
	{
		// Returns the same cast as getCheckRunningArchiCADPanel.
		return (CheckRunningArchiCADTextDisplayPanelBellano) getPanel();
	}

	public void initialize(WizardBeanEvent event)
	{
		super.initialize(event);

		byte textType;

		// content type 2 is shown with text type 1, anything else with text type 2
		if (getTDP().getContentType() == 2)
			textType = SwingTextBellano.HTML;
		else
			textType = SwingTextBellano.PLAIN_TEXT;

		// Built from the panel's current text, the chosen text type and the panel's border flag.
		text = new SwingTextBellano(getTDP().getTextImpl(), textType, getTDP().isShowBorder());

		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));

		// BorderLayout CENTER makes the text fill the whole content pane.
		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(text, java.awt.BorderLayout.CENTER);

		ui = (AWTWizardUI) event.getUserInterface();

		// The casts to JButton expect the navigation controller to return Swing buttons.
		backButton = (JButton) ui.getNavigationController().back();
		nextButton = (JButton) ui.getNavigationController().next();
	}

	/**
	 * Fires when a property value changes.
	 */
	public void propertyChanged(String propertyName)
	{
		super.propertyChanged(propertyName);

		// Only text source 1 reloads the text on a change of the text property; other sources keep
		// what was set in entering.
		if (propertyName.equals("text") && getTDP().getTextSource() == 1)
			text.setText(getTDP().getTextImpl());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Starts as true, so Back and any source other than Next always let the page exit without
		// running any check.
		boolean toHandle = true;

		startWaitCursor();
		if (e.getSource() == nextButton)
		{
			// The destination is checked first, and the ArchiCAD check runs only if it passes, so
			// one click shows at most one error dialog.
			if (validateDestination())
			{
				if (!validateArchiCADRunning())
				{
					toHandle = false;
				}
			}
			else
			{
				toHandle = false;
			}
		}
		// Each validation method also stops the wait cursor before showing a dialog, so the dialog
		// never appears under a wait cursor.
		stopWaitCursor();

		getTDP().setCanExit(toHandle);

		// On success the listeners are removed and the original label comes back, so later pages
		// see the default Next button.
		if (toHandle)
		{
			backButton.removeActionListener(this);
			nextButton.removeActionListener(this);
			nextButton.setText(originalNextButtonText);
		}
	}

	private String GetProductID()
	{
		try
		{
			// Reads the product tree from /product.xml and returns the bean id of its root. On a
			// ServiceException the empty string is returned, and the caller then resolves the
			// version property with an empty id.
			ProductService ps = (ProductService) getCheckRunningArchiCADPanel().getServices().getService(
				"productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();
			return productID;
		}
		catch (ServiceException e)
		{
		}
		return "";
	}

	/**
	 * Checks whether ArchiCAD is running from the install location and shows
	 * an error message if so.
	 *
	 * @return True if ArchiCAD is not running; false otherwise
	 */
	private boolean validateArchiCADRunning()
	{
		boolean showMessage = false;

		// On macOS the expected binary is built from the major version; for example, major 13
		// gives "<install>/ArchiCAD 13.app/Contents/MacOS/ArchiCAD".
		if (OS.isMacOSX())
		{
			String productID = GetProductID();
			String productMajor = resolveString("$P(" + productID + ".key.version.major)");
			String pathArchiCAD = resolveString("$P(absoluteInstallLocation)/ArchiCAD " + productMajor
				+ ".app/Contents/MacOS/ArchiCAD");
			if (!new java.io.File(pathArchiCAD).exists())
			{
				// fall back to an "ArchiCAD SE <year>.app" bundle of 2010 or later
				java.io.File installLocationFile = new java.io.File(resolveString("$P(absoluteInstallLocation)"));
				if (installLocationFile.exists())
				{
					java.io.File[] files = installLocationFile.listFiles();
					for (int i = 0; i < files.length; i++)
					{
						String name = files[i].getName();
						if (name.startsWith("ArchiCAD SE ") && name.endsWith(".app"))
						{
							// "ArchiCAD SE " has 12 characters and ".app" has 4. For example,
							// "ArchiCAD SE 2011.app" yields "2011", which parses to 2011 and is
							// taken; "ArchiCAD SE 2009.app" and non-numeric years (parsed as 0)
							// are skipped. The first match in listing order wins.
							String yearString = name.substring(12, name.length() - 4);
							if (yearString.length() == 4)
							{
								int year = 0;
								try
								{
									year = Integer.parseInt(yearString);
								}
								catch (NumberFormatException numberFormatException)
								{
									year = 0;
								}
								if (year >= 2010)
								{
									pathArchiCAD = files[i].getAbsolutePath() + "/Contents/MacOS/ArchiCAD";
									break;
								}
							}
						}
					}
				}
			}

			// If the service cannot be obtained, or isAppRunning throws IOException, showMessage
			// stays false and the check passes.
			GSMacUtilsService muService = null;
			try
			{
				muService = (GSMacUtilsService) GSServiceManager.getServiceManager().getService(
					GSMacUtilsService.NAME,
					getPanel());
			}
			catch (GSServiceException gsServiceException)
			{
			}
			try
			{
				if (muService != null && muService.isAppRunning(pathArchiCAD))
				{
					showMessage = true;
				}
			}
			catch (IOException ioException)
			{
			}
		}
		else
		{
			// a running ArchiCAD.exe cannot be opened for writing
			String pathArchiCAD = resolveString("$P(absoluteInstallLocation)\\ArchiCAD.exe");
			java.io.File fileArchiCAD = new java.io.File(pathArchiCAD);
			// A missing ArchiCAD.exe counts as not running.
			if (fileArchiCAD.exists())
			{
				try
				{
					// Opening for read-write and closing at once changes nothing. Each of the
					// three caught exceptions is treated as the program running.
					java.io.RandomAccessFile f = new java.io.RandomAccessFile(pathArchiCAD, "rw");
					f.close();
				}
				catch (SecurityException ex)
				{
					showMessage = true;
				}
				catch (FileNotFoundException ex)
				{
					// File exists but cannot be opened in r/w mode.
					showMessage = true;
				}
				catch (IOException ex)
				{
					// Error occurred while reading or writing data
					showMessage = true;
				}
			}
		}
		if (showMessage)
		{
			String message;
			if (OS.isMacOSX())
			{
				// On macOS the install location in the message is given as an HFS-style path.
				String pathHfs = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
				message = resolveString("$L(GR_Strings, CheckRunningACSummaryPanel.message, " + pathHfs + ")");
			}
			else
			{
				message = resolveString("$L(GR_Strings, CheckRunningACSummaryPanel.message, $P(absoluteInstallLocation))");
			}

			try
			{
				// The dialog is shown after the cursor reset; a ServiceException from the dialog
				// is ignored, and the method still returns false.
				stopWaitCursor();
				getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message,
					4);
			}
			catch (ServiceException serviceException)
			{
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	private CheckRunningArchiCADTextDisplayPanelBellano getCheckRunningArchiCADPanel()
	{
		return (CheckRunningArchiCADTextDisplayPanelBellano) getPanel();
	}

	/**
	 * Verifies the proposed install directory.
	 * @return Whether the proposed destination directory is appropriate or not
	 */
	private boolean validateDestination()
	{
		// Flow: validateFileName throws a ServiceException for an unusable name, which the catch
		// below turns into a dialog. Next, the location or its missing parents must be creatable.
		// Finally, an existing location must be writable in all its subdirectories.
		String absoluteInstallLocation = resolveString("$P(absoluteInstallLocation)");

		try
		{
			FileService fileService =
				(FileService) getCheckRunningArchiCADPanel().getServices().getService("fileService");

			fileService.validateFileName(absoluteInstallLocation);
			if (isDirectoryWritable(fileService, absoluteInstallLocation))
			{
				// A location that does not exist yet passes here, because isDirectoryWritable has
				// already created and removed it.
				if (!fileService.fileExists(absoluteInstallLocation)
					|| isDirectoryWritableRecursive(fileService, absoluteInstallLocation))
				{
					return true;
				}
				else
				{
					// display message

					String message;
					if (OS.isMacOSX())
					{
						String pathHfs = toHfsStylePath(resolveString("$P(absoluteInstallLocation)"));
						message =
							resolveString("$L(GR_Strings, HotfixSummaryPanel.cannotAccessFolder, $P(displayName), "
								+ pathHfs + ")");
					}
					else
					{
						message =
							resolveString("$L(GR_Strings, HotfixSummaryPanel.cannotAccessFolder, $P(displayName), $P(absoluteInstallLocation))");
					}
					stopWaitCursor();
					showErrorMessage(resolveString(getWizard().getTitle()), message);
					return false;
				}
			}
			else
			{
				stopWaitCursor();
				showLocalizedErrorMessage(
					"com.installshield.product.i18n.ProductResources",
					"DestinationPanel.destinationDirectory",
					"notWritable",
					new String[] { absoluteInstallLocation });
				return false;
			}
		}
		catch (ServiceException sex)
		{
			stopWaitCursor();
			// Shows the service's own message, titled with the localized destination-directory
			// label.
			showErrorMessage(LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"DestinationPanel.destinationDirectory"), sex.getMessage());
			return false;
		}
	}

	/**
	 * Checks whether the file system allows create/delete operations on the
	 * directory and all its parent directories.
	 *
	 * @param fileService
	 * @param directory
	 *            Directory/file that will be checked
	 * @return True if file system allows operations; false otherwise
	 */
	private boolean isDirectoryWritable(FileService fileService, String directory)
	{
		try
		{
			// An existing directory must itself be writable; otherwise the IOException below turns
			// into a logged warning and false.
			if (fileService.fileExists(directory))
			{
				if (!fileService.isDirectoryWritable(directory))
				{
					throw new IOException("Directory exists and its read-only");
				}
			}

			ArrayList create = new ArrayList();
			ArrayList delete = new ArrayList();

			// Collects each missing directory from the target upward until an existing ancestor is
			// found or getParent returns null. For example, with /a existing and target /a/b/c,
			// create becomes [/a/b/c, /a/b].
			for (String dir = directory; dir != null; dir = fileService.getParent(dir))
			{
				if (fileService.fileExists(dir))
				{
					break;
				}

				create.add(dir);
			}

			// Reversed so that parents are created before children, here /a/b and then /a/b/c.
			Collections.reverse(create);

			for (Iterator ci = create.iterator(); ci.hasNext();)
			{
				String dir = (String) ci.next();
				fileService.createDirectory(dir);

				delete.add(dir);
			}

			// Deleted child-first, so each directory is empty when it is removed and the created
			// tree is undone.
			Collections.reverse(delete);
			for (Iterator di = delete.iterator(); di.hasNext();)
			{
				fileService.deleteDirectory((String) di.next());
			}

			return true;
		}
		catch (ServiceException sex)
		{
			// Failures are logged as warnings, and the method reports the location as not
			// writable.
			logEvent(this, "wrn", sex.getMessage());
		}
		catch (IOException ioex)
		{
			logEvent(this, "wrn", ioex.getMessage());
		}

		return false;
	}

	/**
	 * Checks whether the file system allows write operations within
	 * <code>directorypath</code> directory and its subdirectories.
	 *
	 * @param fileService
	 * @param directorypath
	 *            Path of directory that will be checked
	 * @return Returns whether the file system allows write operations within
	 *         <code>directorypath</code> directory and its subdirectories.
	 */
	private boolean isDirectoryWritableRecursive(FileService fileService, String directorypath)
	{
		try
		{
			java.io.File directory = new java.io.File(directorypath);
			// Checks the directory itself before its contents.
			if (!fileService.isDirectoryWritable(directory.getAbsolutePath()))
			{
				return false;
			}

			java.io.File[] files = directory.listFiles();

			// listFiles returns null when the path is not a directory or cannot be read, and that
			// counts as not writable.
			if (files == null)
			{
				return false;
			}

			int length = files.length;
			// An empty directory falls through to the final true; plain files inside are not
			// checked, only subdirectories.
			if (length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())
					{
						// symbolic links should not be checked recursively
						boolean isSymbolicLink = isSymbolicLinkFile(files[i]);
						if (isSymbolicLink)
						{
							continue;
						}

						if (!isDirectoryWritableRecursive(fileService, files[i].getAbsolutePath()))
						{
							return false;
						}
					}
				}

				return true;
			}
		}
		catch (ServiceException sex)
		{
			return false;
		}

		return true;
	}

	private boolean isSymbolicLinkFile(final java.io.File file)
	{
		if (OS.isMacOSX())
		{
			return isSymbolicLinkFileMac(file);
		}
		else
		{
			return false;
		}
	}

	private boolean isSymbolicLinkFileMac(final java.io.File file)
	{
		try
		{
			GSMacFileUtilsService mfService =
				(GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(
					GSMacFileUtilsService.NAME,
					getPanel());
			// A missing service or a lookup failure treats the file as an ordinary directory.
			if (mfService == null)
			{
				return false;
			}
			return mfService.isSymbolicLink(file.getAbsolutePath());
		}
		catch (GSServiceException gsServiceException)
		{
			return false;
		}
	}

	private String toHfsStylePath(String path)
	{
		// Returns null when the Mac file service is unavailable, after logging the lookup error.
		GSMacFileUtilsService mfService = null;
		try
		{
			mfService =
				(GSMacFileUtilsService) GSServiceManager.getServiceManager().getService(
					GSMacFileUtilsService.NAME,
					getPanel());
		}
		catch (GSServiceException gsServiceException)
		{
			logEvent(this, "err", gsServiceException);
		}
		if (mfService != null)
		{
			return mfService.toHfsStylePath(path);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Shows an error message with the specified title and text.
	 *
	 * @param title
	 * @param message
	 */
	private void showErrorMessage(String title, String message)
	{
		try
		{
			getWizard().getServices().displayUserMessage(title, message, 4);
		}
		catch (ServiceException sex)
		{
			// A failure to show the dialog becomes an Error, which the callers' ServiceException
			// handlers do not catch.
			throw new Error("Failed to show error message.");
		}
	}

	/**
	 * Shows localized error message based on the specified parameters.
	 *
	 * @param bundle
	 * @param title
	 * @param message
	 * @param messageArguments
	 */
	private void showLocalizedErrorMessage(String bundle, String title, String message, String[] messageArguments)
	{
		try
		{
			// The title and the message are both resolved from the same bundle, and the message is
			// filled in with messageArguments.
			getWizard().getServices().displayUserMessage(
				LocalizedStringResolver.resolve(bundle, title),
				LocalizedStringResolver.resolve(bundle, message, messageArguments),
				4);
		}
		catch (ServiceException sex)
		{
			throw new Error("Failed to show error message.");
		}
	}

	/**
	 * Sets Wait cursor on installation wizard user interface.
	 */
	private void startWaitCursor()
	{
		// Does nothing unless the wizard UI is a SwingWizardUI; stopWaitCursor follows the same
		// rule.
		if (getWizard().getUI() instanceof SwingWizardUI)
		{
			SwingWizardUI wizardUI = (SwingWizardUI) getWizard().getUI();
			wizardUI.setWaitCursor();
		}
	}

	/**
	 * Sets Default cursor on installation wizard user interface.
	 */
	private void stopWaitCursor()
	{
		if (getWizard().getUI() instanceof SwingWizardUI)
		{
			SwingWizardUI wizardUI = (SwingWizardUI) getWizard().getUI();
			wizardUI.setDefaultCursor();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.bellano.ishield.GSDefaultSwingWizardPanelImpl#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	@Override
	public void build(WizardBuilderSupport support)
	{
		// At build time, records the panel base class and puts both Mac services into the builder
		// so they can be looked up at run time. Service errors are logged with err, and
		// IOException from putClass is logged through the builder support.
		super.build(support);
		try
		{
			support.putClass((gsDefaultSwingWizardPanelImplClass == null
				? (gsDefaultSwingWizardPanelImplClass =
					loadClass("com.bellano.ishield.GSDefaultSwingWizardPanelImpl"))
				: gsDefaultSwingWizardPanelImplClass).getName());

			try
			{
				GSServiceManager.getServiceManager().putService(
					(gsMacFileUtilsServiceClass == null
						? (gsMacFileUtilsServiceClass =
							loadClass("com.bellano.ishield.services.GSMacFileUtilsService"))
						: gsMacFileUtilsServiceClass).getName(),
					support);
				GSServiceManager.getServiceManager().putService(
					(gsMacUtilsServiceClass == null
						? (gsMacUtilsServiceClass = loadClass("com.bellano.ishield.services.GSMacUtilsService"))
						: gsMacUtilsServiceClass).getName(),
					support);
			}
			catch (GSServiceException gsServiceException)
			{
				logEvent(this, "err", gsServiceException);
			}
		}
		catch (IOException ioException)
		{
			support.logEvent(this, "err", ioException);
		}
	}

	/**
	 * Class caches filled lazily by build through loadClass; each class is loaded at most once per
	 * run, as long as no load fails.
	 */
	static Class gsDefaultSwingWizardPanelImplClass;
	static Class gsMacFileUtilsServiceClass;
	static Class gsMacUtilsServiceClass;

	static Class loadClass(String className)
	{
		try
		{
			// ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so build's
			// catch blocks do not handle it.
			return Class.forName(className);
		}
		catch (ClassNotFoundException classNotFoundException)
		{
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}

}
