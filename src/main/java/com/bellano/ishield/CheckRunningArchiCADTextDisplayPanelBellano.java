package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The <code>CheckRunningArchiCADTextDisplayPanelBellano</code> class.
 *
 */
@SuppressWarnings("serial")
public class CheckRunningArchiCADTextDisplayPanelBellano extends WizardPanel {
	/** content type: text */
	public static final int TEXT_CONTENT_TYPE = 1;

	/** content type: HTML */
	public static final int HTML_CONTENT_TYPE = 2;

	/** text source: text property */
	public static final int TEXT_PROPERTY = 1;

	/** text source: local file */
	public static final int LOCAL_FILE = 2;

	private static final int LOCALE_SCOPE_NO_LOCALE = 0;

	private static final int LOCALE_SCOPE_LANGUAGE = 1;

	private static final int LOCALE_SCOPE_COUNTRY = 2;

	private static final int LOCALE_SCOPE_VARIANT = 3;

	private String text = "$L(com.installshield.wizardx.i18n.WizardXResources, CheckDestinationTextDisplayPanelBellano.text)";

	private int textSource = TEXT_PROPERTY;

	private String fileEncoding = "";

	private String fileName = "";

	private boolean includeLocalizedFiles = false;

	private int contentType = HTML_CONTENT_TYPE;

	private boolean showBorder = false;

	private boolean resolveFileContents = false;

	private String busyMessage = "";

	private String nextButtonText = "";

	private boolean canExit;

	/**
	 * Constructs the panel.
	 */
	public CheckRunningArchiCADTextDisplayPanelBellano() {
		setDescription("$L(com.installshield.wizardx.i18n.WizardXResources, CheckDestinationTextDisplayPanelBellano.description)");
	}

	/**
	 * Builds the wizard bean support from a wizard bean builder.
	 * @param support the <code>WizardBeanSupport</code> associated with
	 * this bean
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);

		try {
			support.putRequiredService("fileService");
			support
					.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources");
						
			// Classes the panel needs at run time are packed explicitly; the inner class "$1" is
			// named separately because putClass adds only the named class.
			support.putClass( "com.bellano.ishield.SwingTextBellano");
			support.putClass( "com.bellano.ishield.SwingTextBellano$1");
			support.putClass( OS.class.getName());

		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}

		// Only the local-file source needs the file bundled at build time. With localized files
		// on, one copy per selected locale is also packed.
		if (getTextSource() == LOCAL_FILE) {
			// resolve the file name
			fileName = resolveString(fileName, "fileName", support);
			// resolveString may yield null; nothing is bundled in that case.
			if (fileName == null) {
				return;
			}

			buildFile(support, fileName, null);

			// add any localized files
			if (includeLocalizedFiles) {
				// get a list of the languages selected
				Locale[] locales = support.getSelectedLocales();
				for (int i = 0; i < locales.length; i++) {
					buildFile(support, fileName, locales[i]);
				}
			}
		}
	}

	private void buildFile(WizardBuilderSupport support, String name,
			Locale locale) {
		try {
			File file;
			// Localized names are always built at variant scope; the run-time lookup in
			// getFileResource falls back to country and language names, which match only if such
			// files were bundled.
			if (locale != null) {
				file = new File(LocaleUtils.createLocalizedFileName(name,
						locale, LOCALE_SCOPE_VARIANT));
			} else {
				file = new File(name);
			}

			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				support.putResource(fileInputStream, createStorageName(name,
						locale, LOCALE_SCOPE_VARIANT));
			} else {
				// A missing base file is an error, but a missing localized copy is only a warning,
				// because the base file serves as the fallback.
				support
						.logEvent(this, locale != null ? "wrn"
								: "err", file + " does not exist");
			}
		} catch (IOException e) {
			logEvent(this, "wrn", e);
		}
	}

	/**
	 * Storage names are prefixed with the bean id so that identically named files bundled for
	 * different panels do not collide.
	 */
	private String createStorageName(String name, Locale locale, int scope) {
		String storageName = new String();

		if (locale != null) {
			name = LocaleUtils.createLocalizedFileName(name, locale, scope);
		}
		storageName = new StringBuffer().append(getBeanId()).append("_")
				.append(FileUtils.getName(name)).toString();

		return storageName;
	}

