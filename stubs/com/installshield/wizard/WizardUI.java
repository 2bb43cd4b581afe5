/*
 * Stand-in for the installer framework's WizardUI: the user interface a wizard runs in (Swing, AWT
 * or console). Besides the two members beans call, it has the few the host drives it with.
 */
package com.installshield.wizard;

public interface WizardUI {

    int NEXT = 1;
    int BACK = 2;
    int EXIT = 3;

    void setBusy(String message);

    /** Shows a message; type 1 is information, 2 a warning, 3 and 4 an error. */
    void displayUserMessage(String title, String message, int type);

    /** Host: opens the user interface for the wizard. */
    void startUI(Wizard wizard);

    /**
     * Host: shows the panel through its implementation for this interface and waits until the user
     * leaves it; returns NEXT, BACK or EXIT.
     */
    int showPanel(WizardPanel panel, WizardBeanEvent event, boolean backAllowed);

    /** Host: runs an asynchronous action while its progress renderer shows its state. */
    void runAsynchronousAction(AsynchronousWizardAction action, WizardBeanEvent event);

    /** Host: asks a question; returns the option chosen. */
    Object getUserInput(String title, String question, Object[] options, Object defaultOption);

    /** Host: ends any wait of showPanel after the wizard has been told to exit. */
    void wakeUp();

    /** Host: closes the user interface. */
    void stopUI();
}
