/*
 * Callback that runs activation from a key and username and reports success.
 */
package com.bellano.archicad.studserialization.LicenseWriterApp;

public interface ActivationCallback {
    void ActivationFinished(boolean success);

    long PerformActivate (String submittedLicenseKey, String submittedUsername);
}
