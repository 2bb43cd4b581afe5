/*
 * Stand-in for the installer framework's Product: the root of the product tree.
 */
package com.installshield.product;

public class Product extends ProductBean {

    /**
     * Replace options (the files actions read them through ProductTree.getReplaceOption): always,
     * never, when the installed file is older, ask when it is newer, ask always.
     */
    public static final int REPLACE_ALWAYS = 1;
    public static final int REPLACE_NEVER = 2;
    public static final int REPLACE_OLDER = 3;
    public static final int REPLACE_PROMPT_NEWER = 4;
    public static final int REPLACE_PROMPT = 5;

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
