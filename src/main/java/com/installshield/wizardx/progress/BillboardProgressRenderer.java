package com.installshield.wizardx.progress;

import com.installshield.util.LocaleUtils;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

/**
 * Progress renderer that shows a set of billboard images. Packaged images are stored under keys of
 * the form "<beanId>/img<index>".
 */
public class BillboardProgressRenderer extends ProgressRenderer {

	  public final static int ALIGN_TOP = 1;
	  public final static int ALIGN_MIDDLE = 2;
	  public final static int ALIGN_BOTTOM = 3;

	  public final static int ALIGN_LEFT = 1;
	  public final static int ALIGN_CENTER = 2;
	  public final static int ALIGN_RIGHT = 3;

	  public final static int MODE_PANEL = 1;
	  public final static int MODE_FULLSCREEN = 2;

	  private String[] images = new String[0];
	  private int halign = ALIGN_CENTER;
	  private int valign = ALIGN_CENTER;
	  private String imageBackground = "";
	  private String fullScreenBackground = "";
	  private boolean imageBorderVisible = true;

	  private boolean progressVisible = true;
	  private boolean statusVisible = true;
	  private boolean detailVisible = true;

	  private int displayMode = MODE_PANEL;

	  private boolean includeLocalizedImages = false;

	public BillboardProgressRenderer() {
	}

	public void build(WizardBuilderSupport builder) {
	  super.build(builder);

		for (int i = 0; i < images.length; i++) {
			try {
				// For example, bean "b1" gives the keys "b1/img0", "b1/img1" and so on.
				// getImageResource reads the images back with the same keys.
				String key = getImageKey(i);

	      // get the image file
				File imageFile = new File(resolveString(images[i], "images["+i+"]", builder));
				// A missing file is only logged. The packaging step below is still attempted, and
				// an IOException there is caught and logged as a warning.
				if (!imageFile.exists()) {
					builder.logEvent(getRunnableWizardBean(), "err",
						"Billboard image file for wizard action "
						+ getRunnableWizardBean().getBeanId() + " doesn't exist: " + imageFile.getAbsolutePath());
				}

				// add the image to the package
				builder.putResource(imageFile.getAbsolutePath(), key);

				// Each selected locale adds a localized file name built at level 3, stored under a
				// key localized the same way. A failure for one locale is logged and does not stop
				// the others.
				if (getIncludeLocalizedImages()) {
					for (int j=0; j<builder.getSelectedLocales().length; j++) {
						Locale locale = builder.getSelectedLocales()[j];
						try {
							File localizedFile = new File(LocaleUtils.createLocalizedFileName(imageFile.getPath(), locale, 3));
							String localizedKey = LocaleUtils.createLocalizedFileName(key, locale, 3);

							// add the localized image to the package
							builder.putResource(localizedFile.getAbsolutePath(), localizedKey);
						}
						catch (IOException ioe) {
							builder.logEvent(this, "wrn", "Error building localized billboard image: " + ioe);
						}
					}
				}

			}
			catch (IOException ioe) {
				builder.logEvent(this, "wrn", "Error building billboard image: " + ioe);
			}
		}
	}

	static Class awtImplClass;
	static Class swingImplClass;
	static Class consoleImplClass;
	static Class defaultConsoleImplClass;

	/**
	 * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so callers do not have
	 * to declare it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ex = new NoClassDefFoundError(e.getMessage());
			throw ex;
		}
	}

	/**
	 * This method returns the displayMode bean property.
	 */
	public int getDisplayMode() {
		return displayMode;
	}

	/**
	 * This method returns the fullScreenBackground bean property.
	 */
	public java.lang.String getFullScreenBackground() {
		return fullScreenBackground;
	}

	/**
	 * This method returns the imageBackground bean property.
	 */
	public java.lang.String getImageBackground() {
		return imageBackground;
	}

	/**
	 * This method returns the imageHAlign bean property.
	 */
	public int getImageHAlign() {
		return halign;
	}

	/**
	 * Must stay in step with the keys written in build, or images cannot be found again at run
	 * time.
	 */
	protected String getImageKey(int index) {
		return getRunnableWizardBean().getBeanId() + "/img" + index;
	}

  /**
   * Get the URL to the image based on the bean's id and specified index.
   */
  protected java.net.URL getImageResource(int index) {
    String key = getImageKey(index);

    URL resIdentifier = null;

    // The localized lookup comes first. The unlocalized key is used only when the localized lookup
    // gives null.
    if (getIncludeLocalizedImages())
      resIdentifier = getLocalizedImage(key);

    if (resIdentifier == null) {
      // fall back to using the default if we have one
      try {
        // An IOException is treated as "no image", and the method returns null.
        resIdentifier = getRunnableWizardBean().getWizard().getResource(key);
      }
      catch (IOException ioe) {
        resIdentifier = null;
      }
    }
    return resIdentifier;
  }

	/**
	 * This method returns the imageVAlign bean property.
	 */
	public int getImageVAlign() {
		return valign;
	}

	/**
	 * This method returns the images bean property.
	 */
	public java.lang.String[] getImages() {
		return images;
	}

	/**
	 * This method returns the includeLocalizedImages bean property.
	 */
	public boolean getIncludeLocalizedImages() {
		return includeLocalizedImages;
	}

