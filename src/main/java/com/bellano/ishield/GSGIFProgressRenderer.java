/*
 * Supplies a progress renderer that shows a GIF image during installation. At build time build()
 * copies the file named by setGIFSource into the archive under the bean id plus "/gif". At run
 * time getProgressRendererImpl picks the AWT, Swing or console implementation class, and the AWT
 * and Swing ones fetch the image back through the same getGIFResourceKey. The stored key and the
 * fetched key match only while the bean id stays the same.
 */
package com.bellano.ishield;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

/**
 * This class extends ProgressRenderer to allow GIF animation as the progress
 * renderer. Bellano version.
 * 
 */
public class GSGIFProgressRenderer extends ProgressRenderer {
	/**
	 * Empty by default, which makes build() store no image; setGIFSource replaces it as given.
	 */
	private String gifSource = "";

	// implementation classes, loaded lazily by getProgressRendererImpl()
	static Class awtImplClass = null;
	static Class swingImplClass = null;
	static Class consoleImplClass = null;

	protected String getGIFResourceKey() {
		return getRunnableWizardBean().getBeanId() + "/gif";
	}
	public String getGIFSource() {
		return gifSource;
	}
	/**
	 * Any other mode returns null. Each class is loaded once and cached in a static field shared
	 * by all instances, and a class that is missing surfaces as NoClassDefFoundError.
	 */
	public Class getProgressRendererImpl(String mode) {
		if (mode.equals("awt")) {
			return awtImplClass == null ? (awtImplClass = loadClass("com.bellano.ishield.GSGIFProgressRendererAWTImpl"))
					: awtImplClass;
		}
		if (mode.equals("swing")) {
			return swingImplClass == null ? (swingImplClass = loadClass("com.bellano.ishield.GSGIFProgressRendererSwingImpl"))
					: swingImplClass;
		}
		if (mode.equals("console")) {
			return consoleImplClass == null ? (consoleImplClass = loadClass("com.installshield.wizard.console.DefaultProgressRendererConsoleImpl"))
					: consoleImplClass;
		}
		return null;
	}
	public void build(WizardBuilderSupport support) {
		super.build(support);

		// An empty or whitespace-only source stores nothing, so the AWT and Swing implementations
		// fail to load an image and fall back to an empty component.
		if (gifSource.trim().length() > 0) {
			try {
				// resolveString expands variables in the source before it becomes a path.
				File sourceFile = new File(resolveString(gifSource, "gifSource",
						support));
				support.putResource(sourceFile.getAbsolutePath(),
						getGIFResourceKey());
			} catch (IOException e) {
				support.logEvent(this, "err",
						"Error building GIF source: " + e);
			}
		}
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	static Class loadClassOrFail(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	/**
	 * Sets the name of a file that contains GIF data. The <code>wizardbuilder</code> will
	 * include this file in the archive being built.
	 */
	public void setGIFSource(String s) {
		gifSource = s;
	}
}
