/*
 * Stand-in for the installer framework's MnemonicString: a caption whose mnemonic character is
 * marked by a preceding '&' ("&Next"); "&&" stands for a literal '&'.
 */
package com.installshield.util;

public class MnemonicString {

    private final String text;
    private final int mnemonicIndex;

    public MnemonicString(String s) {
        StringBuffer buf = new StringBuffer();
        int index = -1;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '&' && i + 1 < s.length()) {
                    i++;
                    if (s.charAt(i) != '&' && index < 0) {
                        index = buf.length();
                    }
                    buf.append(s.charAt(i));
                } else {
                    buf.append(c);
                }
            }
        }
        text = buf.toString();
        mnemonicIndex = index;
    }

    public boolean isMnemonicSpecified() {
        return mnemonicIndex >= 0;
    }

    public char getMnemonicChar() {
        return isMnemonicSpecified() ? text.charAt(mnemonicIndex) : '\0';
    }

    /** The caption without the mnemonic marker. */
    public String toString() {
        return text;
    }

    public static String stripMn(String s) {
        return new MnemonicString(s).toString();
    }
}
