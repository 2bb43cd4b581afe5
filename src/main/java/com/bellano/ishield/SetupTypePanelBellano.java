package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The setup-type panel: the user picks one of its setup types (typical, custom, advanced, repair,
 * update...). The id of the type picked is what later beans read.
 */
public class SetupTypePanelBellano extends WizardPanel {
	/**
	 * The images shown for a typical and a custom setup type without an icon of its own: 32x32
	 * ARGB pixels, blank.
	 */
	public static int[] typicalImage = new int[32 * 32];
	/**
	 * Static, so all panels share the same two arrays.
	 */
	public static int[] customImage = new int[32 * 32];

	private Vector setupTypes = new Vector();
	private String selectedSetupTypeId = "";
	/**
	 * A GR_Strings key: the HTML link text shown below the setup types.
	 */
	private String descriptionLinkText = "";

	public SetupTypePanelBellano() {
		setDescription("Setup Type Panel");
	}

	/**
	 * Puts each setup type's icon under its icon target, the record-status icons and the panel's
	 * classes into the installer. An icon that can't be read is logged and left out.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		SetupTypeBellano[] types = getSetupTypes();
		for (int i = 0; i < types.length; i++) {
			String iconSource = resolveString(types[i].getIconSource());
			// An empty or blank source means the type has no icon.
			if (iconSource != null && iconSource.trim().length() > 0) {
				try {
					// Put under the icon target, the name getIconURL reads it back by.
					support.putResource(new FileInputStream(iconSource), types[i].getIconTarget());
				} catch (IOException ioex) {
					support.logEvent(this, "err", "Icon file '" + iconSource + "' cannot be read: " + ioex);
				}
			}
		}
		String[] icons = { "record.gif", "notrecord.gif" };
		// One IOException here stops the remaining puts, the panel classes and bundles included.
		try {
			for (int i = 0; i < icons.length; i++) {
				InputStream in = SetupTypePanelBellano.class.getResourceAsStream(icons[i]);
				// An icon not found next to the class is skipped without a log.
				if (in != null)
					support.putResource(in, icons[i]);
			}
			support.putClass(SetupTypeBellano.class.getName());
			support.putClass(SetupTypePanelBellano.class.getName());
			support.putClass(SetupTypePanelBellanoSwingImpl.class.getName());
			support.putResourceBundles("GR_Strings");
		} catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}

	/**
	 * The icon put under the target at build time, or null.
	 */
	protected URL getIconURL(String iconTarget) {
		try {
			// An empty target means no icon. A read failure also answers null.
			return iconTarget == null || iconTarget.length() == 0 ? null : getResource(iconTarget);
		} catch (IOException ioex) {
			return null;
		}
	}

	public void addSetupType(SetupTypeBellano setupType) {
		setupTypes.addElement(setupType);
	}

	/**
	 * A copy of the setup types; never null.
	 */
	public SetupTypeBellano[] getSetupTypes() {
		// Changes to the returned array do not touch the panel's list.
		SetupTypeBellano[] list = new SetupTypeBellano[setupTypes.size()];
		setupTypes.copyInto(list);
		return list;
	}

	public void setSetupTypes(SetupTypeBellano[] types) {
		if (types == null) {
			// Null is rejected; an empty array clears the list.
			throw new IllegalArgumentException("setup types cannot be null");
		}
		setupTypes.removeAllElements();
		for (int i = 0; i < types.length; i++)
			setupTypes.addElement(types[i]);
	}

	public void removeSetupTypeAt(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		setupTypes.removeElementAt(index);
	}

	/**
	 * The setup type with the id, or null.
	 */
	public SetupTypeBellano getSetupType(String id) {
		for (int i = 0; i < setupTypes.size(); i++) {
			SetupTypeBellano type = (SetupTypeBellano) setupTypes.elementAt(i);
			// Each type's id must be non-null. A null id argument matches no type.
			if (type.getId().equals(id))
				return type;
		}
		return null;
	}

	public void setSetupTypeVisible(String id, boolean visible) {
		SetupTypeBellano type = getSetupType(id);
		// An unknown id is ignored.
		if (type != null)
			type.setVisible(visible);
	}

	/**
	 * The selected setup type, or null when none is selected.
	 */
	public SetupTypeBellano getSelectedSetupType() {
		return getSetupType(selectedSetupTypeId);
	}

	/**
	 * The id of the selected setup type; "" when none is selected, never null.
	 */
	public String getSelectedSetupTypeId() {
		return selectedSetupTypeId;
	}

	public void setSelectedSetupTypeId(String id) {
		// Null is stored as "", so the getter never answers null and the lookup finds no type.
		selectedSetupTypeId = id == null ? "" : id;
	}

	public String getDescriptionLinkText() {
		return descriptionLinkText;
	}

	public void setDescriptionLinkText(String descriptionLinkText) {
		this.descriptionLinkText = descriptionLinkText;
	}
}
