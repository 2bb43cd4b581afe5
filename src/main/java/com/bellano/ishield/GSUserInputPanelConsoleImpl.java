/*
 * After the inherited build step, registers the UserInputPanelConsoleImpl class with the builder
 * so that it is packaged along with this subclass. The class is loaded by name once and cached in
 * a static field for later builds.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanelConsoleImpl;

import java.io.IOException;

public class GSUserInputPanelConsoleImpl extends UserInputPanelConsoleImpl {
    public void build(WizardBuilderSupport support) {
        super.build(support);	

	// GSUserInputPanelConsoleImpl ancestor class
        try {
	    support.putClass((userInputPanelConsoleImplClass == null
	                     ? (userInputPanelConsoleImplClass
	                        = loadClass("com.installshield.wizardx.panels.UserInputPanelConsoleImpl"))
	                     : userInputPanelConsoleImplClass).getName());
        }
        catch (IOException ioex) {
	    // A failed putClass is only logged as an error, so the build continues.
	    support.logEvent(this, "err", ioex);
        }

    }
    /** Class variable.
     */
    static Class userInputPanelConsoleImplClass;
    
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cex) {
            throw new NoClassDefFoundError(cex.getMessage());
        }
    }

}
