package com.bellano.ishield.platform.macosx;

import com.installshield.wizard.platform.macosx.MacOSXPlatform;
import com.installshield.wizard.service.ServiceException;

/**
 * The answers of the "gsmacosxppk" JVM service: how well the running system suits it, and its
 * launcher and verify-class resources, which this project does not ship.
 */
class OSXUtils {

	private OSXUtils() {
	}

	static String getPlatformLauncherResource() throws ServiceException {
		// Always throws code 305: there is no launcher resource to return.
		throw new ServiceException(305, "No Mac OS X launcher resource is shipped.");
	}

	/**
	 * 100 where the project's MacOSXPlatform accepts the system (Mac OS X on ppc or i386), else 0.
	 */
	static int getSystemCompatibility() {
		try {
			// A ServiceException from the check counts as incompatible (0), so this method never
			// throws.
			return MacOSXPlatform.isCompatibleWith(MacOSXPlatform.MAC_ANY, MacOSXPlatform.ARCH_ANY) ? 100 : 0;
		} catch (ServiceException ex) {
			return 0;
		}
	}

	static String getVerifyClassResource() throws ServiceException {
		throw new ServiceException(305, "No Mac OS X verify class resource is shipped.");
	}
}
