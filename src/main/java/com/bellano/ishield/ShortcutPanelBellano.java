/*
 * Holds an ordered list of shortcut beans for an installer wizard panel and, when the installer is
 * built, checks each one and packs its icon and the panel's classes into the installer. Callers
 * fill the list with addShortcut or setShortcuts before build runs. build walks the list and logs
 * an error for a blank display name, an icon source with no file, or an icon source with no
 * target, then copies each readable icon under its target name. The Swing implementation later
 * reads the list through getShortcuts and finds packed icons through getIconURL, so the iconTarget
 * used at build time is the name the icon must later be looked up by.
 */
package com.bellano.ishield;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

public class ShortcutPanelBellano extends WizardPanel {

    /**
     * Ordered ShortcutBellano entries; this order is the order build checks them and the order
     * getShortcuts returns them.
     */
    private Vector shortcuts = new Vector();

    public ShortcutPanelBellano() {
        setDescription("Shortcut Panel");
    }

    public void addShortcut(ShortcutBellano shortcut) {
        shortcuts.addElement(shortcut);
    }

    /**
     * Runs while the installer is built: validates every shortcut, packs icons, then registers the
     * three classes plus the anonymous Swing class so the installer can load them at run time.
     * Validation only logs errors; it neither stops the loop nor skips the icon copy.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        for (int i = 0; i < shortcuts.size(); i++) {
            ShortcutBellano shortcut = (ShortcutBellano) shortcuts.elementAt(i);
            String displayName = shortcut.getDisplayName();
            // A blank name is reported by id when one exists; a null id with a blank name is
            // reported as a blank id instead. Names made only of spaces count as blank because of
            // trim.
            if (displayName == null || displayName.trim().length() <= 0) {
                if (shortcut.getId() != null) {
                    support.logEvent(this, "err", "Shortcut " + shortcut.getId() + " cannot have a blank display name.");
                } else {
                    support.logEvent(this, "err", "Shortcuts cannot have a blank id.");
                }
            }
            // Only the source is resolved, since it names a file on the build machine; the target
            // is used as given because getIconURL looks it up by that exact name.
            String iconSource = resolveString(shortcut.getIconSource());
            String iconTarget = shortcut.getIconTarget();
            if (iconSource != null && iconSource.trim().length() > 0) {
                File iconFile = new File(iconSource);
                if (!iconFile.isFile()) {
                    support.logEvent(this, "err", "Icon file '" + iconSource + "' does not exist");
                }
            }

            if ((iconSource != null && iconSource.trim().length() > 0) && (iconTarget == null || iconTarget.trim().length() <= 0)) {
                support.logEvent(this, "err", "Shortcuts cannot have a blank iconTarget if they have an iconSource.");
            }

            // a missing or unreadable icon is simply skipped
            try {
                // With a null or empty source this constructor throws, and the catch below takes
                // it, so a shortcut without an icon packs nothing.
                FileInputStream iconStream = new FileInputStream(iconSource);
                support.putResource(iconStream, iconTarget);
            } catch (Exception e) {
            }
        }

        try {
            // Each static Class field caches its lookup, so after one successful loadClass a later
            // build reuses it; putClass takes a class name, hence getName.
            support.putClass((shortcutClass == null ? shortcutClass = loadClass("com.bellano.ishield.ShortcutBellano") : shortcutClass).getName());
            support.putClass((panelClass == null ? panelClass = loadClass("com.bellano.ishield.ShortcutPanelBellano") : panelClass).getName());
            support.putClass((swingImplClass == null ? swingImplClass = loadClass("com.bellano.ishield.ShortcutPanelBellanoSwingImpl") : swingImplClass).getName());
            // The anonymous class inside ShortcutPanelBellanoSwingImpl is a separate class
            // file, so it is added by its generated name.
            support.putClass("com.bellano.ishield.ShortcutPanelBellanoSwingImpl$1");
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a
     * missing class is not caught by the IOException handler in build and ends the build.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException cnfex) {
            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    }	// loadClass

    public void execute(WizardBeanEvent evt) {
    }

    public void exited(WizardBeanEvent evt) {
    }

    /**
     * Report to the development environment the options that will be created when this bean
     * executes. For example, if the bean will set the property x to default, then an option
     * template entry must be returned indicating that the option "x" will be set when this
     * bean executes.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int action) {
        // Works on a copy from getShortcuts, so the list cannot change under the loop below.
        ShortcutBellano[] shortcuts = getShortcuts();
        if (shortcuts.length == 0) {
            // no shortcuts, nothing to report
            return new OptionsTemplateEntry[0];
        }

        //an <enum> that has all the possible shortcuts
        StringBuffer optionString = new StringBuffer();
        optionString.append("<enum>");
        // For a shortcut with id desk, display name Desktop and description On desktop, one pass
        // appends <value>desk:Desktop: On desktop</value>; with an empty description the ": " part
        // is left out.
        for (int i = 0; i < shortcuts.length; i++) {
            optionString.append("<value>");
            optionString.append(shortcuts[i].getId() + ":" + resolveString(shortcuts[i].getDisplayName()));
            if (shortcuts[i].getDescription().length() > 0) {
                optionString.append(": " + resolveString(shortcuts[i].getDescription()));
            }
            optionString.append("</value>");
        }
        optionString.append("</enum>");

        LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
                                        "ShortcutPanel.ote1Doc",
                                        new String[]
                                        {
                                            MnemonicString.stripMn(optionString.toString()),
                                            MnemonicString.stripMn(resolveString(shortcuts[0].getDisplayName())),
                                            getBeanId(),
                                            shortcuts[0].getId()
                                        });
        return new OptionsTemplateEntry[0];
    }

    /**
     * Return an array of ShortcutGraphisofts used by this panel.
     */
    public ShortcutBellano[] getShortcuts() {
        // Returns a new array copied from the list, so callers may keep or reorder it without
        // changing the panel; an empty list gives a zero-length array.
        ShortcutBellano[] shortcutList = new ShortcutBellano[shortcuts.size()];
        shortcuts.copyInto(shortcutList);
        return shortcutList;
    }

    public void removeShortcut(ShortcutBellano shortcut) {
        shortcuts.removeElement(shortcut);
    }

    public void removeShortcutAt(int i) {
        shortcuts.removeElementAt(i);
    }

    /**
     * Set the array of shortcutGraphisofts used by this panel.
     */
    public void setShortcuts(ShortcutBellano[] shortcuts) {
        if (shortcuts == null) {
            throw new IllegalArgumentException("shortcuts cannot be null");
        }
        // Null is rejected before clearing, so a failed call leaves the old list intact; the list
        // is then rebuilt in array order, with any null elements added as they are.
        this.shortcuts.removeAllElements();
        for (int i = 0; i < shortcuts.length; i++) {
            this.shortcuts.addElement(shortcuts[i]);
        }
    }

    /**
     * Looks up a resource packed by build under iconTarget; an IOException becomes null, which the
     * Swing panel treats as no icon.
     */
    protected URL getIconURL(String iconTarget) {
        URL iconUrl;
        try {
            iconUrl = getResource(iconTarget);
        } catch (IOException e) {
            iconUrl = null;
        }
        return iconUrl;
    }

    /**
     * Caches for loadClass results used in build; being static, they are shared by every panel
     * instance.
     */
    private static Class shortcutClass;
    private static Class panelClass;
    private static Class swingImplClass;

}
