/*
 * AWT view of the summary panel, adding nothing to inherited behaviour.
 */
package com.bellano.ishield;

import com.installshield.product.wizardbeans.SummaryPanelAWTImpl;

public class GSSummaryPanelAWTImpl extends SummaryPanelAWTImpl
{
}
