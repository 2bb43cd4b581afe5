/*
 * A wizard panel bean that supplies the text a panel shows, taken either from the resolved text
 * property or from a file packed into the installer. At build time, build() resolves fileName and
 * stores the default file as a resource. When includeLocalizedFiles is set, it also stores one
 * file per selected locale. At run time, getTextImpl() reads back the best locale match through
 * getFileResource, turns CRLF into LF and decodes the bytes with fileEncoding. queryEnter shows an
 * optional busy message, and queryExit blocks leaving only when a check flag is set and canExit,
 * which the Swing view sets, is false.
 */
package com.bellano.ishield;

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

public class TextDisplayPanelBellano extends WizardPanel {

	/**
	 * Together with HTML_CONTENT_TYPE, the only values setContentType accepts; anything else
	 * throws IllegalArgumentException.
	 */
	public static final int TEXT_CONTENT_TYPE = 1;

	public static final int HTML_CONTENT_TYPE = 2;

	/**
	 * Values for textSource: TEXT_PROPERTY shows the text field, and LOCAL_FILE shows the resource
	 * packed from fileName.
	 */
	public static final int TEXT_PROPERTY = 1;

	public static final int LOCAL_FILE = 2;

	// used to read localized file
	private static final int LOCALE_SCOPE_NO_LOCALE = 0;

	/**
	 * Scopes for LocaleUtils.createLocalizedFileName; getFileResource tries VARIANT, then COUNTRY,
	 * then LANGUAGE, then no locale.
	 */
	private static final int LOCALE_SCOPE_LANGUAGE = 1;

	private static final int LOCALE_SCOPE_COUNTRY = 2;

	private static final int LOCALE_SCOPE_VARIANT = 3;

	/**
	 * A $L resource reference; getTextImpl runs it through resolveString before display.
	 */
	private String text = "$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanelBellano.text)";

	private int textSource = TEXT_PROPERTY;

	private String fileEncoding = "";

	private String fileName = "";

	private boolean includeLocalizedFiles = false;

	private int contentType = HTML_CONTENT_TYPE;

	private boolean showBorder = false;

	private boolean resolveFileContents = false;

	private String busyMessage = "";

	private String nextButtonText = "";

	private boolean checkRunningBIMServerManagerOfBIMServer = false;

	private boolean checkRunningRevitAddIn = false;

	/**
	 * Written by the Swing view after each Back or Next click and read by queryExit; it is never
	 * reset here.
	 */
	private boolean canExit;

	public TextDisplayPanelBellano() {
		setDescription("$L(com.installshield.wizardx.i18n.WizardXResources, TextDisplayPanelBellano.description)");
	}

	@Override
	public void build(WizardBuilderSupport builder) {
		super.build(builder);

		// These entries make the bundle and classes part of the built installer; an IOException is
		// only logged and the file packing below still runs.
		try {
			builder.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources");
			builder.putClass("com.bellano.ishield.SwingTextBellano");
			builder.putClass("com.bellano.ishield.SwingTextBellano$1");
		} catch (IOException e) {
			builder.logEvent(this, "err", e);
		}

		if (getTextSource() == LOCAL_FILE) {
			// The resolved value replaces the field, so the same name is used later for run-time
			// lookup; a null result skips all file packing.
			fileName = resolveString(fileName, "fileName", builder);
			if (fileName == null)
				return;

			// build property by default file
			buildFile(builder, fileName, null);

			// build property by localized files
			if (includeLocalizedFiles) {
				Locale[] locales = builder.getSelectedLocales();
				for (int i = 0; i < locales.length; i++) {
					buildFile(builder, fileName, locales[i]);
				}
			}
		}
	}

	/**
	 * Packs one file as a resource; a locale selects the variant-scope localized name. A missing
	 * default file is logged as an error, but a missing localized file is only a warning. Open
	 * failures are logged as warnings, and the build goes on.
	 */
	private void buildFile(WizardBuilderSupport builder, String fileName, Locale locale) {
		try {
			File f;
			if (locale != null) {
				String localizedFilename = LocaleUtils.createLocalizedFileName(fileName, locale,
						LOCALE_SCOPE_VARIANT);
				f = new File(localizedFilename);
			} else {
				f = new File(fileName);
			}

			if (f.exists()) {
				InputStream inStream = new FileInputStream(f);
				// Built with the same locale and scope as the file name, so the stored name
				// matches what getFileResource asks for when the run-time default locale equals
				// this one.
				String resourceName = createStorageName(fileName, locale, LOCALE_SCOPE_VARIANT);
				builder.putResource(inStream, resourceName);
			} else {
				String severity = "err";
				if (locale != null) {
					severity = "wrn";
				}

				builder.logEvent(this, severity, f + " does not exist");
			}
		} catch (IOException ioe) {
			logEvent(this, "wrn", ioe);
		}
	}

