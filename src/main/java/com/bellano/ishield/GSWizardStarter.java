package com.bellano.ishield;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Simple wrapper class - substitute for the standard 
 * com.installshield.wizard.Wizard class.
 * Does some additional stuff.
 * 1) Replaces a Turkish default locale with en_TR_GS.
 * 2) Replaces an entry in the resulting .EXE archive to modfy
 *    the run.inf configuration file's START_CLASS entry. The class
 *    specified by the entry is executed when the .EXE launches.
 */
public class GSWizardStarter
{
    public static void main( String[] args )
    {
		Locale tr = new Locale("tr","","");
		// A Turkish default locale becomes en_TR_GS before the wizard starts; GSSwingWizardUI
		// lists en_TR_GS among the languages whose font it keeps.
		if (Locale.getDefault().getLanguage().equals(tr.getLanguage())) {
			if (Boolean.getBoolean("is.debug")) {
			}
			Locale.setDefault(new Locale("en", "TR", "GS"));
		}
		
        try
        {
            // Start the standard wizard through reflection
            Class clazz = Class.forName( "com.installshield.wizard.Wizard" );
            if( clazz != null )
            {
                // Calls Wizard.main(String[]) by reflection; any failure is silent unless the
                // is.debug property is true.
                Method method = clazz.getMethod( "main", String[].class );
                if( method != null )
                {
                    method.invoke( null, new Object[] { args } );
                }
            }
        }
        catch( Throwable ex )
        {
            if( Boolean.getBoolean("is.debug") )
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true if the specified archive is already "tuned" - if the run.inf
     * first entry has the GSWizardStarter class name.
     * @param archiveFile the archive file to check
     * @return true true if the run.inf first entry has the GSWizardStarter class name.
     */
    public static boolean isArchiveStartClassReplaced( final File archiveFile )
    {
        boolean res = false;

        ZipFile jarFile = null;
        try
        {
            jarFile = new ZipFile(archiveFile);

            ZipEntry zipEntry = jarFile.getEntry("run.inf");
            if( zipEntry != null )
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(jarFile.getInputStream(zipEntry), "US-ASCII"));
                String str = reader.readLine();
                // Only the first line of run.inf is checked, since replaceArchiveStartClass writes
                // a single line.
                if( str != null && str.indexOf(GSWizardStarter.class.getName())!=-1 )
                {
                    res = true;
                }
            }
        }
        catch( IOException ex )
        {
            // An unreadable or non-zip file counts as not replaced, so replaceArchiveStartClass
            // then tries to rewrite it.
            res = false;
        }
        finally
        {
            if( jarFile != null )
            {
                try{ jarFile.close(); }
                catch( IOException ex ){}
            }
        }

        return res;
    }

    /**
     * Replaces the START_CLASS entry in the specified archive file. The new class becomes
     * the GSWizardStarter class.
     * @param archiveFile the archive file to edit
     * @throws java.io.IOException if any error happens.
     */
    public static void replaceArchiveStartClass( final File archiveFile ) throws IOException
    {
        if( !archiveFile.exists() || !archiveFile.isFile() || isArchiveStartClassReplaced( archiveFile ) )
        {
            return;
        }

		// The original is renamed to the name plus ".orig" and read from there, while the new
		// archive is written under the original name.
		File newFile = new File(archiveFile.getAbsolutePath()+".orig");
		if(newFile.exists())
			newFile.delete();
		if(!archiveFile.renameTo(newFile))
		{
			throw new IOException("Failed to rename installer archive file.");
		}
		// Deletion on exit covers the case where neither the delete at the end of the try nor
		// the restore in the finally takes place.
		newFile.deleteOnExit();

		// Now go through and repackage the entries of the original archive
		ZipFile jarFile = null;
		
		ZipOutputStream zout = null;
		boolean done = false;
		try
		{
			jarFile = new ZipFile(newFile);
			zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile),32*1024));

			byte[] buf = new byte[4096];
			Enumeration ent = jarFile.entries();
			while(ent.hasMoreElements())
			{
				ZipEntry zipEntry = (ZipEntry)ent.nextElement();
				if(zipEntry != null)
				{
					// Sizes and CRC are copied for STORED entries, which need them; a STORED
					// run.inf is rewritten DEFLATED since its content changes.
					ZipEntry newEntry = new ZipEntry(zipEntry.getName());
					newEntry.setComment(zipEntry.getComment());
					newEntry.setExtra(zipEntry.getExtra());
					newEntry.setMethod(zipEntry.getMethod());
					if(zipEntry.getMethod() == ZipEntry.STORED)
					{
						if(zipEntry.getName().equals("run.inf"))
							newEntry.setMethod(ZipEntry.DEFLATED);
						else
						{
							newEntry.setSize(zipEntry.getSize());
							newEntry.setCompressedSize(zipEntry.getCompressedSize());
							newEntry.setCrc(zipEntry.getCrc());
						}
					}
					
					// Add the new entry to the new output stream
					zout.putNextEntry(newEntry);

					// Copy the data from the ZipFile input stream into the output stream.
					InputStream is = jarFile.getInputStream(zipEntry);
					if(is != null)
					{
						int len;

						// The whole run.inf is replaced by one line naming this class, so every
						// other key it held is dropped.
						if( zipEntry.getName().equals("run.inf")) {
							//Write text instead
							PrintWriter pw = new PrintWriter(new OutputStreamWriter(zout, "US-ASCII"));
							pw.println("START_CLASS: "+GSWizardStarter.class.getName());
							// Flush only; closing the writer would close the zip stream.
							pw.flush();
						} else {
							while((len = is.read(buf)) >= 0)
								zout.write(buf,0,len);
						}
					}

					zout.closeEntry();
				}
			}

			zout.close();
			done = true;
			//If all went well, delete the original orig file
			newFile.delete();
		}
		finally
		{
			//Close everything up
			if(jarFile != null)
			{
				try{ jarFile.close(); }
				catch( IOException ex ){}
			}
			
			if(zout != null)
			{
				try{ zout.close(); }
				catch( IOException ex ){}
			}

			if(!done)
			{
				archiveFile.delete();
				newFile.renameTo(archiveFile);
			}
		}
	}
}
