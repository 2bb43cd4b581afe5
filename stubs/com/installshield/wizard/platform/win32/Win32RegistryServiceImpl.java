/*
 * Host side of the installer framework stand-in: the Windows registry service, over the registry
 * values the wizard file starts with (the Wizard's "windowsRegistry": "ROOT\key\valueName" to
 * value, roots HKEY_CLASSES_ROOT and the like; the empty value name is the key's default value),
 * the store that WindowsRegistry serves to the native WinRegistryUtils stand-in as well.
 */
package com.installshield.wizard.platform.win32;

import java.util.Map;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class Win32RegistryServiceImpl implements Win32RegistryService {

    private static final String[] ROOTS = { "HKEY_CURRENT_USER", "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG",
            "HKEY_LOCAL_MACHINE", "HKEY_USERS" };

    private final Map values;

    public Win32RegistryServiceImpl(Wizard wizard) {
        values = wizard.getWindowsRegistry();
    }

    /** The name a value is kept under: root name, key and value name, joined by backslashes. */
    public static String path(int root, String key, String valueName) {
        return ROOTS[root] + "\\" + key + "\\" + valueName;
    }

    public String getStringValue(int root, String key, String valueName, boolean expand) throws ServiceException {
        if (root < 0 || root >= ROOTS.length) {
            throw new ServiceException(300, "No registry root " + root);
        }
        Object value = values.get(path(root, key, valueName));
        if (value == null) {
            throw new ServiceException(300, "No registry value " + path(root, key, valueName));
        }
        String s = value.toString();
        return expand ? expand(s) : s;
    }

    /** Expands %NAME% with environment variables. */
    static String expand(String s) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int start = s.indexOf('%', i);
            int end = start < 0 ? -1 : s.indexOf('%', start + 1);
            if (end < 0) {
                out.append(s.substring(i));
                break;
            }
            String env = System.getenv(s.substring(start + 1, end));
            out.append(s.substring(i, start)).append(env != null ? env : s.substring(start, end + 1));
            i = end + 1;
        }
        return out.toString();
    }
}
