package com.bellano.ishield.platform.macosx;

import com.installshield.wizard.service.ServiceException;

/**
 * The answers of the "gsmacosxppk" JVM service: how well the running system suits it, and its
 * launcher and verify-class resources, which this project does not ship.
 */
class OSXUtils {

	private OSXUtils() {
	}

	static String getPlatformLauncherResource() throws ServiceException {
		throw new ServiceException(305, "No Mac OS X launcher resource is shipped.");
	}

	/**
	 * 100 on Mac OS X, 0 on any other system.
	 */
	static int getSystemCompatibility() {
		return System.getProperty("os.name", "").startsWith("Mac OS X") ? 100 : 0;
	}

	static String getVerifyClassResource() throws ServiceException {
		throw new ServiceException(305, "No Mac OS X verify class resource is shipped.");
	}
}
