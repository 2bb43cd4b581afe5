/*
 * Stand-in for the installer framework's DefaultAWTWizardPanelImpl: an AWT panel implementation
 * that shows the panel's description above a content pane for the subclass's components.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

public class DefaultAWTWizardPanelImpl extends Panel implements AWTWizardUI.PanelImpl {

    private WizardPanel panel;
    private Wizard wizard;
    private AWTText description;
    private Panel contentPane;

    public DefaultAWTWizardPanelImpl() {
    }

    public void setPanel(WizardPanel panel, Wizard wizard) {
        this.panel = panel;
        this.wizard = wizard;
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public String resolveString(String s) {
        return wizard == null ? s : wizard.getServices().resolveString(s);
    }

    public void build(WizardBuilderSupport support) {
    }

    public void initialize(WizardBeanEvent event) {
        setLayout(new BorderLayout());
        description = new AWTText("", 3, false);
        add(description, BorderLayout.NORTH);
        contentPane = new Panel();
        add(contentPane, BorderLayout.CENTER);
        description.setText(resolveString(panel.getDescription()));
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void entering(WizardBeanEvent event) {
        description.setText(resolveString(panel.getDescription()));
    }

    public void entered(WizardBeanEvent event) {
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exiting(WizardBeanEvent event) {
    }

    public void exited(WizardBeanEvent event) {
    }

    public void propertyChanged(String propertyName) {
        if (description != null && propertyName.equals("description")) {
            description.setText(resolveString(panel.getDescription()));
        }
    }
}
