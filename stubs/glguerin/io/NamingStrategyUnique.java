/*
 * Stand-in for Gregory Guerin's glguerin.io NamingStrategyUnique (not served by any registry):
 * names a new file leaf + suffix, adding a counter ("name-1.bin", "name-2.bin", ...) while a file
 * of that name exists in the directory.
 */
package glguerin.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

public class NamingStrategyUnique extends NamingStrategy {

    /** How many counted names are tried before giving up. */
    private static final int MAX_TRIES = 10000;

    public NamingStrategyUnique() {
    }

    public String composeName(File directory, String leafName, String suffix, int nameLimit)
            throws IOException {
        if (leafName == null) {
            throw new IllegalArgumentException("No leaf name.");
        }
        String end = suffix == null ? "" : suffix;
        for (int count = 0; count <= MAX_TRIES; count++) {
            String tail = count == 0 ? end : "-" + count + end;
            String name = fit(leafName, tail, nameLimit);
            if (!Files.exists(new File(directory, name).toPath(), LinkOption.NOFOLLOW_LINKS)) {
                return name;
            }
        }
        throw new IOException("No unused name for " + leafName + end + " in " + directory);
    }

    /** Joins leaf and tail, shortening the leaf so that the whole stays within the limit. */
    private static String fit(String leaf, String tail, int nameLimit) throws IOException {
        if (nameLimit <= 0 || leaf.length() + tail.length() <= nameLimit) {
            return leaf + tail;
        }
        int room = nameLimit - tail.length();
        if (room < 1) {
            throw new IOException("Name limit " + nameLimit + " too small for \"" + tail + "\"");
        }
        return leaf.substring(0, room) + tail;
    }
}
