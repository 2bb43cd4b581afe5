/*
 * Stand-in for the installer framework's Win32LauncherDistribution: after an archive build, makes
 * the Windows launcher of the installer archive with the distribution's launcher writer.
 */
package com.installshield.wizard.platform.win32;

import java.io.IOException;

import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.util.Log;
import com.installshield.util.jvm.ApplicationArchive;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.WizardServices;

public class Win32LauncherDistribution {

    public static final String KEY = "win32_launcher";

    public Win32LauncherDistribution() {
    }

    public void create(ArchiveBuildInfo buildInfo, BuildConfiguration buildConfiguration, Project project,
            WizardServices services, Log log) {
        ApplicationArchive archive = new ApplicationArchive();
        archive.setFileName(buildInfo.getApplicationArchiveHome());
        LauncherWriter writer = createLauncherWriter();
        writer.setApplicationArchive(archive);
        try {
            writer.write();
        } catch (IOException e) {
            log.logEvent(this, "err", "Failed to write the launcher of " + getDistributionKey() + ": " + e);
        }
    }

    protected LauncherWriter createLauncherWriter() {
        return new LauncherWriter();
    }

    protected String getDistributionKey() {
        return KEY;
    }
}
