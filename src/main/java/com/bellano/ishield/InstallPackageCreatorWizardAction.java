/*
 * Builds an installer package as a wizard action: at build time it packs the files of an app
 * bundle folder as wizard resources and records their archive paths and attribute bits in two
 * index-matched string arrays. At run time execute first calls initialize, which reads the package
 * location from a user input panel and unpacks those resources into a bundle named from product
 * data. initialize then gathers every file beside the running installer, plus an optional company
 * defaults folder, into three lists and a byte total. A ThreadCopy copies the gathered files into
 * the bundle's Contents folder while execute polls progress every 250 ms. The two threads share
 * the lists, the byte counter and the suspended and canceled flags, and on cancel the whole bundle
 * is deleted.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.CancelableWizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.UserInputField;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InstallPackageCreatorWizardAction extends CancelableWizardAction {
	/**
	 * Folder under IS_HOME/Programs whose contents build packs as resources and initialize later
	 * unpacks under a computed bundle name.
	 */
	public static final String ARCHICADINSTALLERAPP = "ArchiCAD Installer.app";

	private String description = "";
	private String description2 = "";
	/**
	 * Total byte size of all files gathered by collectFiles, used as the 100% mark of the progress
	 * bar.
	 */
	private long full;
	/**
	 * Bytes copied so far; only the copy thread adds to it, through setCurrent, while execute
	 * reads it for progress.
	 */
	private long current;
	/**
	 * fullPaths, relativePaths and attributes are filled by collectFiles and read by ThreadCopy
	 * with one shared index per file.
	 */
	private ArrayList fullPaths;
	private ArrayList relativePaths;
	private ArrayList attributes;
	/**
	 * Holds the package location until initialize appends the bundle name and "/Contents", after
	 * which it is the root that the relative paths are appended to.
	 */
	private String destinationFolder = "";
	/**
	 * Both flags are written by execute and read by the copy thread between files and between copy
	 * chunks.
	 */
	private boolean suspended;
	private boolean canceled;

	/**
	 * Filled only while build runs, then turned into the two string array properties.
	 */
	private ArrayList installerAppFiles;
	private ArrayList installerAppFilesAttributes;

	/**
	 * Empty by default, so initialize unpacks nothing unless build or the setter supplied entries.
	 */
	private String[] installerAppFilesStringArray = new String[0];
	private String[] installerAppFilesAttributesStringArray = new String[0];

	public void execute(WizardBeanEvent event) {
		initialize();
		ThreadCopy threadCopy = null;
		try {
			getState().setStatusDescription(resolveString(description));
			getState().setStatusDetail(resolveString(description2));
			// The thread reads this action's lists and flags directly, so initialize must have
			// filled them before it starts.
			threadCopy = new ThreadCopy(this);
			if (threadCopy != null) {
				threadCopy.start();

				// The loop ends when the copy thread's byte count reaches the total gathered
				// by collectFiles or when the copy thread has ended, so a file that is skipped or
				// copies short (IOException logged in copyFile) does not keep it polling.
				while (getCurrent() < full && threadCopy.isAlive()) {
					// A suspend is only honoured by the copy thread once the file it is copying is
					// finished.
					suspended = getState().isSuspended();
					checkCanceled();

					getState().setPercentComplete(getCurrent(), full);
					synchronized (this) {
						try {
							// Works as a 250 ms pause between progress updates.
							wait(250);
						} catch (InterruptedException interruptedEx) {
							throw new Error();
						}
					}
				}
			}
		} catch (WizardException wizardEx) {
			// 501: the wizard signalled a cancel
			if (wizardEx.getErrorCode() == 501) {
				canceled = true;
				suspended = false;
			}
		}

		// Forces the bar to 100% even when the loop ended early because files were skipped.
		getState().setPercentComplete(full, full);
		if (canceled) {
			// The copy thread stops at its next check of canceled; it is waited for, so that it
			// writes nothing into the package after the delete.
			try {
				if (threadCopy != null)
					threadCopy.join();
			} catch (InterruptedException interruptedEx) {
				throw new Error();
			}
			// Trims "/Contents", so the whole bundle is removed: "/Pkg/Setup12 ENG
			// 3001.app/Contents" leads to deleting "/Pkg/Setup12 ENG 3001.app".
			int pos = destinationFolder.lastIndexOf('/');
			DeleteCreatedPackage(destinationFolder.substring(0, pos));
			getWizard().exit(0);
		}
	}

	/**
	 * Removes the given folder and everything below it.
	 */
	private void DeleteCreatedPackage(String path) {
		DeleteSubSubDir(path);
	}

	/**
	 * Works depth first, because File.delete only removes a directory once it is empty, so the
	 * children are deleted before the folder itself.
	 */
	private void DeleteSubSubDir(String path) {
		File folder = new File(path);
		int length = folder.listFiles().length;
		if (length > 0) {
			File[] files = folder.listFiles();
			for (int i = 0; i < length; i++) {
				if (files[i].isDirectory())
					DeleteSubSubDir(path + '/' + files[i].getName());
				files[i].delete();
			}
		}
		folder.delete();
	}

	/**
	 * Walks path recursively and, for each regular file, adds its size to full and records its
	 * absolute path, its attributes and its path relative to rootPath. Because rootPath stays
	 * fixed through the recursion, a file "/Src/a/b.txt" under root "/Src" is recorded as
	 * "/a/b.txt".
	 */
	private void collectFiles(String path, String rootPath) {
		File folder = new File(path);
		int length = folder.listFiles().length;
		File[] listFilesFolders = folder.listFiles();
		for (int i = 0; i < length; i++) {
			// Finder metadata names are skipped case-insensitively, so neither their size nor
			// their files reach the package.
			if (listFilesFolders[i].getName().compareToIgnoreCase(".Trashes") != 0
					&& listFilesFolders[i].getName().compareToIgnoreCase(
							".DS_Store") != 0
					&& listFilesFolders[i].getName().compareToIgnoreCase(
							"Desktop DB") != 0
					&& listFilesFolders[i].getName().compareToIgnoreCase(
							"Desktop DF") != 0) {
				if (listFilesFolders[i].isDirectory()) {
					collectFiles(path + '/' + listFilesFolders[i].getName(),
							rootPath);
				} else {
					full += listFilesFolders[i].length();
					fullPaths.add(listFilesFolders[i].getAbsolutePath());
					try {
						FileAttributes attribute = getFileAttributes(listFilesFolders[i]);
						attributes.add(attribute);
						relativePaths.add(listFilesFolders[i]
								.getAbsolutePath().substring(
										rootPath.length()));
					} catch (IOException ioe) {
					}
				}
			}
		}
	}

	/**
	 * Must run before the copy thread starts; it resets the flags, unpacks the bundle skeleton,
	 * and builds the copy lists and byte total.
	 */
	private void initialize() {
		suspended = false;
		canceled = false;
		
		// Get the destination folder's name from the
		// "InstallPackageLocationUserInputPanel" GUI.
		WizardBean mywizard = getWizardTree().findWizardBean(
				"installpackagelocationuserinputpanel");
		GSUserInputPanel installPackageLocationUserInputPanel = (GSUserInputPanel) mywizard;
		int fieldNumInstallPackageLocationUserInputPanel = installPackageLocationUserInputPanel
				.getFields().length;
		UserInputField[] userInputFieldInstallPackageLocationUserInputPanel = new UserInputField[fieldNumInstallPackageLocationUserInputPanel];
		userInputFieldInstallPackageLocationUserInputPanel = installPackageLocationUserInputPanel
				.getFields();
		// The second field of the location panel holds the target folder.
		String installPackageLocation = userInputFieldInstallPackageLocationUserInputPanel[1]
				.getValue();
		// A trailing separator (':' on Mac OS X, '\\' otherwise) is dropped so that '/' can be
		// appended without doubling.
		if (installPackageLocation.endsWith(OS.isMacOSX() ? ":" : "\\"))
			installPackageLocation = installPackageLocation.substring(0,
					installPackageLocation.length() - 1);
		destinationFolder = installPackageLocation;

		// Create an "ArchiCAD Installer.app" folder within the Destination
		// Folder's path

		// Get the name of the ".app" folder to be created
		// from the Uninstaller Archive name,
		// the ProductID (version), the language and the build number.
		String installAppName = getInstallAppName();
		for (int i = 0; i < installerAppFilesStringArray.length; i++) {
			String pathInArchive = installerAppFilesStringArray[i];
			// Archive paths start with "/" followed by the build-time folder name. Cutting after
			// the second slash drops that name, so "/Inst.app/Contents/Info.plist" becomes
			// "Contents/Info.plist" under the computed bundle name.
			int pos = pathInArchive.indexOf('/', 1);
			String targetPath = destinationFolder + '/' + installAppName + '/'
					+ pathInArchive.substring(pos + 1);

			pos = targetPath.lastIndexOf('/');
			CreateSubSubDir(targetPath.substring(0, pos));

			try {
				// Looks up the same name that putResourceFolder registered: the bean id followed
				// by the path relative to Programs.
				URL source = getResource(getBeanId() + pathInArchive);
				File dest = new File(targetPath);
				if (dest.exists()) {
					dest.delete();
				}
				InputStream in = source.openStream();
				OutputStream out = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
				// The attribute string has the same index as the path, so both arrays must stay
				// index-matched.
				String attributesString = installerAppFilesAttributesStringArray[i];
				FileAttributes fileAttributes = new FileAttributes();
				fileAttributes.setAttributes(Integer.parseInt(attributesString));

				File file = new File(targetPath);
				setFileAttributes(file, fileAttributes);
			} catch (IOException e) {
				// A failed resource copy is logged and the remaining setup continues.
				logEvent(this, "err", e);
			}
		}

		// From here on, destinationFolder points inside the bundle, and the gathered relative
		// paths land below Contents.
		destinationFolder += '/' + installAppName + '/' + "Contents";

		// make the launcher executable
		String launcherPath = destinationFolder
				+ "/MacOS/ArchiCAD Installer";
		// Marks the bundle launcher executable; a failure to start chmod is ignored, and waitFor
		// makes the mode change finish before copying begins.
		String[] parameters = new String[] { "/bin/chmod", "+x", launcherPath };
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(parameters);
		} catch (IOException ioe) {
		}
		if (p != null) {
			try {
				p.waitFor();
			} catch (InterruptedException ie) {
			}
		}
		// get the installer folder path of the current installation
		File dummyFile = new File("dummyFile");
		// The absolute path of a relative file name gives the current working directory, which is
		// taken as the folder of the running installer.
		String installerFolderPath = dummyFile.getAbsolutePath();
		// Both separators are tried; with neither present, nothing is gathered and the copy has no
		// work.
		int pos = installerFolderPath.lastIndexOf('\\');
		if (pos == -1) {
			pos = installerFolderPath.lastIndexOf('/');
		}
		if (pos == -1) {
			return;
		}
		installerFolderPath = installerFolderPath.substring(0, pos);

		// Loop through the source folder
		// recursively (including the subfolders)
		// to gather the file paths of the files to be copied
		// calculate the total size of the files to be copied
		fullPaths = new ArrayList();
		// full and current are reset here, so a repeated execute does not add to the totals of an
		// earlier run.
		relativePaths = new ArrayList();
		attributes = new ArrayList();
		full = 0;
		setCurrent(0);
		collectFiles(installerFolderPath, installerFolderPath);

		// copy company specific library parts if necessary

		WizardBean gscompanystandarddefaultsuserinputpanel = getWizardTree()
				.findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if (gscompanystandarddefaultsuserinputpanel != null) {
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel = (GSCompanyStandardDefaultsUserInputPanel) gscompanystandarddefaultsuserinputpanel;
			if (gsCompanyStandardDefaultsUserInputPanel
					.hasCompanyStandardDefaults()) {
				String companyStandardDefaultsLocation = gsCompanyStandardDefaultsUserInputPanel
						.getCompanyStandardDefaultsLocation(true);
				// The parent is used as the root, so the relative paths keep the defaults folder's
				// own name: "/Lib/Std" gives "/Std/…".
				pos = companyStandardDefaultsLocation.lastIndexOf('/');
				collectFiles(companyStandardDefaultsLocation,
						companyStandardDefaultsLocation.substring(0, pos));
			}
		}
	}

	/**
	 * Creates path and any missing parents by recursing on the part before the last '/'. It
	 * returns false as soon as a mkdir fails and true when the folder already exists.
	 */
	private boolean CreateSubSubDir(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			int lastSlashIndex = path.lastIndexOf('/');
			String parentFolder = path.substring(0, lastSlashIndex);
			if (!CreateSubSubDir(parentFolder))
				return false;

			return folder.mkdir();
		}
		return true;
	}

	/**
	 * Example: an install location "com.x.Setup", major version "12" and "ENG 3001" from the
	 * version file give "Setup12 ENG 3001.app".
	 */
	private String getInstallAppName() {
		String installAppName = getUninstallerFolderName();
		// Only the part after the last dot of the install location is kept.
		int pos = installAppName.lastIndexOf('.');
		if (pos != -1)
			installAppName = installAppName.substring(pos + 1);

		// installerApp PRODUCTID
		String productID = GetProductID();

		// Resolves the product bean's major version property through the wizard's $P string
		// syntax.
		String productMajor = resolveString("$P(" + productID
				+ ".key.version.major)");
		installAppName += productMajor + " ";

		// installerApp LANGUAGE and BUILDNUM
		installAppName += GetLanguageAndBuildNum();

		installAppName += ".app";

		return installAppName;
	}

	/**
	 * Returns the uninstaller archive's install location, or an empty string when the product
	 * service cannot be reached.
	 */
	private String getUninstallerFolderName() {
		try {
			ProductService service = (ProductService) getService("productService");

			// Retrieve the Uninstaller Archive bean.
			UninstallerArchive ua = (UninstallerArchive) service
					.getProductTreeProperty("/product.xml",
							"uninstallerArchive");

			// The "installLocation" property of the Uninstaller Archive bean
			// contains the name of the ".app" folder we would like to create.
			return ua.getInstallLocation();
		} catch (ServiceException serviceEx) {
			return "";
		}
	}

	/**
	 * Returns the bean id of the root product bean, which getInstallAppName uses to build the
	 * version property key; on a service error it returns an empty string.
	 */
	private String GetProductID() {
		try {
			ProductService ps = (ProductService) getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();

			return productID;
		} catch (ServiceException se) {
			return "";
		}
	}

	/**
	 * Reads ProductVersion.xml from the install location and returns "language buildnumber". A
	 * missing file, a wrong root element or any parse error gives an empty string, so the bundle
	 * name simply lacks that part.
	 */
	private String GetLanguageAndBuildNum() {
		File xmlProductVersionFile = new File(
				resolveString("$P(absoluteInstallLocation)"),
				"ProductVersion.xml");
		if (!xmlProductVersionFile.exists() || !xmlProductVersionFile.isFile())
			return "";

		XmlDocumentBuilder builder = new XmlDocumentBuilder();
		Parser parser = new Parser();

		builder.setParser(parser);
		try {
			// Skips a leading UTF-8 byte order mark before parsing as UTF-8.
			FileInputStream fileInputStream = getFileInputStreamWithoutBom(xmlProductVersionFile);
			parser.parse(Resolver.createInputSource("text/xml",
					fileInputStream, true, "utf-8"));
			if (builder.getDocument().getDocumentElement() == null)
				return "";

			Element element = builder.getDocument().getDocumentElement();
			if (!element.getNodeName().equals("productversion"))
				return "";

			String language = getNodeValue(element, "gslanguage");
			String buildnumber = getNodeValue(element, "buildnumber");

			return language + " " + buildnumber;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Checks for the UTF-8 byte order mark EF BB BF. When it is there, the stream is returned
	 * already past those three bytes. Otherwise the file is reopened from the start, and files
	 * shorter than three bytes are opened directly.
	 */
	private static FileInputStream getFileInputStreamWithoutBom(File file) {
		try {

			if (file.length() < 3)
				return new FileInputStream(file);

			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bytes = new byte[3];
			fileInputStream.read(bytes, 0, 3);
			if (bytes[0] != -17 || bytes[1] != -69 || bytes[2] != -65) {
				fileInputStream.close();
				FileInputStream freshStream = new FileInputStream(file);
				return freshStream;
			}
			return fileInputStream;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * JavaBean property setters and getters
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	/**
	 * Read without locking by execute, which only uses the value for progress display.
	 */
	public long getCurrent() {
		return current;
	}

	public synchronized void setCurrent(long current) {
		this.current = current;
	}

	public String[] getInstallerAppFilesStringArray() {
		return installerAppFilesStringArray;
	}

	public void setInstallerAppFilesStringArray(String[] files) {
		installerAppFilesStringArray = files;
	}

	public String[] getInstallerAppFilesAttributesStringArray() {
		return installerAppFilesAttributesStringArray;
	}

	public void setInstallerAppFilesAttributesStringArray(String[] files) {
		installerAppFilesAttributesStringArray = files;
	}

	/**
	 * Returns the text of the tag only when exactly one element of that name exists anywhere below
	 * parent; zero or several matches give null.
	 */
	private static final String getNodeValue(Element parent, String tagName)
			throws DOMException {
		NodeList nodes = parent.getElementsByTagName(tagName);
		if (nodes.getLength() == 1) {
			return getElementText((Element) nodes.item(0));
		}
		return null;
	}

	/**
	 * Joins only direct text children; text in nested elements or CDATA sections is not included.
	 */
	private static final String getElementText(Element element) {
		NodeList childNodes = element.getChildNodes();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i).getNodeType() == Node.TEXT_NODE) {
				text.append(childNodes.item(i).getNodeValue());
			}
		}
		return text.toString();
	}

	/**
	 * Runs when the installer is built and stores everything the run-time code needs in the
	 * archive: services, bundle resources, helper classes and the two path and attribute arrays.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);

		support.putRequiredService("productService");
		support.putRequiredService("fileService");

		support.putRequiredService("systemUtilService");
		try {

			// store the folder structure of the "ArchiCAD Installer.app" to be
			// created
			installerAppFiles = new ArrayList();
			// Both lists are recreated on every build so that entries from an earlier build are
			// not carried over.
			installerAppFilesAttributes = new ArrayList();
			putResourceFolder(resolveString("$A(IS_HOME)/Programs"),
					resolveString("$A(IS_HOME)/Programs/"
							+ ARCHICADINSTALLERAPP), support);
			installerAppFilesStringArray = new String[installerAppFiles.size()];
			installerAppFilesAttributesStringArray = new String[installerAppFilesAttributes
					.size()];
			for (int i = 0; i < installerAppFiles.size(); i++) {
				installerAppFilesStringArray[i] = (String) installerAppFiles
						.get(i);
				FileAttributes fileAttributes = (FileAttributes) installerAppFilesAttributes
						.get(i);
				// A null attribute, as returned when the file service lacks support, is stored as
				// the bits of a default FileAttributes.
				int attributeBits = (fileAttributes != null ? fileAttributes
						: new FileAttributes()).getAttributes();
				installerAppFilesAttributesStringArray[i] = new Integer(
						attributeBits).toString();
			}

			// store the ThreadCopy Class
			support.putClass("com.bellano.ishield."
					+ "InstallPackageCreatorWizardAction$ThreadCopy");
			try {
				// Registers further helper classes and, on Mac OS X, a file utility service; any
				// failure is logged and the build goes on.
				GSServiceManager.putClasses(support);

				support.putClass(com.bellano.util.OS.class.getName());
				if (OS.isMacOSX()) {
					try {
						GSServiceManager.getServiceManager().putService(
								com.bellano.ishield.services.GSMacFileUtilsService.class.getName(),
								support);
					} catch (GSServiceException e) {
						logEvent(this, "err", e);
					}
				}
			} catch (IOException ioe) {
				logEvent(this, "err", ioe);
			}
		} catch (IOException ioexception) {
			logEvent(this, "err", ioexception);
		}
	}

	/**
	 * Recursively registers every file below folderPath as a resource named by the bean id plus
	 * its path relative to rootPath, and records that relative path and its attributes.
	 */
	private void putResourceFolder(String rootPath, String folderPath,
			WizardBuilderSupport support) {
		try {
			File folder = new File(folderPath);
			int filesNum = folder.listFiles().length;
			File[] files = folder.listFiles();
			for (int i = 0; i < filesNum; i++) {
				if (files[i].isDirectory())
					putResourceFolder(rootPath, folderPath + '/'
							+ files[i].getName(), support);
				else {
					String path = folderPath + '/' + files[i].getName();
					support.putResource(path, getBeanId()
							+ path.substring(rootPath.length()));
					installerAppFiles
							.add(path.substring(rootPath.length()));
					try {
						File file = new File(path);
						FileAttributes attribute = getFileAttributes(file);
						installerAppFilesAttributes.add(attribute);
					} catch (IOException ioe) {
					}
				}

			}
		} catch (IOException ioexception) {
			logEvent(this, "err", ioexception);
		}
	}
	
	/**
	 * Returns null after a warning when the file service does not support attributes; any other
	 * service error is logged and rethrown as IOException.
	 */
	protected FileAttributes getFileAttributes(File file) throws IOException {
		try {
			return ((FileService) getService("fileService")).getFileAttributes(file.getAbsolutePath());
		} catch (ServiceException se) {
			// 305: operation not supported by the file service
			if (se.getErrorCode() == 305)
				logEvent(this, "wrn", "Failed to get the attributes of the specified file. The operation is not supported by the current file service implementation.");
			else {
				logEvent(this, "err", "Failed to get the file service: " + se.getMessage());
				throw new IOException("Failed to get the attributes of the specified file: " + se.getMessage());
			}
		}
		return null;
	}

	/**
	 * An unsupported operation only logs a warning, so copying goes on without attributes; other
	 * service errors become an IOException.
	 */
	protected void setFileAttributes(File file, FileAttributes attributes) throws IOException {
		try {
			((FileService) getService("fileService")).setFileAttributes(file.getAbsolutePath(), attributes);
		} catch (ServiceException se) {
			// 305: operation not supported by the file service
			if (se.getErrorCode() == 305)
				logEvent(this, "wrn", "Failed to set the attributes of the specified file. The operation is not supported by the current file service implementation. (File:" + file + ")");
			else {
				logEvent(this, "err", "Failed to get the file service: " + se.getMessage() + " (File:" + file + ")");
				throw new IOException("Failed to set the attributes of the specified file: " + se.getMessage() + " (File:" + file + ")");
			}
		}
	}

	/**
	 * Copies the gathered files in list order on its own thread so that execute can keep updating
	 * progress and reacting to cancel.
	 */
	static class ThreadCopy extends Thread {
		private final InstallPackageCreatorWizardAction installAction;

		ThreadCopy(InstallPackageCreatorWizardAction installAction) {
			this.installAction = installAction;
		}

		public void run() {
			int i = 0;
			// canceled is checked before each file, and copyFile also checks it between chunks, so
			// a cancel stops the copy within one 32 KB write.
			while (i < installAction.fullPaths.size() & !installAction.canceled) {
				String sourcePath = (String) installAction.fullPaths.get(i);
				String targetPath = installAction.destinationFolder
						+ (String) installAction.relativePaths.get(i);

				int pos = targetPath.lastIndexOf('/');
				installAction.CreateSubSubDir(targetPath.substring(0, pos));
				copyFile(sourcePath, targetPath);
				File targetFile = new File(targetPath);
				try {
					// Attribute errors are ignored, so a file without attributes still counts as
					// copied.
					installAction.setFileAttributes(targetFile,
							(FileAttributes) installAction.attributes.get(i));
				} catch (IOException e) {
					/* not important */
				}
				// A suspend holds the thread between files, polling every 250 ms until execute
				// clears the flag.
				while (installAction.suspended) {
					synchronized (this) {
						try {
							wait(250);
						} catch (InterruptedException interruptedEx) {
							throw new Error();
						}
					}
				}
				i++;
			}
		}

		/**
		 * Replaces any existing target and streams the source in 32 KB chunks, adding each chunk's
		 * length to the shared byte counter. An IOException is logged and the copy of that file
		 * stops.
		 */
		private void copyFile(String source, String target) {
			try {
				File sourceFile = new File(source);
				File targetFile = new File(target);
				if (targetFile.exists()) {
					targetFile.delete();
				}
				InputStream in = new FileInputStream(sourceFile);
				OutputStream out = new FileOutputStream(targetFile);
				byte[] buf = new byte[32768];
				int len;
				// A cancel leaves the target partly written; execute later deletes the whole
				// bundle.
				while ((len = in.read(buf)) > 0 && !installAction.canceled) {
					out.write(buf, 0, len);
					installAction
							.setCurrent(installAction.getCurrent() + len);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				installAction.logEvent(installAction, "err", e);
			}
		}
	}
}
