/*
 * Abstract base for packages that write themselves into an archive through build, which may throw
 * IOException.
 */
package com.bellano.ishield;

import com.installshield.archive.ArchiveBuilderSupport;

import java.io.IOException;

public abstract class GSPackage
{

	//
	// Constructor / initializer.
	//

	protected GSPackage()
	{
		super();
	}


	//
	// Package operations.
	//

	public abstract void build(ArchiveBuilderSupport support)
		throws IOException;

}
