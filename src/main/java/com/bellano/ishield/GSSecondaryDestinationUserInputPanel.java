package com.bellano.ishield;

/**
 * User input panel whose second field is the secondary destination folder.
 */
public class GSSecondaryDestinationUserInputPanel extends GSUserInputPanel {
}
