package com.bellano.ishield;

import com.installshield.wizardx.panels.UserInputPanelConsoleImpl;

/**
    @exclude
    <br><br>
    This class contains the console implementation of WorkEnvironmentUserInputPanel (current code only implements swing).
*/
public class WorkEnvironmentUserInputPanelConsoleImpl extends UserInputPanelConsoleImpl {
}
