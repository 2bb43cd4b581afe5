/*
 * Stand-in for the installer framework's SwingWizardUIBeanInfo: the bean information of the Swing
 * wizard interface, for the installer's design tools.
 */
package com.installshield.wizard.swing;

import java.beans.SimpleBeanInfo;

public class SwingWizardUIBeanInfo extends SimpleBeanInfo {

    public SwingWizardUIBeanInfo() {
    }
}
