package com.bellano.ishield;

import com.installshield.wizard.WizardAction;

/**
 * Holds the Start-menu program group that the shortcuts go to.
 */
public class StartMenuDestinationBellano extends WizardAction {
	/**
	 * This action has no execute of its own; it only holds the group, which is empty until set.
	 */
	private String startMenuDestination = "";

	public String getStartMenuDestination() {
		return startMenuDestination;
	}

	public void setStartMenuDestination(String startMenuDestination) {
		this.startMenuDestination = startMenuDestination;
	}
}
