/*
 * Declares an AWT view that adds nothing to UserInputPanelAWTImpl.
 */
package com.bellano.ishield;

import com.installshield.wizardx.panels.UserInputPanelAWTImpl;

public class WorkEnvironmentUserInputPanelAWTImpl extends UserInputPanelAWTImpl {
}