	// converts CR LF line endings to LF
	private byte[] examineBytes(byte[] input) {
		// Output is never longer than the input, because each CR LF pair shrinks to a single LF.
		// Example: bytes 'a',13,10,'b' become 'a',10,'b'. A lone CR is kept.
		byte[] buffer = new byte[input.length];
		int i = 0;
		for (int j = 0; j < input.length; j++) {
			if (input[j] == (byte) 13 && (j + 1 < input.length)
					&& input[j + 1] == (byte) 10) {
				j++;
			}
			buffer[i++] = input[j];
		}
		byte[] result = new byte[i];
		System.arraycopy(buffer, 0, result, 0, i);
		return result;
	}

	/**
	 * Returns the string indicating the busy message.
	 * @return a string representing the busy message
	 */
	public String getBusyMessage() {
		return busyMessage;
	}

	/**
	 * Returns the text assigned to the Next button.
	 * @return the text assigned to the Next button
	 */
	public String getNextButtonText() {
		return nextButtonText;
	}

	/**
	 * Returns the content type of the text.
	 * @return one of <code>HTML_CONTENT_TYPE</code> or <code>TEXT_CONTENT_TYPE</code>
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * Returns the encoding used to read the local file.
	 * @return the file encoding
	 */
	public String getFileEncoding() {
		return fileEncoding;
	}

	/**
	 * Returns the location of the local file.
	 * @return a string representing the location of the file
	 */
	public String getFileName() {
		return fileName;
	}

	private InputStream getFileResource(String name) throws IOException {
		InputStream inputStream;

		// Tries the default locale from most to least specific, variant, then country, then
		// language, and finally the unlocalized resource. If even that fails, the IOException
		// propagates to the caller.
		if (includeLocalizedFiles) {
			String storageName;

			// first try variant
			storageName = createStorageName(name, Locale.getDefault(),
					LOCALE_SCOPE_VARIANT);
			try {
				inputStream = getResource(storageName).openStream();
			} catch (IOException e1) {
				// try country
				try {
					storageName = createStorageName(name, Locale.getDefault(),
							LOCALE_SCOPE_COUNTRY);

					inputStream = getResource(storageName).openStream();
				} catch (IOException e2) {
					// try language
					try {
						storageName = createStorageName(name, Locale
								.getDefault(), LOCALE_SCOPE_LANGUAGE);

						inputStream = getResource(storageName).openStream();
					} catch (IOException e3) {
						logEvent(this, "wrn",
								"could not open resource for " + storageName);
						storageName = createStorageName(name, null,
								LOCALE_SCOPE_NO_LOCALE);

						inputStream = getResource(storageName).openStream();
					}
				}
			}
		} else {
			inputStream = getResource(
					createStorageName(name, null, LOCALE_SCOPE_NO_LOCALE))
					.openStream();
		}

		return inputStream;
	}

	/**
	 * Returns the value indicating whether localized versions of the file are
	 * displayed.
	 * @return <code>true</code> if the panel will use localized versions of
	 * the file; <code>false</code> otherwise
	 */
	public boolean getIncludeLocalizedFiles() {
		return includeLocalizedFiles;
	}

	/**
	 * Returns the text displayed in the panel, if
	 * {@link #getTextSource() getTextSource()}
	 * returns <code>TEXT_PROPERTY</code>.
	 * @return the text displayed in the panel
	 */
	public String getText() {
		return text;
	}

	/**
	 * Text used by both the AWT and console renderers. File contents are expanded only when
	 * resolveFileContents is set, while the text property is always resolved.
	 */
	protected String getTextImpl() {
		if (getTextSource() == LOCAL_FILE) {
			String s = readTextSource();

			// do any requested substitutions
			if (isResolveFileContents()) {
				s = resolveString(s);
			}

			return s;
		} else {
			return resolveString(getText());
		}
	}

	/**
	 * Returns the source of the text.
	 * @return one of <code>LOCAL_FILE</code> or <code>TEXT_PROPERTY</code>
	 */
	public int getTextSource() {
		return textSource;
	}

	/**
	 * Returns the value indicating whether the contents of a local file are
	 * expanded.
	 * @return <code>true</code> if the contents of a local file are expanded;
	 * <code>false</code> otherwise
	 */
	public boolean isResolveFileContents() {
		return resolveFileContents;
	}

	/**
	 * Returns the value indicating whether a visible border is displayed
	 * around the panel's text area.
	 * @return <code>true</code> if the text area is shown with a lowered
	 * bevel border; <code>false</code> otherwise
	 */
	public boolean isShowBorder() {
		return showBorder;
	}

