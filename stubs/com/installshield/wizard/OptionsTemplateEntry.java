/*
 * Stand-in for the installer framework's OptionsTemplateEntry: one entry of an options-file
 * template (a documented "-W bean.property=value" line).
 */
package com.installshield.wizard;

public class OptionsTemplateEntry {

    private final String title;
    private final String documentation;
    private final String value;

    public OptionsTemplateEntry(String title, String documentation, String value) {
        this.title = title;
        this.documentation = documentation;
        this.value = value;
    }

    public String toString() {
        return "### " + title + "\n# " + documentation + "\n" + value;
    }
}
