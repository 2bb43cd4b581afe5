/*
 * Exposes the two font flags of GSSwingWizardUI as bean properties, building both descriptors once
 * and caching the array. The UI class is loaded by name on first use and kept in a static field
 * shared by both descriptors.
 */
package com.bellano.ishield;

import com.installshield.wizard.swing.SwingWizardUIBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class GSSwingWizardUIBeanInfo extends SwingWizardUIBeanInfo {
    private PropertyDescriptor m_propertyDescriptors[];
    /**
     *** Return an array of property descriptors for this bean.
     **/
    public PropertyDescriptor[] getPropertyDescriptors() {
        // If a descriptor throws IntrospectionException, its slot stays null and the array is
        // still cached and returned.
        if (m_propertyDescriptors == null) {
            m_propertyDescriptors = new PropertyDescriptor[2];
            
            try {
                m_propertyDescriptors[0] = new PropertyDescriptor(
                        "FontOverrideEnabled",
                        bellanoWizardUIClass == null
                        ? (bellanoWizardUIClass = loadClass("com.bellano.ishield.GSSwingWizardUI"))
                        : bellanoWizardUIClass);

                m_propertyDescriptors[1] = new PropertyDescriptor(
                        "AutomaticFontOverride",
                        bellanoWizardUIClass == null
                        ? (bellanoWizardUIClass = loadClass("com.bellano.ishield.GSSwingWizardUI"))
                        : bellanoWizardUIClass);
            }
            catch (IntrospectionException iex) {
            }            
        }
        
        return m_propertyDescriptors;
    }
    /** Class variable.
     */
    static Class bellanoWizardUIClass;
    
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cex) {
            // A missing class surfaces as an Error instead of a checked exception.
            throw new NoClassDefFoundError(cex.getMessage());
        }
    }
}
