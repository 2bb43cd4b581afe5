/*
 * Host side of the installer framework stand-in: the Windows registry of this machine, one store
 * for the win32RegistryService stand-in and for the native stand-in of the project's
 * WinRegistryUtils (stubs/native/WinRegistryUtils.c, whose functions call the static methods of the
 * same name here through JNI). The store is the running Wizard's windowsRegistry map,
 * "ROOT\key\valueName" to value (a String, or an Integer for a DWORD); a key made by createKey
 * before it has values holds its default value ("ROOT\key\") unset, as null. The WOW64 modes all
 * see this one store.
 */
package com.installshield.wizard.platform.win32;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.installshield.wizard.Wizard;

public final class WindowsRegistry {

    /** The store while no wizard runs (at build time): an empty registry. */
    private static final Map NONE = new TreeMap();

    private WindowsRegistry() {
    }

    private static Map store() {
        Wizard wizard = Wizard.getRunning();
        return wizard == null ? NONE : wizard.getWindowsRegistry();
    }

    private static String path(int root, String key, String valueName) {
        return root < 0 || root > 4 ? null : Win32RegistryServiceImpl.path(root, key, valueName);
    }

    private static Object value(int root, String key, String valueName) {
        String path = path(root, key, valueName);
        return path == null ? null : store().get(path);
    }

    /** The value as a string, %NAME% expanded when asked; null when there is none. */
    public static String getRegistryValue(int root, int wow64Mode, String key, String valueName, boolean expand) {
        Object value = value(root, key, valueName);
        if (value == null) {
            return null;
        }
        return expand ? Win32RegistryServiceImpl.expand(value.toString()) : value.toString();
    }

    public static void setRegistryValue(int root, int wow64Mode, String key, String valueName, String value) {
        if (path(root, key, valueName) != null) {
            store().put(path(root, key, valueName), value);
        }
    }

    public static void deleteRegistryValue(int root, int wow64Mode, String key, String valueName) {
        if (path(root, key, valueName) != null) {
            store().remove(path(root, key, valueName));
        }
    }

    public static void createKey(int root, int wow64Mode, String key) {
        if (path(root, key, "") != null && !keyExists(root, wow64Mode, key)) {
            store().put(path(root, key, ""), null);
        }
    }

    /** Removes the key with its values and subkeys. */
    public static void deleteKey(int root, int wow64Mode, String key) {
        String prefix = path(root, key, "");
        for (Iterator i = store().keySet().iterator(); prefix != null && i.hasNext();) {
            if (i.next().toString().startsWith(prefix)) {
                i.remove();
            }
        }
    }

    public static boolean keyExists(int root, int wow64Mode, String key) {
        String prefix = path(root, key, "");
        for (Iterator i = store().keySet().iterator(); prefix != null && i.hasNext();) {
            if (i.next().toString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean valueExists(int root, int wow64Mode, String key, String valueName) {
        return value(root, key, valueName) != null;
    }

    /** The names of the keys right below the key; none when it does not exist. */
    public static String[] getSubKeyNames(int root, int wow64Mode, String key) {
        String prefix = path(root, key, "");
        List names = new ArrayList();
        for (Iterator i = store().keySet().iterator(); prefix != null && i.hasNext();) {
            String name = i.next().toString();
            int end = name.startsWith(prefix) ? name.indexOf('\\', prefix.length()) : -1;
            if (end > prefix.length() && !names.contains(name.substring(prefix.length(), end))) {
                names.add(name.substring(prefix.length(), end));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public static void set32BitValue(int root, int wow64Mode, String key, String valueName, int value) {
        if (path(root, key, valueName) != null) {
            store().put(path(root, key, valueName), Integer.valueOf(value));
        }
    }

    /** The DWORD value; 0 when there is none or it is no number. */
    public static int get32BitValue(int root, int wow64Mode, String key, String valueName) {
        Object value = value(root, key, valueName);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.decode(value.toString()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