	/**
	 * Resource name is the bean id, an underscore, then FileUtils.getName of the name, localized
	 * first when a locale is given; for bean id "tdp1" every name starts with "tdp1_".
	 */
	private String createStorageName(String originalName, Locale locale, int scope) {
		String storageName = new String();

		if (locale != null) {
			originalName = LocaleUtils.createLocalizedFileName(originalName, locale, scope);
		}

		storageName = getBeanId() + "_" + FileUtils.getName(originalName);

		return storageName;
	}

	/**
	 * Turns each CR LF pair into a single LF and keeps lone CRs. For example, 'a' CR LF 'b' CR
	 * gives 'a' LF 'b' CR: at the first CR, i steps to the LF and only that is copied, while the
	 * last CR has no follower and is kept. The output is never longer than the input, so res is
	 * sized to it and then trimmed.
	 */
	private byte[] examineBytes(byte[] bytes) {
		byte[] res = new byte[bytes.length];
		int actualLength = 0;

		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '\r') // CR
			{
				// check if LF comes right after
				if (i + 1 < bytes.length) {
					if (bytes[i + 1] == '\n') // LF
					{
						i++;
						// skip the CR, keep only the LF
					}
				}
			}

			res[actualLength++] = bytes[i];
		}

		byte[] realres = new byte[actualLength];

		System.arraycopy(res, 0, realres, 0, actualLength);

		return realres;
	}

	public String getBusyMessage() {
		return busyMessage;
	}

	public String getNextButtonText() {
		return nextButtonText;
	}

	public int getContentType() {
		return contentType;
	}

	public String getFileEncoding() {
		return fileEncoding;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Looks up the packed file for the run-time default locale, falling back on each IOException
	 * from variant to country to language scope, then to the unlocalized name. An IOException from
	 * the last attempt goes to the caller.
	 */
	private InputStream getFileResource(String filename) throws IOException {
		InputStream inStream = null;
		String resourceName;

		if (includeLocalizedFiles) {
			// check if a variant file exists
			resourceName = createStorageName(filename, Locale.getDefault(), LOCALE_SCOPE_VARIANT);
			try {
				inStream = getResource(resourceName).openStream();
			}
			// check if a country file exists
			catch (IOException e) {
				try {
					resourceName = createStorageName(filename, Locale.getDefault(),
							LOCALE_SCOPE_COUNTRY);
					inStream = getResource(resourceName).openStream();
				} catch (IOException e2) {
					// check if a language file exists
					try {
						resourceName = createStorageName(filename, Locale.getDefault(),
								LOCALE_SCOPE_LANGUAGE);
						inStream = getResource(resourceName).openStream();
					}
					// get default file
					catch (IOException e3) {
						// resourceName here still holds the language-scope name, the last
						// localized one tried.
						logEvent(this, "wrn", "could not open resource for " + resourceName);
						inStream = getResource(createStorageName(filename, null,
								LOCALE_SCOPE_NO_LOCALE)).openStream();
					}
				}
			}
		} else {
			// get default file if non-localized
			resourceName = createStorageName(filename, null, LOCALE_SCOPE_NO_LOCALE);
			inStream = getResource(resourceName).openStream();
		}

		return inStream;
	}

	public boolean getIncludeLocalizedFiles() {
		return includeLocalizedFiles;
	}

	public String getText() {
		return text;
	}

	/**
	 * File text is passed through resolveString only when resolveFileContents is set, while the
	 * text property is always resolved.
	 */
	protected String getTextImpl() {
		if (getTextSource() == LOCAL_FILE) {
			String txt = readTextSource();

			// resolve variables
			if (isResolveFileContents()) {
				return resolveString(txt);
			}

			return txt;
		} else {
			return resolveString(getText());
		}
	}

	public int getTextSource() {
		return textSource;
	}

	public boolean isResolveFileContents() {
		return resolveFileContents;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public boolean isCheckRunningBIMServerManagerOfBIMServer() {
		return checkRunningBIMServerManagerOfBIMServer;
	}

	public boolean isCheckRunningRevitAddIn() {
		return checkRunningRevitAddIn;
	}

	@Override
	public boolean queryEnter(WizardBeanEvent event) {
		// Resolved on every entry; a null or empty result shows no busy state.
		String message = resolveString(busyMessage);
		if (message != null && message.length() > 0) {
			event.getUserInterface().setBusy(message);
		}

		return super.queryEnter(event);
	}

	@Override
	public boolean queryExit(WizardBeanEvent event) {
		// With both checks off, leaving is always allowed; otherwise the result of the last click,
		// stored in canExit, decides.
		if (!checkRunningBIMServerManagerOfBIMServer && !checkRunningRevitAddIn) {
			return true;
		}

		if (canExit) {
			return true;
		}

		return false;
	}

	/**
	 * Returns "" when fileName is null or empty, and also after any failure, since result is only
	 * set once decoding succeeds. A blank fileEncoding decodes with the platform default charset.
	 * An unknown encoding name throws, which is caught here and logged.
	 */
	private String readTextSource() {

		if (fileName == null || fileName.equals("")) {
			return "";
		} else {
			String result = "";

			InputStream inStream = null;
			ByteArrayOutputStream outStream = null;

			try {
				inStream = getFileResource(fileName);
				outStream = new ByteArrayOutputStream();

				// read contents of file
				FileUtils.copy(inStream, outStream);
				byte[] bytesBeforeConverted = outStream.toByteArray();
				byte[] bytesAfterConverted = examineBytes(bytesBeforeConverted);

				if (fileEncoding != null && fileEncoding.trim().length() > 0) {
					result = new String(bytesAfterConverted, fileEncoding);
				} else {
					result = new String(bytesAfterConverted);
				}

				// Closed here on success only; the catch block closes them separately so a failure
				// still releases the streams.
				inStream.close();
				outStream.close();
			} catch (Throwable t) {
				logEvent(this, "wrn", t);
				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception ignore) {
				}
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (Exception ignore) {
				}
			}

			return result;
		}
	}

	public void setBusyMessage(String message) {
		busyMessage = message;
	}

	public void setNextButtonText(String buttonText) {
		nextButtonText = buttonText;
	}
	
	public void setContentType(int type) {
		if ((type != TEXT_CONTENT_TYPE) && (type != HTML_CONTENT_TYPE))
			throw new IllegalArgumentException("invalid content type");

		this.contentType = type;
		propertyChanged("contentType");
	}

	public void setFileEncoding(String encoding) {
		this.fileEncoding = encoding;
		propertyChanged("fileEncoding");
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		propertyChanged("fileName");
	}

	public void setIncludeLocalizedFiles(boolean includeLocalizedFiles) {
		this.includeLocalizedFiles = includeLocalizedFiles;
		propertyChanged("includeLocalizedFiles");
	}

	public void setResolveFileContents(boolean resolveFileContents) {
		this.resolveFileContents = resolveFileContents;
		propertyChanged("resolveFileContents");
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		propertyChanged("showBorder");
	}

	public void setText(String text) {
		this.text = text;
		propertyChanged("text");
	}

	public void setTextSource(int textSource) {
		this.textSource = textSource;
		propertyChanged("textSource");
	}

	public void setCheckRunningBIMServerManagerOfBIMServer(boolean checkRunningBIMServerManagerOfBIMServer) {
		this.checkRunningBIMServerManagerOfBIMServer = checkRunningBIMServerManagerOfBIMServer;
		propertyChanged("checkRunningBIMServerManagerOfBIMServer");
	}

	public void setCheckRunningRevitAddIn(boolean checkRunningRevitAddIn) {
		this.checkRunningRevitAddIn = checkRunningRevitAddIn;
		propertyChanged("checkRunningRevitAddIn");
	}

	public boolean isCanExit() {
		return canExit;
	}

	public void setCanExit(boolean canExit) {
		this.canExit = canExit;
		propertyChanged("canExit");
	}

}
