/*
 * Stand-in for the installer framework's LocaleUtils.
 */
package com.installshield.util;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The name of the localized variant of a file: "_" and the locale go before the extension,
     * with the language (scope 1), language and country (2), or language, country and variant (3).
     * "readme.txt" for en_US with scope 2 gives "readme_en_US.txt".
     */
    public static String createLocalizedFileName(String name, Locale locale, int scope) {
        StringBuffer suffix = new StringBuffer("_").append(locale.getLanguage());
        if (scope >= 2 && locale.getCountry().length() > 0) {
            suffix.append('_').append(locale.getCountry());
            if (scope >= 3 && locale.getVariant().length() > 0) {
                suffix.append('_').append(locale.getVariant());
            }
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        if (dot <= slash) {
            return name + suffix;
        }
        return name.substring(0, dot) + suffix + name.substring(dot);
    }
}
