/*
 * Replaces the start class in the application archive through GSWizardStarter before the inherited
 * write produces the launcher.
 */
package com.bellano.ishield.platform.win32;

import com.bellano.ishield.GSWizardStarter;
import com.installshield.util.jvm.ApplicationArchive;
import com.installshield.util.jvm.LauncherWriter;

import java.io.File;
import java.io.IOException;

public class Win32LauncherWriter extends LauncherWriter
{
	/**
	 * Holds the archive given to setApplicationArchive; write fills it from the class path when
	 * none was set.
	 */
	private ApplicationArchive m_archive;

	public void setApplicationArchive(ApplicationArchive archive)
	{
        super.setApplicationArchive(archive);
		m_archive = archive;
	}

	public void write() throws IOException
	{
		if (m_archive == null)
		{
        // No archive was set, so take it from the last class path entry
        // of the launch script, without any quotes.

        String[] cp = getLaunchScript().getClassPath();
	        if (cp != null && cp.length > 0)
        {
            // Quote marks are stripped from the last class path entry, e.g. a quoted uninst.jar
            // becomes plain uninst.jar, so it can be opened as a file.
            String uninstallerArchive = cp[cp.length - 1];

                if (uninstallerArchive.indexOf('\"') != -1)
            {
                StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < uninstallerArchive.length(); ++i)
                {
                        if (uninstallerArchive.charAt(i) != '\"')
                    {
                        sb.append(uninstallerArchive.charAt(i));
                    }
                }

                    uninstallerArchive = sb.toString();
            }

			// Kept in the field, so later write calls reuse this archive instead of reading the
			// class path again.
			m_archive = new ApplicationArchive();
            m_archive.setFileName(uninstallerArchive);
        }
    }

		if (m_archive != null)
    {
			// An IOException here leaves write before super.write runs, so no launcher is written.
			GSWizardStarter.replaceArchiveStartClass(new File(m_archive.getFileName()));
    }

        super.write();
    }
}
