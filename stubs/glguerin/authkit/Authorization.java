/*
 * Stand-in for Gregory Guerin's glguerin.authkit Authorization (not served by any registry): the
 * type of an object that runs programs with raised privileges. No implementation is shipped:
 * privileges cannot be raised here, and callers handle the missing implementation.
 */
package glguerin.authkit;

public interface Authorization {

    /**
     * Runs the program progArray[0] with the arguments that follow it, with raised privileges,
     * and returns its process.
     */
    Process execPrivileged(String[] progArray);
}
