package com.bellano.ishield;

/**
 * The server-module information of the uninstaller.
 */
public class GetModuleBIMServerInformationUninstallWizardAction extends GetModuleBIMServerInformationWizardAction {
}