	/**
	 * This method gets the location of the localized image as a URL. It looks up
	 * localized resource names for the default locale, from the most specific
	 * to the least specific, and returns the result of the first lookup that succeeds.
	 */
	private java.net.URL getLocalizedImage(String key){
    // Tries LocaleUtils levels 3, 2 and 1 for the default locale. It returns the result of the
    // first lookup that does not throw, even if that result is null.
    URL resIdentifier = null;
    String localizedKey;
    
    // first try the most specific localized name
    try {
      localizedKey = LocaleUtils.createLocalizedFileName(key, Locale.getDefault(), 3);
      resIdentifier = getRunnableWizardBean().getWizard().getResource(localizedKey);
      return resIdentifier;
    }
    catch (IOException ioe) {
      resIdentifier = null;
    }

    // next try a less specific one
    try {
      localizedKey = LocaleUtils.createLocalizedFileName(key, Locale.getDefault(), 2);
      resIdentifier = getRunnableWizardBean().getWizard().getResource(localizedKey);
      return resIdentifier;
    }
    catch (IOException ioe) {
      resIdentifier = null;
    }

    // finally try the least specific one
    try {
      localizedKey = LocaleUtils.createLocalizedFileName(key, Locale.getDefault(), 1);
      resIdentifier = getRunnableWizardBean().getWizard().getResource(localizedKey);
      return resIdentifier;
    }
    catch (IOException ioe) {
      resIdentifier = null;
    }

    // forget it
    return null;
  }
  
	/**
	 * Implementation classes are cached in static fields, so every instance shares the first class
	 * loaded for each UI technology.
	 */
	public Class getProgressRendererImpl(String uiTechnology) {
		if (uiTechnology.equals("awt")) {
			if (awtImplClass != null) {
				return awtImplClass;
			}
			else {
				awtImplClass =
					loadClass("com.installshield.wizardx.progress.BillboardProgressRendererAWTImpl");
				return awtImplClass;
			}
		}
		else if (uiTechnology.equals("swing")) {
			if (swingImplClass != null) {
				return swingImplClass;
			}
			else {
				swingImplClass =
					loadClass("com.installshield.wizardx.progress.BillboardProgressRendererSwingImpl");
				return swingImplClass;
			}
		}
		else if (uiTechnology.equals("console")) {
			// For console: the standard console impl is used when progress is visible, the default
			// impl when only status is visible, and null when neither is.
			if (progressVisible) {
				if (consoleImplClass != null) {
					return consoleImplClass;
				}
				else {
					consoleImplClass = loadClass(
						"com.installshield.wizardx.progress.StandardProgressRendererConsoleImpl");
					return consoleImplClass;
				}
			}
			else if (statusVisible) {
				if (defaultConsoleImplClass != null) {
					return defaultConsoleImplClass;
				}
				else {
					defaultConsoleImplClass = loadClass(
						"com.installshield.wizard.console.DefaultProgressRendererConsoleImpl");
					return defaultConsoleImplClass;
				}
			}
		}
		else {
			// Any technology other than awt, swing or console has no implementation.
			return null;
		}

		return null;
	}

	/**
	 * This method returns the detailVisible bean property.
	 */
	public boolean isDetailVisible() {
		return detailVisible;
	}

	/**
	 * This method returns the imageBorderVisible bean property.
	 */
	public boolean isImageBorderVisible() {
		return imageBorderVisible;
	}

	/**
	 * This method returns the progressVisible bean property.
	 */
	public boolean isProgressVisible() {
		return progressVisible;
	}

	/**
	 * This method returns the statusVisible bean property.
	 */
	public boolean isStatusVisible() {
		return statusVisible;
	}

	/**
	 * This method sets the detailVisible bean property.
	 */
	public void setDetailVisible(boolean v) {
		detailVisible = v;
	}

	/**
	 * This method sets the displayMode bean property.
	 */
	public void setDisplayMode(int newValue) {
		displayMode = newValue;
	}

	/**
	 * This method sets the fullScreenBackground bean property.
	 */
	public void setFullScreenBackground(java.lang.String newValue) {
		fullScreenBackground = newValue;
	}

	/**
	 * This method sets the imageBackground bean property.
	 */
	public void setImageBackground(java.lang.String newValue) {
		imageBackground = newValue;
	}

	/**
	 * This method sets the imageBorderVisible bean property.
	 */
	public void setImageBorderVisible(boolean v) {
		imageBorderVisible = v;
	}

	/**
	 * This method sets the imageHAlign bean property.
	 */
	public void setImageHAlign(int newValue) {
		halign = newValue;
	}

	/**
	 * This method sets the imageVAlign bean property.
	 */
	public void setImageVAlign(int newValue) {
		valign = newValue;
	}

	/**
	 * This method sets the images bean property.
	 */
	public void setImages(java.lang.String[] newValue) {
		images = newValue;
	}

	/**
	 * This method sets the includeLocalizedImages bean property.
	 */
	public void setIncludeLocalizedImages(boolean newValue) {
		includeLocalizedImages = newValue;
	}

	/**
	 * This method sets the progressVisible bean property.
	 */
	public void setProgressVisible(boolean v) {
		progressVisible = v;
	}

	/**
	 * This method sets the statusVisible bean property.
	 */
	public void setStatusVisible(boolean v) {
		statusVisible = v;
	}

}
