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
 * Same as the console distribution, but for the windowed launcher and under its own key.
 */
public class Win32LauncherDistribution extends com.installshield.wizard.platform.win32.Win32LauncherDistribution
{
	public static final String KEY = "gswin32_launcher";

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
            // Skips the replacement when the archive already starts through GSWizardStarter.
            if (!GSWizardStarter.isArchiveStartClassReplaced(archiveFile))
            {
    			try
    			{
                    GSWizardStarter.replaceArchiveStartClass(archiveFile);
                } 	    			
    			catch (IOException ioex)
    			{
    				// The error is logged and the build continues with the archive unchanged.
    				log.logEvent(this, "err", "Failed replace start class in installer archive.");
                }
			}		    			
        }

		// Must come after the patch so the launcher is built from the patched archive.
		super.create(buildInfo, buildConfiguration, project, ws, log);
	}
	
	protected LauncherWriter createLauncherWriter()
	{
		return new Win32LauncherWriter();
	}

	protected String getDistributionKey()
	{
		return KEY;
	}

}