	/**
	 * Overridden to show the busy message, if any, when the panel is
	 * entered.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		String s = resolveString(busyMessage);
		if (s != null && s.length() > 0) {
			event.getUserInterface().setBusy(s);
		}

		return super.queryEnter(event);
	}

	/**
	 * Overridden to allow leaving the panel only when <code>canExit</code>
	 * is set.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		// The panel blocks Next until setCanExit(true) is called; the flag starts false.
		if (canExit) {
			return true;
		}

		return false;
	}

	private String readTextSource() {
		String s = "";
		if (fileName != null && !fileName.equals("")) {
			InputStream inputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = null;

			try {
				inputStream = getFileResource(fileName);

				byteArrayOutputStream = new ByteArrayOutputStream();
				FileUtils.copy(inputStream, byteArrayOutputStream);

				// Without an encoding the platform default charset is used to decode the file.
				if (fileEncoding != null && fileEncoding.trim().length() > 0) {
					s = new String(examineBytes(byteArrayOutputStream
							.toByteArray()), fileEncoding);
				} else {
					s = new String(examineBytes(byteArrayOutputStream
							.toByteArray()));
				}

				inputStream.close();
				byteArrayOutputStream.close();
			} catch (Throwable t) {
				logEvent(this, "wrn", t);
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception innerException) {
				}
				try {
					if (byteArrayOutputStream != null) {
						byteArrayOutputStream.close();
					}
				} catch (Exception innerException) {
				}
			}

			return s;
		} else {
			return "";
		}
	}

	/**
	 * Sets the string indicating the busy message.
	 * @param s the string representing the busy message
	 */
	public void setBusyMessage(String s) {
		busyMessage = s;
	}

	/**
	 * Sets the text string that is assigned to the Next button.
	 * @param s the new Next button text string
	 */
	public void setNextButtonText(String s) {
		nextButtonText = s;
	}

	/**
	 * Sets the content type of the text.
	 * @param type one of <code>HTML_CONTENT_TYPE</code> or<code> TEXT_CONTENT_TYPE</code>
	 */
	public void setContentType(int type) {
		// Only the two declared content types are accepted; anything else throws before the field
		// changes.
		if (type != HTML_CONTENT_TYPE && type != TEXT_CONTENT_TYPE) {
			throw new IllegalArgumentException("invalid content type");
		}

		contentType = type;

		propertyChanged("contentType");
	}

	/**
	 * Sets the encoding used in reading the local file.
	 * @param encoding the encoding to use when rendering the section
	 */
	public void setFileEncoding(String encoding) {
		fileEncoding = encoding;
		propertyChanged("fileEncoding");
	}

	/**
	 * Sets the location of the local file.
	 * @param name the location of the file
	 */
	public void setFileName(String name) {
		fileName = name;
		propertyChanged("fileName");
	}

	/**
	 * Sets the value indicating whether localized files are displayed.
	 * @param flag <code>true</code> if the panel uses localized versions of the
	 * deploy-time file specified by <code>fileName</code>; <code>false</code>
	 * otherwise
	 */
	public void setIncludeLocalizedFiles(boolean flag) {
		includeLocalizedFiles = flag;
		propertyChanged("includeLocalizedFiles");
	}

	/**
	 * Sets the value indicating whether the contents of a local file are
	 * expanded.
	 * @param flag <code>true</code> if the contents of a local file are
	 * expanded; <code>false</code> otherwise
	 */
	public void setResolveFileContents(boolean flag) {
		resolveFileContents = flag;
		propertyChanged("resolveFileContents");
	}

	/**
	 * Sets the value indicating whether a visible border is displayed around
	 * the panel's text area.
	 * @param flag <code>true</code> to show the text area with a lowered bevel
	 * border; <code>false</code> to show it with no border
	 */
	public void setShowBorder(boolean flag) {
		showBorder = flag;
		propertyChanged("showBorder");
	}

	/**
	 * Sets the text to display in the panel.
	 * @param value the new text to display
	 */
	public void setText(String value) {
		text = value;
		propertyChanged("text");
	}

	/**
	 * Sets the source for obtaining the text for the text area.
	 * @param source the source of the text
	 */
	public void setTextSource(int source) {
		textSource = source;
		propertyChanged("textSource");
	}

	
    public boolean isCanExit() {
		return canExit;
	}

	public void setCanExit(boolean canExit) {
		this.canExit = canExit;
		propertyChanged("canExit");
	}
}
