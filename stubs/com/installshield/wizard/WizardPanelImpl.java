/*
 * Host side of the installer framework stand-in: what every panel implementation (Swing, AWT or
 * console) offers the host.
 */
package com.installshield.wizard;

public interface WizardPanelImpl {

    /** Joins the implementation to its panel and wizard, before it is initialized. */
    void setPanel(WizardPanel panel, Wizard wizard);

    void propertyChanged(String propertyName);
}
