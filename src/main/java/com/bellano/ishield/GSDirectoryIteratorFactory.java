/*
 * Registers the directory-iterator classes with the installer's product or wizard builder so they
 * are packaged with the build, and hands out plain directory iterators. getDirectoryIterator
 * returns a new GSDirectoryIterator on each call. The two putClasses overloads do the same
 * registration for product and wizard actions. They resolve each Class through loadClass on first
 * use and cache it in the shared static fields.
 */
package com.bellano.ishield;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

public class GSDirectoryIteratorFactory implements DirectoryIteratorFactory {

	/**
	 * Cached Class objects that putClasses fills on first use; they stay null until then and are
	 * shared by both overloads.
	 */
	static Class directoryIteratorClass;
	static Class directoryIteratorFactoryClass;
	static Class gsDirectoryIteratorClass;
	static Class gsDirectoryIteratorFactoryClass;
	
	public DirectoryIterator getDirectoryIterator(File directory, boolean recursive) {
		return new GSDirectoryIterator(directory, recursive);
	}
	
	public static void putClasses(ProductAction action, ProductBuilderSupport support) {
		try {
			// Each line resolves the class only when its cached field is null, so later calls
			// reuse the Class. An IOException from any putClass skips the remaining registrations
			// and is logged instead.
			support.putClass(((directoryIteratorClass == null) ? (directoryIteratorClass = loadClass("com.bellano.ishield.DirectoryIterator")) : directoryIteratorClass).getName());
			support.putClass(((directoryIteratorFactoryClass == null) ? (directoryIteratorFactoryClass = loadClass("com.bellano.ishield.DirectoryIteratorFactory")) : directoryIteratorFactoryClass).getName());
			support.putClass(((gsDirectoryIteratorClass == null) ? (gsDirectoryIteratorClass = loadClass("com.bellano.ishield.GSDirectoryIterator")) : gsDirectoryIteratorClass).getName());
			support.putClass(((gsDirectoryIteratorFactoryClass == null) ? (gsDirectoryIteratorFactoryClass = loadClass("com.bellano.ishield.GSDirectoryIteratorFactory")) : gsDirectoryIteratorFactoryClass).getName());
		} catch (IOException ioex) {
			support.logEvent(action, "err", ioex);
		}
	}

    public static void putClasses(WizardAction action, WizardBuilderSupport support) {
    	try {
    		support.putClass(((directoryIteratorClass == null) ? (directoryIteratorClass = loadClass("com.bellano.ishield.DirectoryIterator")) : directoryIteratorClass).getName());
			support.putClass(((directoryIteratorFactoryClass == null) ? (directoryIteratorFactoryClass = loadClass("com.bellano.ishield.DirectoryIteratorFactory")) : directoryIteratorFactoryClass).getName());
			support.putClass(((gsDirectoryIteratorClass == null) ? (gsDirectoryIteratorClass = loadClass("com.bellano.ishield.GSDirectoryIterator")) : gsDirectoryIteratorClass).getName());
			support.putClass(((gsDirectoryIteratorFactoryClass == null) ? (gsDirectoryIteratorFactoryClass = loadClass("com.bellano.ishield.GSDirectoryIteratorFactory")) : gsDirectoryIteratorFactoryClass).getName());
        } catch (IOException ioex) {
            support.logEvent(action, "err", ioex);
        }
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, which is an Error, so it escapes the
     * IOException handlers in putClasses rather than being logged.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
