/*
 * Opens a URL in a browser picked by the os.name property. On Mac OS it goes through
 * FileManager.openURL reached by reflection, and on other non-Windows systems through the first
 * browser from a fixed list that which can find. On Windows it uses java.awt.Desktop when no
 * wizard services are given, or else runs the .html handler command read through the wizard's
 * registry service. Exceptions from any branch are swallowed and only reported when the id.debug
 * property is true.
 */
package com.bellano.util;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.lang.reflect.Method;

public class BrowserLauncher
{
	/**
	 * Launches the web browser.
	 */
	public static void openURL( String url, WizardServices wizardServices )
	{
		try {
			String osName = System.getProperty( "os.name" );
			if ( osName.startsWith( "Mac OS" ) ) {
				Class fileMgr = Class.forName( "com.apple.eio.FileManager" );
				if ( fileMgr != null ) {
					Method openURL = fileMgr.getDeclaredMethod( "openURL", new Class[] { stringClass == null ? ( stringClass = loadClass( "java.lang.String" ) ) : stringClass } );
					if ( openURL != null )
						openURL.invoke( null, url );
				}
			} else if ( !osName.startsWith( "Windows" ) ) {
				String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
				String browser = null;
				// The loop ends at the first browser whose which check exits with 0; each check
				// waits for its process to finish.
				for ( int i = 0; i < browsers.length && browser == null; i++ ) {
					if ( Runtime.getRuntime().exec( new String[] { "which", browsers[ i ] } ).waitFor() == 0 )
						browser = browsers[ i ];
				}
				if ( browser == null )
					throw new Exception( "Could not find web browser" );
				else
					Runtime.getRuntime().exec( new String[] { browser, url } );
			} else if ( wizardServices == null ) {
				// Without the wizard's services (the licence dialog's links) the system's
				// default browser is asked to open it.
				java.awt.Desktop.getDesktop().browse( new java.net.URI( url ) );
			} else {
				String extension = ".html";
				try {
				  Win32RegistryService wrs =  (Win32RegistryService) wizardServices.getService("win32RegistryService");

				  String extensionName = wrs.getStringValue(1, extension, "", true);
				  // The string read for the .html key names a file type, and that type's
				  // shell\open\command entry holds the launch command line.
				  String fullCommand = wrs.getStringValue(1, extensionName+"\\shell\\open\\command", "", true);

				  String command = "", parameter = "";
				  if (fullCommand.startsWith("\"")) {
					  int posclosequotes = fullCommand.indexOf("\"",1);
					  if (posclosequotes == -1) {
						return;
					  }

					  // For a quoted path such as "C:\b.exe" -url "%1", the closing quote at index
					  // 9 gives command C:\b.exe and a parameter from index 11, -url "%1". The min
					  // keeps substring in range when nothing follows the quote.
					  command = fullCommand.substring(1,posclosequotes);
					  parameter = fullCommand.substring(Math.min(posclosequotes+2, fullCommand.length()));
				  } else {
					  int posdotexe = fullCommand.indexOf(".exe");
					  if (posdotexe == -1)
						  return;
					  command = fullCommand.substring(0,posdotexe+4);
					  parameter = fullCommand.substring(Math.min(posdotexe+5, fullCommand.length()));
				  }

				  if (command.length()!=0) {
					  command = "\""+command+"\"";
					  int pospercentone;
					  if ((pospercentone = parameter.indexOf("%1")) != -1)
						  parameter = parameter.substring(0,pospercentone) + url + parameter.substring(pospercentone+2);
					  else
						  parameter = parameter + " " + url;

					  System.out.println("command: " + command);
					  System.out.println("parameter: " + parameter);
					  Runtime.getRuntime().exec(command +" " + parameter);
				  }
				}
				catch (ServiceException se) {}
				}
		} catch ( Exception ex ) {
			if ( Boolean.getBoolean( "id.debug" ) )
				System.out.println( "Failed to launch web browser:" + ex.getMessage() );
		}
	}

	private BrowserLauncher()
	{
	}
	
	private static Class loadClass( String className )
	{
		try {
			return Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			// This is an Error, so openURL's Exception handler does not catch it and it reaches
			// the caller.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	private static Class stringClass;	// String.class
}
