/*
 * Stand-in for the installer framework's Product: the root of the product tree.
 */
package com.installshield.product;

public class Product extends ProductBean {

    /** Replace options: never, always, when the installed file is older, when its version is older. */
    public static final int REPLACE_NEVER = 0;
    public static final int REPLACE_ALWAYS = 1;
    public static final int REPLACE_OLDER = 2;
    public static final int REPLACE_OLDER_VERSION = 3;

    private int replaceOption = REPLACE_ALWAYS;

    public Product() {
    }

    public int getReplaceOption() {
        return replaceOption;
    }

    public void setReplaceOption(int replaceOption) {
        this.replaceOption = replaceOption;
    }
}
