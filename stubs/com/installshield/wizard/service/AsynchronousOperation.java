/*
 * Stand-in for the installer framework's AsynchronousOperation: work a service runs on its own
 * thread, known by its key.
 */
package com.installshield.wizard.service;

public abstract class AsynchronousOperation {

    private final OperationKey key;

    public AsynchronousOperation(String name, AbstractServiceImplementor implementor) {
        this.key = new OperationKey(name);
    }

    public OperationKey getKey() {
        return key;
    }

    public abstract void execute();
}
