/*
 * Base for services, with init and destroy hooks that do nothing by default.
 */
package com.bellano.ishield;

import java.io.File;

public abstract class GSService
{
	protected GSService()
	{
		super();
	}

	public void init(File homeDirectory)
	{
	}

	public void destroy()
	{
	}
}
