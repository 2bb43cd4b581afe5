/*
 * Stand-in for the installer framework's AsynchronousOperation: work a service runs on its own
 * thread, known by its key.
 */
package com.installshield.wizard.service;

public abstract class AsynchronousOperation {

    private final OperationKey key;
    private final AbstractServiceImplementor implementor;

    public AsynchronousOperation(String name, AbstractServiceImplementor implementor) {
        this.key = new OperationKey(name);
        this.implementor = implementor;
    }

    public OperationKey getKey() {
        return key;
    }

    public AbstractServiceImplementor getImplementor() {
        return implementor;
    }

    public abstract void execute();
}
