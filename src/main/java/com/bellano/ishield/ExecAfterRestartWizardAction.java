package com.bellano.ishield;

import com.installshield.wizard.WizardBeanEvent;

/**
 * Has a command run once after the next restart of Windows (a RunOnce registry value, named after
 * the bean unless a value name is given).
 */
public class ExecAfterRestartWizardAction extends WriteRegistryWizardAction {

	public ExecAfterRestartWizardAction() {
		// Only the key path is set here. The value name and the command line are filled in later.
		setKey("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce");
	}

	public void execute(WizardBeanEvent event) {
		// An empty value name becomes the bean id, so each bean writes its own RunOnce value. A
		// name that was given is kept.
		if (getValueName().length() == 0)
			setValueName(getBeanId());
		super.execute(event);
	}

	public String getCommandLine() {
		return getValue();
	}

	public void setCommandLine(String commandLine) {
		setValue(commandLine);
	}
}
