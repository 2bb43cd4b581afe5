/*
 * After the inherited build step, registers the UserInputPanelAWTImpl class with the builder so
 * that it is packaged along with this subclass. The class is loaded by name once and cached in a
 * static field.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanelAWTImpl;

import java.io.IOException;

public class GSUserInputPanelAWTImpl extends UserInputPanelAWTImpl {
    public void build(WizardBuilderSupport support) {
        super.build(support);	

	// GSUserInputPanelAWTImpl ancestor class
        try {
	    support.putClass((userInputPanelAWTImplClass == null
	                     ? (userInputPanelAWTImplClass
	                        = loadClass("com.installshield.wizardx.panels.UserInputPanelAWTImpl"))
	                     : userInputPanelAWTImplClass).getName());
        }
        catch (IOException ioex) {
	    // A failed putClass is only logged as an error, so the build continues.
	    support.logEvent(this, "err", ioex);
        }

    }
    /** Class variable.
     */
    static Class userInputPanelAWTImplClass;
    
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cex) {
            throw new NoClassDefFoundError(cex.getMessage());
        }
    }

}
