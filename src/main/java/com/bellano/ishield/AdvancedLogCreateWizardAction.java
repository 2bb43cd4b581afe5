/*
 * Collects the choices made in the wizard panels and the product's feature flags, writes them as
 * "key=value" lines between begin and end marker lines, and saves the text as a UTF-8 file in the
 * folder taken from the install package location panel. execute drives the whole flow. It looks up
 * each bean by id in the wizard tree and appends that bean's lines. It also fills the
 * bufferFeaturesComponents field through the recursive walk in ReadChildren, adds the strings
 * built by the per-panel helpers, creates missing folders, writes the file and logs a copy with
 * the license key masked. The helpers and ReadChildren end each line with the enter field, which
 * execute sets first, so they only format correctly after that assignment. On macOS the target
 * folder is moved into the Contents folder of an application bundle whose name comes from the
 * uninstaller location, the product's major version and ProductVersion.xml. build registers the
 * services, bundles and classes this action needs.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.RebootPanel;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The output depends on windowsStyleFile and on which beans exist in the wizard tree; the record
 * and play properties are only stored and returned.
 */
public class AdvancedLogCreateWizardAction extends WizardAction {

	/**
	 * Held only for its getter and setter; execute never reads it.
	 */
	private String record = "";

	/**
	 * Held only for its getter and setter; execute never reads it.
	 */
	private String play = "";

	// output buffer for features and components in product.xml
	private String bufferFeaturesComponents = "";

	// flag about windows style file or not
	// true if windows style file
	private boolean windowsStyleFile = true;

	// string at end of line:
	// - if windows style file: "\r\n"
	// - if not: "\r"
	private String enter = "";

