/*
 * Stand-in for the installer framework's OperationKey: names an asynchronous operation of a
 * service.
 */
package com.installshield.wizard.service;

public class OperationKey {

    private final String name;

    public OperationKey(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
