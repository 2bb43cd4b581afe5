/*
 * Reports the fixed platform id "gswin32ppk", the same string the resolution and launcher extras
 * return, and keeps the inherited JVM lookup.
 */
package com.bellano.ishield.platform.win32;

import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

public class Win32JVMServiceImpl extends com.installshield.wizard.platform.win32.Win32JVMServiceImpl
{
	public String getPlatformId()
	{
		return "gswin32ppk";
	}
	
	/**
	 * Passes straight to the parent, so its result and any ServiceException come through
	 * unchanged.
	 */
	public OperationKey findJVM(String jvmId, String[] jvmFiles)
		throws ServiceException
	{
		return super.findJVM(jvmId, jvmFiles);
	}
}
