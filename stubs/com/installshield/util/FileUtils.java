/*
 * Stand-in for the installer framework's FileUtils: file-name and file helpers.
 */
package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** The last element of a path, after the last '/' or '\'. */
    public static String getName(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    public static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        copyStream(in, out);
    }

    /** The path with every '/' and '\' turned into the separator, doubled ones and a trailing one dropped. */
    public static String normalizeFileName(String name, char separator) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/' || c == '\\') {
                if (buf.length() > 0 && buf.charAt(buf.length() - 1) == separator && i > 1) {
                    continue;
                }
                buf.append(separator);
            } else {
                buf.append(c);
            }
        }
        if (buf.length() > 1 && buf.charAt(buf.length() - 1) == separator) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }

    public static String normalizeFileName(String name) {
        return normalizeFileName(name, File.separatorChar);
    }

    /** A byte count for people: "512 bytes", "1.5 KB", "12.3 MB", "2.1 GB". */
    public static String formatSizeAsBytes(long bytes) {
        DecimalFormat format = new DecimalFormat("#,##0.#");
        if (bytes < 1024) {
            return bytes + " bytes";
        } else if (bytes < 1024L * 1024) {
            return format.format(bytes / 1024.0) + " KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + " MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
    }

    /** Creates the folder and its missing parents; returns the folders made, outermost first. */
    public static String[] createDirs(File dir) throws IOException {
        List made = new ArrayList();
        for (File f = dir.getAbsoluteFile(); f != null && !f.exists(); f = f.getParentFile()) {
            made.add(0, f.getPath());
        }
        if (!made.isEmpty() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        return (String[]) made.toArray(new String[made.size()]);
    }

    /** Copies what the URL holds into a new temporary folder, under the given name; returns its path. */
    public static String createTempFile(URL url, String name) throws IOException {
        File dir = File.createTempFile("is", ".tmp");
        dir.delete();
        dir.mkdirs();
        dir.deleteOnExit();
        File file = new File(dir, name);
        file.deleteOnExit();
        InputStream in = url.openStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
    }
}
