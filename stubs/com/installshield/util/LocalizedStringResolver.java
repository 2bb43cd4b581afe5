/*
 * Stand-in for the installer framework's LocalizedStringResolver: looks a key up in a resource
 * bundle of the default locale and formats it with MessageFormat when arguments are given. A
 * bundle or key that can't be found resolves to the key itself (the framework's own bundles are
 * host text that this stand-in does not ship).
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

    public static String resolve(String bundle, String key) {
        return resolve(bundle, key, null);
    }

    public static String resolve(String bundle, String key, String[] args) {
        String text;
        try {
            text = ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args == null ? text : MessageFormat.format(text, (Object[]) args);
    }
}
