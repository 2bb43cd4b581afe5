/*
 * Console view of the summary panel; inherits everything, adding only an empty constructor.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.SummaryPanelConsoleImpl;

public class GSSummaryPanelConsoleImpl extends SummaryPanelConsoleImpl
{
    public GSSummaryPanelConsoleImpl()
    {
    }
}
