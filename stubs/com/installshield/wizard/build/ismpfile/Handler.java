/*
 * Host side of the installer framework stand-in: the "ismpfile" URLs through which product actions
 * name their files to the builder (ismpfile:/path, the path escaped as in a URL). They read the
 * local file. The builder registers this package with java.protocol.handler.pkgs.
 */
package com.installshield.wizard.build.ismpfile;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL url) throws IOException {
        return toFile(url).toURI().toURL().openConnection();
    }

    /** The local file an ismpfile URL names. */
    public static File toFile(URL url) throws IOException {
        try {
            return new File(new URI("file:" + url.getPath()));
        } catch (Exception e) {
            throw new IOException("Bad file URL " + url);
        }
    }
}
