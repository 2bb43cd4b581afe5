/*
 * Stand-in for the installer framework's LauncherWriter: writes the launcher that starts an
 * installer archive - here a plain shell/batch script beside the archive that runs its start
 * class (read from the archive's run.inf) on the installer archive, with the framework's runtime
 * (the build's class path) and the archive on the class path. Options given to the script (such
 * as -console) come before the archive.
 */
package com.installshield.util.jvm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LauncherWriter {

    private ApplicationArchive archive;
    private final LaunchScript launchScript = new LaunchScript();

    public LauncherWriter() {
    }

    public void setApplicationArchive(ApplicationArchive archive) {
        this.archive = archive;
        String[] runtime = System.getProperty("java.class.path", "").split(File.pathSeparator);
        List classPath = new ArrayList();
        for (int i = 0; i < runtime.length; i++) {
            if (runtime[i].length() > 0) {
                classPath.add(new File(runtime[i]).getAbsolutePath());
            }
        }
        classPath.add(archive.getFileName());
        launchScript.setClassPath((String[]) classPath.toArray(new String[classPath.size()]));
    }

    public LaunchScript getLaunchScript() {
        return launchScript;
    }

    /** The launcher's file: the archive's name with ".bat" on Windows, ".sh" elsewhere. */
    public File getLauncherFile() {
        String name = archive.getFileName();
        int dot = name.lastIndexOf('.');
        String base = dot > name.lastIndexOf(File.separatorChar) ? name.substring(0, dot) : name;
        return new File(base + (System.getProperty("os.name", "").startsWith("Windows") ? ".bat" : ".sh"));
    }

    public void write() throws IOException {
        if (archive == null) {
            throw new IOException("No application archive to launch");
        }
        launchScript.setStartClass(readStartClass(new File(archive.getFileName())));
        StringBuffer cp = new StringBuffer();
        String[] entries = launchScript.getClassPath();
        for (int i = 0; i < entries.length; i++) {
            cp.append(i == 0 ? "" : File.pathSeparator).append(entries[i]);
        }
        boolean windows = System.getProperty("os.name", "").startsWith("Windows");
        File launcher = getLauncherFile();
        Writer w = new FileWriter(launcher);
        try {
            String file = new File(archive.getFileName()).getAbsolutePath();
            w.write((windows ? "@echo off\r\njava -cp \"" + cp + "\" " + launchScript.getStartClass() + " %* \"" + file + "\"\r\n"
                    : "#!/bin/sh\nexec java -cp \"" + cp + "\" " + launchScript.getStartClass() + " \"$@\" \"" + file + "\"\n"));
        } finally {
            w.close();
        }
        launcher.setExecutable(true);
    }

    private static String readStartClass(File archive) throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            ZipEntry entry = zip.getEntry("run.inf");
            if (entry != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "US-ASCII"));
                for (String line; (line = r.readLine()) != null;) {
                    if (line.startsWith("START_CLASS:")) {
                        return line.substring("START_CLASS:".length()).trim();
                    }
                }
            }
        } finally {
            zip.close();
        }
        throw new IOException("No START_CLASS in the run.inf of " + archive);
    }
}
