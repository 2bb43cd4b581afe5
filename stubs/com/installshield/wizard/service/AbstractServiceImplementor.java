/*
 * Stand-in for the installer framework's AbstractServiceImplementor: the base of a service's
 * platform implementation.
 */
package com.installshield.wizard.service;

public class AbstractServiceImplementor {

    /** Runs the operation on a thread of its own. */
    public void startOperation(final AsynchronousOperation operation) {
        Thread t = new Thread(operation.getKey().toString()) {
            public void run() {
                operation.execute();
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
