package com.bellano.ishield;

/**
 * Asks the installer to reboot the machine on exit (turned on by the command lists).
 */
public class SetRebootRequired extends SetRebootOnExitWizardAction {
}
