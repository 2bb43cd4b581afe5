/*
 * Stand-in for the installer framework's StringResolver: replaces each "$NAME(arg, ...)" in a
 * string by what the method of that name returns. Arguments are resolved first, so calls nest;
 * names no method answers to are left as they are. Out of the box it knows $L(bundle,key,args...)
 * (localized text), $D(home|install|temp|...) (well-known folders), $J(property) (a Java system
 * property) and $E(variable) (an environment variable); the wizard adds its own.
 */
package com.installshield.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StringResolver {

    private static final int MAX_DEPTH = 16;

    private final List methods = new ArrayList();

    public StringResolver() {
        addMethod(new StringResolverMethod() {
            public String getName() {
                return "L";
            }

            public String invokeWithValidation(String[] args) throws StringResolverException {
                if (args.length < 2) {
                    throw new StringResolverException("$L expects a bundle and a key");
                }
                String[] rest = null;
                if (args.length > 2) {
                    rest = new String[args.length - 2];
                    System.arraycopy(args, 2, rest, 0, rest.length);
                }
                return LocalizedStringResolver.resolve(args[0], args[1], rest);
            }
        });
        addMethod(new StringResolverMethod() {
            public String getName() {
                return "D";
            }

            public String invokeWithValidation(String[] args) throws StringResolverException {
                if (args.length != 1) {
                    throw new StringResolverException("$D expects one argument");
                }
                return wellKnownFolder(args[0]);
            }
        });
        addMethod(new StringResolverMethod() {
            public String getName() {
                return "J";
            }

            public String invokeWithValidation(String[] args) throws StringResolverException {
                if (args.length != 1) {
                    throw new StringResolverException("$J expects one argument");
                }
                return System.getProperty(args[0], "");
            }
        });
        addMethod(new StringResolverMethod() {
            public String getName() {
                return "E";
            }

            public String invokeWithValidation(String[] args) throws StringResolverException {
                if (args.length != 1) {
                    throw new StringResolverException("$E expects one argument");
                }
                String value = System.getenv(args[0]);
                return value == null ? "" : value;
            }
        });
    }

    /** Adds a method; a later method with the same name wins. */
    public void addMethod(StringResolverMethod method) {
        methods.add(0, method);
    }

    public String resolve(String s) {
        return resolve(s, 0);
    }

    private String resolve(String s, int depth) {
        if (s == null || s.indexOf('$') < 0 || depth > MAX_DEPTH) {
            return s;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int dollar = s.indexOf('$', i);
            if (dollar < 0) {
                out.append(s.substring(i));
                break;
            }
            out.append(s.substring(i, dollar));
            int open = dollar + 1;
            while (open < s.length() && Character.isLetter(s.charAt(open))) {
                open++;
            }
            int close = open < s.length() && s.charAt(open) == '(' ? matchingParenthesis(s, open) : -1;
            StringResolverMethod method = close < 0 ? null : find(s.substring(dollar + 1, open));
            if (method == null) {
                out.append('$');
                i = dollar + 1;
                continue;
            }
            List args = splitArguments(s.substring(open + 1, close));
            String[] resolved = new String[args.size()];
            for (int a = 0; a < resolved.length; a++) {
                resolved[a] = resolve((String) args.get(a), depth + 1);
            }
            String value = method.invoke(resolved);
            out.append(resolve(value == null ? "" : value, depth + 1));
            i = close + 1;
        }
        return out.toString();
    }

    private StringResolverMethod find(String name) {
        for (int i = 0; i < methods.size(); i++) {
            StringResolverMethod m = (StringResolverMethod) methods.get(i);
            if (name.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    private static int matchingParenthesis(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                depth++;
            } else if (s.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static List splitArguments(String s) {
        List args = new ArrayList();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                args.add(s.substring(start, i).trim());
                start = i + 1;
            }
        }
        String last = s.substring(start).trim();
        if (last.length() > 0 || !args.isEmpty()) {
            args.add(last);
        }
        return args;
    }

    /** The folders that $D names: home, temp, install (programs), desktop, and the like. */
    static String wellKnownFolder(String name) {
        String home = System.getProperty("user.home");
        String os = System.getProperty("os.name", "");
        if (name.equals("home")) {
            return home;
        } else if (name.equals("temp")) {
            return System.getProperty("java.io.tmpdir");
        } else if (name.equals("install")) {
            if (os.startsWith("Windows")) {
                String programs = System.getenv("ProgramFiles");
                return programs != null ? programs : "C:\\Program Files";
            }
            return os.startsWith("Mac OS") ? "/Applications" : "/opt";
        } else if (name.equals("desktop")) {
            return home + File.separator + "Desktop";
        } else if (name.equals("lib")) {
            return os.startsWith("Windows") ? System.getenv("SystemRoot") + "\\System32" : "/usr/lib";
        }
        return "";
    }
}
