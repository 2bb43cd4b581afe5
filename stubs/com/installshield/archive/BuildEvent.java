/*
 * Stand-in for the installer framework's BuildEvent.
 */
package com.installshield.archive;

import java.util.EventObject;

public class BuildEvent extends EventObject {

    public BuildEvent(ArchiveBuilderSupport support) {
        super(support);
    }

    public ArchiveBuilderSupport getSupport() {
        return (ArchiveBuilderSupport) getSource();
    }
}