	/**
	 * Writes the choices made on the wizard panels (keyed by the panels' beanIds)
	 * into the advanced log file.
	 *
	 * @param		event unused
	 */

public void execute(WizardBeanEvent event) {
		// The logger bean is optional, so every later log call checks for null first.
		GSLogAll gsLogAll = null;
		WizardBean wizardBean = getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll) wizardBean;
		}
		if (null != gsLogAll) {
			gsLogAll.log("AdvancedLogCreateWizardAction (" + getBeanId() + ")");
		}

		WizardBean mywizard;
		// The location panel is used without a null check, and field index 1 of its fields
		// supplies the target folder path; the array allocated just before is replaced by the
		// array that getFields returns.
		mywizard = getWizardTree().findWizardBean("installpackagelocationuserinputpanel");
		GSUserInputPanel installPackageLocationUserInputPanel = (GSUserInputPanel) mywizard;
		int fieldNumInstallPackageLocationUserInputPanel = installPackageLocationUserInputPanel.getFields().length;
		UserInputField userInputFieldInstallPackageLocationUserInputPanel[] =
				new UserInputField[fieldNumInstallPackageLocationUserInputPanel];
		userInputFieldInstallPackageLocationUserInputPanel = installPackageLocationUserInputPanel.getFields();
		String advancedLogFileLocation = userInputFieldInstallPackageLocationUserInputPanel[1].getValue();
		// on Mac the log file goes into the Contents folder of the application bundle
		if (OS.isMacOSX()) {
			// The trailing slash is dropped before appending, so "/Volumes/pkg/" becomes
			// "/Volumes/pkg/<app name>/Contents" and not a path with a doubled slash.
			if (advancedLogFileLocation.endsWith("/"))
			advancedLogFileLocation = advancedLogFileLocation.substring(0, advancedLogFileLocation.length()-1);
			advancedLogFileLocation += "/" + getInstallAppName();
			advancedLogFileLocation += "/Contents";
		}

		// enter is chosen on every call, before any line is built, because the helper methods read
		// it; if a helper runs before the first execute, enter is still "" and its lines run
		// together.
		if (windowsStyleFile)
			enter = "\r\n";
		else
			enter = "\r";
		// String buffer to write into the file
		String buffer = "/***** record file begin *****/" + enter + "" + enter + "";
		// Each setup-type panel is optional, and a missing bean adds no line; a present one adds
		// "beanId:<bean id>.selectedSetupTypeId=<selected id>".
		mywizard = getWizardTree().findWizardBean("protectionsetuptypepanelgraphisoft");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:protectionsetuptypepanelgraphisoft.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("addrepair");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:addrepair.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("licensesetuptypepanelgraphisoft");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:licensesetuptypepanelgraphisoft.selectedSetupTypeId=" +  SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("needbackuprepair");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:needbackuprepair.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("updatefresh");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:updatefresh.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("needbackupupdate");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:needbackupupdate.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("options");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:options.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		// resolveString replaces the $P(...) product property with its value, so an install
		// location of C:\App gives the line "absoluteInstallLocation=C:\App".
		buffer += resolveString("absoluteInstallLocation=$P(absoluteInstallLocation)" + enter + "");
		mywizard = getWizardTree().findWizardBean("setupTypes");
		if (mywizard != null) {
			SetupTypePanelBellano SetupPanelBellano = (SetupTypePanelBellano)mywizard;
			// Retrieve the selected setup type ID.
			String SelectedOption = SetupPanelBellano.getSelectedSetupTypeId();
			buffer += ("beanId:setupTypes.selectedSetupTypeId=" + SelectedOption + "" + enter + "");	
		}
		// The field is cleared before the walk because ReadChildren only appends to it; without
		// this, a second execute would repeat the feature lines of the first.
		bufferFeaturesComponents = "";
		getFeaturesComponents();
		buffer += bufferFeaturesComponents;

		mywizard = getWizardTree().findWizardBean("startmenudestinationgraphisoft");
		if (mywizard != null) {
			StartMenuDestinationBellano startMenuDestinationBellano =
					(StartMenuDestinationBellano)mywizard;
			// Retrieve the start menu dest. option
			String startMenuDetination = startMenuDestinationBellano.getStartMenuDestination();
			buffer += ("startMenuDestination=" + startMenuDetination + "" + enter + "");	
		}
		// The fields are matched by name, not by position; if a field is missing its value stays
		// "", and both lines are still written whenever the panel exists.
		mywizard = getWizardTree().findWizardBean("plotmakerpersonalizationuserpanel");
		if (mywizard != null) {
			UserInputPanel userInputPanel = (UserInputPanel)mywizard;
			String userName = ""; String companyName = "";
			int fieldNum = userInputPanel.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanel.getFields();
			for (int i = 0; i < fieldNum; ++i) {
				if (userInputField[i].getName().compareTo("userNameEdit") == 0) {
					userName = userInputField[i].getValue();
				} else if (userInputField[i].getName().compareTo("companyNameEdit") == 0) {
					companyName = userInputField[i].getValue();
				}
			}
			buffer += ("beanId:plotmakerpersonalizationuserpanel.userName=" + userName + "" + enter + "");	
			buffer += ("beanId:plotmakerpersonalizationuserpanel.companyName=" + companyName + "" + enter + "");	
		}
		// getTotalSize returns String.valueOf of a long, which always has at least one character,
		// so the totalSize line is always added.
		String totalSize = getTotalSize();
		if (totalSize.length() > 0)
		{
			buffer += ("totalSize=" + totalSize + enter);	
		}
		// Each helper returns "" when its panel or items are absent, and every line it returns
		// already ends with enter, so its result is appended as is.
		String shortcuts = getShortcuts();
		if (shortcuts.length() > 0)
			buffer += (shortcuts);
		String workEnvironmentPanels = getWorkEnvironmentPanels();
		if (workEnvironmentPanels.length() > 0)
			buffer += (workEnvironmentPanels);
		String defaultLibraries = getDefaultLibraries();
		if (defaultLibraries.length() > 0)
			buffer += (defaultLibraries);
		
		String translatorListXml = getTranslatorListXml();
		if (translatorListXml.length() > 0)
			buffer += (translatorListXml);
		String translators = getTranslators();
		if (translators.length() > 0)
			buffer += (translators);

        String ifcTranslatorListXml = getIFCTranslatorListXml();
        if (ifcTranslatorListXml.length() > 0)
            buffer += (ifcTranslatorListXml);
        String ifcTranslators = getIFCTranslators();
        if (ifcTranslators.length() > 0)
            buffer += (ifcTranslators);

        String templates = getTemplates();
        if (templates.length() > 0)
            buffer += (templates);

        // Field index 1 of this panel holds the answer that is recorded.
        mywizard = getWizardTree().findWizardBean("WEUpdateInfoPanel");
		if (mywizard != null) {
			GSUserInputPanel gsUserInputPanel =
					(GSUserInputPanel)mywizard;
			UserInputField uif[] = gsUserInputPanel.getFields();
			String SelectedAnswer = uif[1].getValue();
			buffer += ("beanId:WEUpdateInfoPanel.selectedAnswer=" + SelectedAnswer + "" + enter + "");	
		}
		// license key line, kept so that it can be masked in the log
		String licenseKeyEntry = null;
		mywizard = getWizardTree().findWizardBean("gslicensekeyinputpanel");
		if (mywizard != null) {
			GSLicenseKeyInputPanel gsLicenseKeyInputPanel = (GSLicenseKeyInputPanel) mywizard;
			String userName = gsLicenseKeyInputPanel.getUserName();
			String licenseKey = gsLicenseKeyInputPanel.getLicenseKey();
			String licenseType = Integer.toString(gsLicenseKeyInputPanel.getLicenseType());
			buffer += ("beanId:gslicensekeyinputpanel.userName=" + userName + "" + enter + "");	
			// The exact key line is kept so that the masking replace before logging can find it in
			// the buffer.
			licenseKeyEntry = "beanId:gslicensekeyinputpanel.licenseKey=" + licenseKey + "" + enter + "";
			buffer += licenseKeyEntry;
			buffer += ("beanId:gslicensekeyinputpanel.licenseType=" + licenseType + "" + enter + "");	
		}
		mywizard = getWizardTree().findWizardBean("rebootPanel");
		if (mywizard != null) {
			RebootPanel rebootPanel = (RebootPanel) mywizard;
			// The reboot choice is written as "yes" or "no", not as a boolean.
			buffer += ("beanId:rebootPanel.selectedAnswer=");
			if ( rebootPanel.getRebootSelected() ) {
				buffer += ("yes");
			} else {
				buffer += ("no");
			}
			buffer += ( enter + "");
		}

		mywizard = getWizardTree().findWizardBean("gscompanystandarddefaultsuserinputpanel");
		if (null != mywizard) {
			GSCompanyStandardDefaultsUserInputPanel gsCompanyStandardDefaultsUserInputPanel =
				(GSCompanyStandardDefaultsUserInputPanel) mywizard;
			UserInputField uif[] = gsCompanyStandardDefaultsUserInputPanel.getFields();
			String selectedAnswer = uif[0].getValue();
			buffer += ("beanId:gscompanystandarddefaultsuserinputpanel.selectedAnswer=");
			// Field 0 equal to "has" maps to "yes"; any other value, including "", maps to "no".
			if (0 == selectedAnswer.compareTo("has")) {
				buffer += ("yes");
			} else {
				buffer += ("no");
			}
			buffer += (enter + "");
		}

		// for new info by adding... must write before "/***** record file end *****/"

		buffer += (""+enter + "/***** record file end *****/" + enter + "");

		// write the buffer to advancedlogfile
		try {
			File dest;
		    // The trailing separator is stripped: "/" on macOS and "\" elsewhere, so "D:\Logs\"
		    // becomes "D:\Logs".
		    if (advancedLogFileLocation.endsWith(OS.isMacOSX() ? "/" : "\\"))
		        advancedLogFileLocation = advancedLogFileLocation.substring(0, advancedLogFileLocation.length()-1);
		    // CreateSubSubDir splits paths only on '/', so backslashes are converted for it, while
		    // the File below still uses the unconverted path.
		    String unixStylePath = advancedLogFileLocation.replace('\\', '/');

			CreateSubSubDir(unixStylePath);

			// The file name is a localized string looked up in the GR_Strings bundle, which build
			// registers.
			dest = new File(advancedLogFileLocation + "/" + resolveString("$L(GR_Strings, AdvancedLogFile.name)") );
			FileOutputStream out = new FileOutputStream(dest);

			// The whole buffer is written as UTF-8, and the writer is closed before the raw stream
			// so that its buffered characters are flushed first.
			OutputStreamWriter osw =  new OutputStreamWriter(out, "UTF8");
			int length = buffer.length();
			osw.write(buffer, 0, length);
			osw.close();
            out.close();
			if (null != gsLogAll) {
				// Only the logged copy is masked: the file on disk keeps the real key, and replace
				// changes every occurrence of the key line to "...licenseKey=***".
				String loggedBuffer = (licenseKeyEntry != null)
						? buffer.replace(licenseKeyEntry, "beanId:gslicensekeyinputpanel.licenseKey=***" + enter)
						: buffer;
				gsLogAll.log("AdvancedLogCreateWizardAction (" + getBeanId() + "): buffer: " + loggedBuffer);
			}
		} catch (java.io.IOException ex) {
			// A folder that could not be created surfaces here as a failed FileOutputStream open;
			// the IOException is logged, and no file is written.
			logEvent(this, "err", ex);
		}
	}

	/**
	 * Takes the text after the last '.' of the uninstaller install location and appends the major
	 * version, a space, the language and build text, and ".app". For example, "a.b.Setup" with
	 * major "12" and "INT 1234" gives "Setup12 INT 1234.app". With no ProductVersion.xml it gives
	 * "Setup12 .app".
	 */
	private String getInstallAppName() {
		String installAppName = getUninstallerFolderName();

		int pos = installAppName.lastIndexOf((int)'.');
		if (pos != -1)
			installAppName = installAppName.substring(pos + 1);

		String productID = GetProductID();
		String productMajor = resolveString("$P(" + productID + ".key.version.major)");
		installAppName += productMajor + " ";
		installAppName += GetLanguageAndBuildNum();
		installAppName += ".app";

		return installAppName;
	}

	/**
	 * On a ServiceException this returns "", and the bundle name is then made only of the version
	 * parts.
	 */
	private String getUninstallerFolderName() {
		try {
			// Retrieve the product's service, and the uninstaller archive
			// product object from the product tree.
			ProductService service = (ProductService)getService("productService");
			UninstallerArchive ua = (UninstallerArchive)service.
					getProductTreeProperty("/product.xml", "uninstallerArchive");
			return ua.getInstallLocation();
		} catch (ServiceException e) {
			return "";
		}
	}

	/**
	 * The bean id of the product tree's root becomes the prefix of the $P(<id>.key.version.major)
	 * property lookup; a ServiceException yields "".
	 */
	private String GetProductID() {
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();
			return productID;
		} catch (ServiceException e) {
        	return "";
        }
    }

	/**
	 * Returns "" when ProductVersion.xml is missing, when the root element is absent or is not
	 * named productversion, or on any exception. If a tag is not found exactly once, getNodeValue
	 * returns null, and concatenation turns it into the text "null".
	 */
	private String GetLanguageAndBuildNum() {
		File xmlProductVersionFile = new File(resolveString("$P(absoluteInstallLocation)"), "ProductVersion.xml");
		if (xmlProductVersionFile.exists() && xmlProductVersionFile.isFile()) {
			XmlDocumentBuilder builder = new XmlDocumentBuilder();
			Parser parser = new Parser();
			builder.setParser(parser);

            try {
				// The stream is opened past any UTF-8 byte order mark, and the parser is told the
				// encoding is utf-8.
				FileInputStream fileInputStream = getFileInputStreamWithoutBom(xmlProductVersionFile);
		        parser.parse(Resolver.createInputSource("text/xml", fileInputStream, true, "utf-8"));

				if ( (null == builder.getDocument().getDocumentElement()) )
				{
					return "";
				}

				Element element = builder.getDocument().getDocumentElement();
				if (!element.getNodeName().equals("productversion"))
				{
					return "";
				}

				String language = getNodeValue(element, "gslanguage");
				String buildnumber = getNodeValue(element, "buildnumber");
				return language + " " + buildnumber;
			} catch (Exception ex) {
			}
		}
		return "";
	}
	
	/**
	 * Returns a stream positioned just past a UTF-8 byte order mark, or a fresh stream at the
	 * start of the file when there is no mark; it returns null on any exception. The caller owns
	 * the returned stream.
	 */
	private static FileInputStream getFileInputStreamWithoutBom(File file)
	{
		try {
			// Files shorter than 3 bytes cannot hold the mark, so they are opened without the
			// check.
			if (file.length() < 3)
				return new FileInputStream(file);
				
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bytes = new byte[3];
			fileInputStream.read(bytes, 0, 3);
			// UTF-8 byte order mark: the stream is already positioned after it
			if (bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf)
				return fileInputStream;
				
			// With no mark, the three bytes already read belong to the content, so the stream is
			// closed and reopened at offset 0.
			fileInputStream.close();
			FileInputStream fileInputStream2 = new FileInputStream(file);
			return fileInputStream2;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Creates a '/'-separated folder and any missing ancestors by recursing toward the root, and
	 * returns true if the folder exists or was created. For "/a/b/c" with only "/a" present, the
	 * recursion reaches "/a" (true), then makes "/a/b" and then "/a/b/c". When the parent part is
	 * "", as for "/a", mkdir is tried directly. A false from any level stops creation of the
	 * levels below it.
	 */
	private boolean CreateSubSubDir(String path)
	{
		File folder = new File(path);

		if (folder.exists() == false)
		{
			// get next parent folder path
			int lastSlashIndex = path.lastIndexOf('/');
			String parentFolder = path.substring(0, lastSlashIndex);
			// create if parent folder is exist
			if ( parentFolder.length()  == 0 || ( CreateSubSubDir(parentFolder)))
				return folder.mkdir();
			else
				return false;
		}
		return true;
    }
    
	/**
	 * Walks the product tree from its root and appends the feature lines to
	 * bufferFeaturesComponents; on a ServiceException nothing is added.
	 */
	public void getFeaturesComponents() {
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			ReadChildren(ps, t, root);
		} catch (ServiceException e) {
		}
	}

	/**
	 * Depth-first and pre-order: a feature's visible and active lines come before those of its
	 * children. Beans that are not features add nothing, but their children are still visited. A
	 * ServiceException while reading a property ends only the current level's loop, and the
	 * caller's loop continues with the next sibling.
	 */
	public void ReadChildren(ProductService ps, ProductTree t, ProductBean root) {
		int c = t.getChildCount(root);
		for (int i = 0; i < c; ++i) {
			ProductBean b = t.getChild(root, i);
			if ( b instanceof ProductFeature) {
				String beanId = b.getBeanId();
				if (b instanceof ProductFeature)	// get visible property
				{
					try {
						// The property value is cast to Boolean and unboxed, and is written as
						// "True" or "False".
						Boolean Visible = (Boolean)ps.getProductBeanProperty("/product.xml", beanId, "visible");
						if (Visible)
							bufferFeaturesComponents += ("beanId:" + beanId + ".visible=True" + enter + "");
						else
							bufferFeaturesComponents += ("beanId:" + beanId + ".visible=False" + enter + "");
					} catch (ServiceException e) {
						return;
					}
				}
				// get active property
				try {
					Boolean Active = (Boolean)ps.getProductBeanProperty("/product.xml", beanId, "active");
					if (Active)
						bufferFeaturesComponents += ("beanId:" + beanId + ".active=True" + enter + "");
					else
						bufferFeaturesComponents += ("beanId:" + beanId + ".active=False" + enter + "");
				} catch (ServiceException e) {
					return;
				}
			}
			ReadChildren(ps, t, b);
		}
	}

	/**
	 * Reads the size computed by the install preview action; that bean is used without a null
	 * check, so it must exist in the tree.
	 */
	public String getTotalSize()
	{
		// get total size of installation from SetInstallPreviewTextWizardAction
		WizardBean mywizard = getWizardTree().findWizardBean("setinstallpreviewtextwizardaction");
		SetInstallPreviewTextWizardAction setInstallPreviewTextWizardAction =
				(SetInstallPreviewTextWizardAction)mywizard;
		long Size = setInstallPreviewTextWizardAction.getTotalSizeBeforeInstall();
		String strSize = String.valueOf(Size);
		return strSize;
	}

	/**
	 * Adds one "shortcutId:<id>.selected=True|False" line for each shortcut of the shortcut panel,
	 * which must exist; it returns "" if the panel has no shortcuts.
	 */
	public String getShortcuts()
	{
		WizardBean mywizard = getWizardTree().findWizardBean("shortcutpanelgraphisoft");
		ShortcutPanelBellano shortcutPanelBellano = (ShortcutPanelBellano)mywizard;
		ShortcutBellano shortcuts[] = shortcutPanelBellano.getShortcuts();
		String buffer = "";
		for ( int i = 0, length = shortcuts.length; i < length; ++i) {
			buffer += "shortcutId:" + shortcuts[i].getId() + ".selected=";
			if (shortcuts[i].isSelected())
				buffer += "True";
			else
				buffer += "False";
			buffer += enter;
		}
		return buffer;
	}
	/**
	 * Each of the two optional work environment panels adds its active flag and the value of its
	 * field index 1.
	 */
	public String getWorkEnvironmentPanels()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("workenvironmentarchicaduserinputpanel");
		if (mywizard != null) {
			WorkEnvironmentUserInputPanel workEnvironmentUserInputPanel =
					(WorkEnvironmentUserInputPanel)mywizard;
			buffer += "beanId:workenvironmentarchicaduserinputpanel.active=" +
					(workEnvironmentUserInputPanel.isActive() ? "True" : "False") + enter;
			int fieldNum = workEnvironmentUserInputPanel.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = workEnvironmentUserInputPanel.getFields();
			buffer += "beanId:workenvironmentarchicaduserinputpanel.comboWorkEnvironments=" +
					userInputField[1].getValue() + enter;
		}
		mywizard = getWizardTree().findWizardBean("workenvironmentplotmakeruserinputpanel");
		if (mywizard != null) {
			WorkEnvironmentUserInputPanel workEnvironmentUserInputPanel =
					(WorkEnvironmentUserInputPanel)mywizard;
			buffer += "beanId:workenvironmentplotmakeruserinputpanel.active=" +
					(workEnvironmentUserInputPanel.isActive() ? "True" : "False") + enter;
			int fieldNum = workEnvironmentUserInputPanel.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = workEnvironmentUserInputPanel.getFields();
			buffer += "beanId:workenvironmentplotmakeruserinputpanel.comboWorkEnvironments=" +
					userInputField[1].getValue() + enter;

		}
		return buffer;
	}

	/**
	 * If the panel exists, adds its active flag and the value of field 0; otherwise returns "".
	 */
	public String getDefaultLibraries()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("defaultlibraryuserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:defaultlibraryuserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:defaultlibraryuserinputpanel.checkDefaultLibrary=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}
	
	/**
	 * Same pattern as the default library helper: the active flag plus field 0 of its own panel,
	 * or "" if the panel is absent.
	 */
	public String getTranslatorListXml()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("translatorlistxmluserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:translatorlistxmluserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:translatorlistxmluserinputpanel.checkDXFTranslatorLocations=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}
	
	/**
	 * The active flag plus field 0 of the translators panel, or "" when it is absent.
	 */
	public String getTranslators()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("translatorsuserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:translatorsuserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:translatorsuserinputpanel.checkDXFTranslators=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}

	/**
	 * The active flag plus field 0 of the IFC translator list panel, or "" when it is absent.
	 */
	public String getIFCTranslatorListXml()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("ifctranslatorlistxmluserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:ifctranslatorlistxmluserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:ifctranslatorlistxmluserinputpanel.checkIFCTranslatorLocations=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}

	/**
	 * The active flag plus field 0 of the IFC translators panel, or "" when it is absent.
	 */
	public String getIFCTranslators()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("ifctranslatorsuserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:ifctranslatorsuserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:ifctranslatorsuserinputpanel.checkIFCTranslators=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}

	/**
	 * The active flag plus field 0 of the templates panel, or "" when it is absent.
	 */
	public String getTemplates()
	{
		String buffer = "";
		WizardBean mywizard;
		mywizard = getWizardTree().findWizardBean("templatesuserinputpanel");
		if (mywizard != null) {
			UserInputPanelBellano userInputPanelBellano =
					(UserInputPanelBellano)mywizard;

			buffer += "beanId:templatesuserinputpanel.active=" +
					(userInputPanelBellano.isActive() ? "True" : "False") + enter;
			int fieldNum = userInputPanelBellano.getFields().length;
			UserInputField userInputField[] = new UserInputField[fieldNum];
			userInputField = userInputPanelBellano.getFields();

			buffer += "beanId:templatesuserinputpanel.checkTemplates=" + userInputField[0].getValue() + enter;
		}
		return buffer;
	}

	/**
	 * getElementsByTagName searches all descendants; the text is returned only when exactly one
	 * element matches, and zero or several matches give null.
	 */
	private static final String getNodeValue(Element parent, String tagName) throws DOMException {
		NodeList nodes = parent.getElementsByTagName(tagName);
		if (nodes.getLength() == 1)	{
			return (getElementText((Element) nodes.item(0)));
		} else {
			return null;
		}
	}

	/**
	 * Joins only direct TEXT_NODE children, so text inside nested elements or CDATA sections is
	 * not included.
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
	 * Declares to the builder the product and file services, the two resource bundles, the service
	 * manager classes and the OS utility class. The macOS file utility service is added only when
	 * OS.isMacOSX is true, and failures are logged without stopping the build.
	 */
	public void build( WizardBuilderSupport support ) {
		support.putRequiredService("productService");
		support.putRequiredService("fileService");
		try {
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
			GSServiceManager.putClasses(support);
			// The Class object is loaded once and cached in a static field, and later calls reuse
			// it.
			support.putClass((osClass != null ? osClass : (osClass = loadClass("com.bellano.util.OS"))).getName());
			if (com.bellano.util.OS.isMacOSX()) {
				try {
	            	// A GSServiceException while adding the macOS service is logged, and the rest
	            	// of the build continues.
	            	GSServiceManager.getServiceManager().putService((macFileUtilsServiceClass != null ? macFileUtilsServiceClass : (macFileUtilsServiceClass = loadClass("com.bellano.ishield.services.GSMacFileUtilsService"))).getName(), support );
            	}
            	catch (GSServiceException gssex)
            	{
					logEvent(this, "err", gssex);
            	}
			}
    	} catch (java.io.IOException ioex) {
			logEvent(this, "err", ioex);
 		}
	}

    /**
     * Setter for windowsstylefile property.
     * True if setup creates windows style log file.
     *
     * @param		windowsStyleFile boolean value for windows style file
     */
	public void setWindowsStyleFile(boolean windowsStyleFile) {
		this.windowsStyleFile = windowsStyleFile;
	}

    /**
     * Getter for windowsstylefile property.
     * Gives back true if setup creates windows style log file.
     *
     * @return	boolean windows style file
     */
	public boolean isWindowsStyleFile() {
		return windowsStyleFile;
	}

    /**
     * Setter for record property.
     *
     * @param		record record mode
     */
	public void setRecord(String record) {
		this.record = record;
	}

    /**
     * Getter for record property.
     * See also setter.
     *
     * @return		record mode
     */
	public String getRecord() {
		return record;
	}

    /**
     * Setter for play property.
     *
     * @param		play play mode
     */
	public void setPlay(String play) {
		this.play = play;
	}

    /**
     * Getter for play property.
     * See also setter.
     *
     * @return		play mode
     */
	public String getPlay() {
		return play;
	}

	/**
	 * Static caches for classes loaded by name in build; they are null until first use.
	 */
	static Class osClass;
	static Class macFileUtilsServiceClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use it
	 * inside expressions without a try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
