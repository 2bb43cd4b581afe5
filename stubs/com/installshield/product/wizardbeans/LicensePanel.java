/*
 * Stand-in for the installer framework's LicensePanel: shows a licence agreement, to be accepted
 * (selection 1) or declined (selection 2); Next is refused while it is declined. The text is the
 * panel's text, or the contents of its licence file.
 */
package com.installshield.product.wizardbeans;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

public class LicensePanel extends WizardPanel {

    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;

    private String text = "";
    private String licenseFile = "";
    private int selection = DECLINE;

    public LicensePanel() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        propertyChanged("text");
    }

    /** A file whose contents are the agreement (taken when there is no text). */
    public String getLicenseFile() {
        return licenseFile;
    }

    public void setLicenseFile(String licenseFile) {
        this.licenseFile = licenseFile;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        propertyChanged("selection");
    }

    /** Next leaves the panel only once the agreement is accepted, whatever the user interface. */
    public boolean queryExit(WizardBeanEvent event) {
        return selection == ACCEPT;
    }

    /** The agreement's text, resolved. */
    public String getTextImpl() {
        if (text.length() == 0 && licenseFile.length() > 0) {
            try {
                return new String(Files.readAllBytes(new File(resolveString(licenseFile)).toPath()), Charset.forName("UTF-8"));
            } catch (IOException e) {
                logEvent(this, "err", e);
            }
        }
        return resolveString(text);
    }
}
