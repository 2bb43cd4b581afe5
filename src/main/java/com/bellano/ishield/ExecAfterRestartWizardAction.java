package com.bellano.ishield;

/**
 * Has a command run once after the next restart of Windows (a RunOnce registry value).
 */
public class ExecAfterRestartWizardAction extends WriteRegistryWizardAction {

	public ExecAfterRestartWizardAction() {
		setKey("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce");
	}

	public String getCommandLine() {
		return getValue();
	}

	public void setCommandLine(String commandLine) {
		setValue(commandLine);
	}
}
