package com.bellano.ishield.platform.win32;

import com.bellano.ishield.GSWizardStarter;
import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.util.Log;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;

/**
 * Build-time distribution that makes the installer archive start through GSWizardStarter before
 * the inherited console launcher is built, and writes it with Win32LauncherWriter.
 */
public class Win32ConsoleLauncherDistribution extends com.installshield.wizard.platform.win32.Win32ConsoleLauncherDistribution
{
	public static final String KEY = "gswin32_console_launcher";

	/**
	 * Create the distribution.
	 * 
	 * @param buildInfo
	 *            The archive build info.
	 * @param buildConfiguration
	 *            The current distribution's configuration object.
	 * @param project
	 *            The current project object.
	 * @param ws
	 *            The wizard services.
	 * @param log
	 *            The build log.
	 */
	public void create(ArchiveBuildInfo buildInfo, BuildConfiguration buildConfiguration, Project project, WizardServices ws, Log log)
	{
		// Make sure the installer archive starts through GSWizardStarter.
        {
			File archiveFile = new File(buildInfo.getApplicationArchiveHome());            
            // The check keeps the start class from being replaced twice when the archive is
            // already patched.
            if (!GSWizardStarter.isArchiveStartClassReplaced(archiveFile))
            {
    			try
    			{
                    GSWizardStarter.replaceArchiveStartClass(archiveFile);
                } 	    			
    			catch (IOException ioex)
    			{
    				// A failed replacement is only logged; the build goes on with the archive as
    				// it stands.
    				log.logEvent(this, "err", "Failed replace start class in installer archive.");
                }
			}		    			
        }

		// Runs after the archive patch so the inherited build packs the patched archive.
		super.create(buildInfo, buildConfiguration, project, ws, log);
	}
	
	protected LauncherWriter createLauncherWriter()
	{
		return new Win32LauncherWriter();
	}

	/**
	 * Keeps this distribution apart from the inherited console launcher under its own key.
	 */
	protected String getDistributionKey()
	{
		return KEY;
	}
}
