/*
 * Stand-in for Gregory Guerin's glguerin.io NamingStrategy (not served by any registry): decides
 * the name a new file gets in a directory.
 */
package glguerin.io;

import java.io.File;
import java.io.IOException;

public abstract class NamingStrategy {

    /**
     * Returns the leaf name for a new file in the directory, made from the leaf name and the
     * suffix, at most nameLimit characters long (no limit when nameLimit is 0 or less).
     *
     * @throws IOException when no acceptable name can be made
     */
    public abstract String composeName(File directory, String leafName, String suffix,
            int nameLimit) throws IOException;
}
