/*
 * Stand-in for the installer framework's WizardBuilderSupport: what the builder offers each bean's
 * build() hook to put what the bean needs at run time into the installer archive.
 */
package com.installshield.wizard;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import com.installshield.archive.ArchiveBuilderSupport;

public interface WizardBuilderSupport extends ArchiveBuilderSupport {

    void putPackage(String packageName, boolean recursive) throws IOException;

    /** Puts the bundle's properties files (every locale) into the archive. */
    void putResourceBundles(String bundleName) throws IOException;

    /** Puts the file at the path under the key. */
    void putResource(String path, String key) throws IOException;

    void putResource(InputStream in, String key) throws IOException;

    void putRequiredService(String serviceName);

    Locale[] getSelectedLocales();

    void setBuildCanceled(boolean canceled);

    void logEvent(Object source, String type, Object message);

    /** Host: build-time string resolution ($A(IS_HOME) and the rest). */
    String resolveString(String s);
}
