/*
 * Decides whether the running JVM counts as a compatible Mac OS X system, using the os.name and
 * os.arch system properties. Only MAC_ANY and ARCH_ANY are accepted as the requested version and
 * architecture. A Mac OS X name with any other version throws ServiceException code 399, and a
 * non-Mac name yields false.
 */
package com.installshield.wizard.platform.macosx;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;

public class MacOSXPlatform {

	public static final int MAC_ANY = 1;
	public static final int ARCH_ANY = 1;

	public static boolean isCompatibleWith (
		int macosxVersion,
		int macosxArch)
	throws ServiceException {

		boolean MACOSX = false;
		boolean ARCH = false;
		String osName = System.getProperty("os.name");
		String os = "Mac OS X";
		// Case-insensitive prefix test; the length check keeps substring from throwing on names
		// shorter than "Mac OS X".
		if (osName.length() >= os.length() && osName.substring(0, os.length()).equalsIgnoreCase(os)) {
			if (macosxVersion == MAC_ANY) 
				MACOSX = true;
			else {
				throw new ServiceException(
					399,
					LocalizedStringResolver.resolve(
						"com.installshield.wizard.platform.macosx.i18n.MacOSXResources",
						"MacOSXPlatform.unsupportedOSName",
						new String[] {
							osName
						}
					)
				);

			}
		}

		String osArch = System.getProperty("os.arch");

		// PowerPC Architecture
		if (osArch.equalsIgnoreCase("ppc") && macosxArch == ARCH_ANY) {
			ARCH = true;
		}
		// Intel OS X Architecture
		else if (osArch.equalsIgnoreCase("i386") && macosxArch == ARCH_ANY) {
			ARCH = true;
		}
		else {
			// Also reached for ppc or i386 when macosxArch is not ARCH_ANY.
			System.out.println("MacOSX Unkown os.arch:" + osArch);
			ARCH = false;
		}
		return (MACOSX && ARCH);
	}

	public boolean mactelIsSupported() {
		return true;
	}

}
