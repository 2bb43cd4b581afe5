/*
 * Console view of the company standard defaults panel, adding nothing to its parent.
 */
package com.bellano.ishield;

public class GSCompanyStandardDefaultsUserInputPanelConsoleImpl extends GSUserInputPanelConsoleImpl {
}
