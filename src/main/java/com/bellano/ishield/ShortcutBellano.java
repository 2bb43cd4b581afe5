/*
 * Holds the settings of one shortcut (names, icon source and target, command, parameters,
 * condition, flags, remark and a type code) as a property bean. Instances built without an
 * explicit id take a generated one from a static counter shared by the whole class. Equality and
 * hash codes depend on the id alone. The id and display name must be non-empty; setting either to
 * null or empty throws IllegalArgumentException.
 */
package com.bellano.ishield;

import com.installshield.qjml.PropertyAccessible;

/**
 * Class which defines attributes of shortcuts.
 */

public class ShortcutBellano implements PropertyAccessible {

    /**
     * Shared by every instance and advanced by each generated id; it is never reset.
     */
    private static int nextId = 1;

    private String id = "";
    private String displayName = "";
    private String description = "";
    private String iconSource = "";
    private String iconTarget = "";
    /**
     * visible and selected have no initializer; every constructor sets both to true.
     */
    private boolean visible;
    private boolean selected;
    private String command = "";
    private String parameters = "";
    private String condition = "";
    /**
     * Type code, one of the constants below; each constructor sets it to DESKTOP.
     */
    private int propertyType = 1;
    private boolean separator = false;
    private String remark = "";

    public static final int DESKTOP = 1;
    public static final int QUICKLAUNCH = 2;
    public static final int AUTOMATICUPDATE = 3;

/**
 * Create and set unique IDs.
 */
    public ShortcutBellano() {
        // The first generated id is shortcut_Bellano1. The display name stays empty here because
        // setDisplayName, which rejects empty names, is not called.
        setId(nextId());
        visible = true;
        selected = true;
        command = "";
        parameters = "";
        condition = "";
        propertyType = DESKTOP;
        separator = false;
        remark = "";
    }

    /**
     * Takes a number from the shared counter even if setDisplayName then rejects the display name.
     */
    public ShortcutBellano(String displayName, String description,
                              String iconSource, String iconTarget,
                              String command, String parameters, String condition,
                              boolean separator) {
        // Generated ids look like "shortcut_Bellano1", "shortcut_Bellano2", and so on.
        this(nextId(), displayName, description, iconSource, iconTarget, command, parameters, condition, separator);
    }

    public ShortcutBellano(String id, String displayName, String description,
                              String iconSource, String iconTarget,
                              String command, String parameters, String condition,
                              boolean separator) {
        // A null or empty id throws before any other field is set. A caller-supplied id is not
        // checked against generated ones, so two shortcuts can be equal.
        setId(id);

        setDisplayName(displayName);
        setDescription(description);
        setIconSource(iconSource);
        setIconTarget(iconTarget);
        setVisible(true);
        setSelected(true);

        setCommand(command);
        setParameters(parameters);
        setCondition(condition);

        setSeparator(separator);
        setRemark(remark);
        propertyType = DESKTOP;
    }

    /**
     * Two shortcuts are equal when their ids match, whatever their other fields.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ShortcutBellano) {
            return ((ShortcutBellano) obj).getId().equals(getId());
        } else {
            return false;
        }
    }

    public boolean getSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    /**
     * Uses the id's hash so that it agrees with equals.
     */
    public int hashCode() {
        if (id != null) {
            return id.hashCode();
        } else {
            return 0;
        }
    }

    /**
     * Post-increment returns the current number, then advances it: with nextId at 1 this yields
     * shortcut_Bellano1 and leaves 2.
     */
    private static String nextId() {
        return "shortcut_Bellano" + String.valueOf(nextId++);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        // Rejects null and the empty string; a string of spaces is accepted.
        if (displayName != null && displayName.length() > 0) {
            this.displayName = displayName;
        } else {
            throw new IllegalArgumentException("displayName can not be null or empty");
        }
    }

    public void setId(String id) {
        if (id != null && id.length() > 0) {
            this.id = id;
        } else {
            throw new IllegalArgumentException("id can not be null or empty");
        }
    }

    public void setIconSource(String iconSource) {
        this.iconSource = iconSource;
    }

    public String getIconSource() {
        return iconSource;
    }

    public void setIconTarget(String iconTarget) {
        this.iconTarget = iconTarget;
    }

    public String getIconTarget() {
        return iconTarget;
    }

    /**
     * Returns the display name, which is empty for an instance made with the no-arg constructor
     * until it is set.
     */
    public String toString() {
        return getDisplayName();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean new_visible) {
        visible = new_visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean new_selected) {
        selected = new_selected;
    }

    public void setCommand(String new_command) {
        command = new_command;
    }

    public String getCommand() {
        return command;
    }

    public void setParameters(String new_parameters) {
        parameters = new_parameters;
    }

    public String getParameters() {
        return parameters;
    }

    public void setCondition(String new_condition) {
        condition = new_condition;
    }

    public String getCondition() {
        return condition;
    }

    public void setPropertyType(int new_property_type) {
        propertyType = new_property_type;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setRemark(String new_remark) {
        remark = new_remark;
    }

    public String getRemark() {
        return remark;
    }
}
