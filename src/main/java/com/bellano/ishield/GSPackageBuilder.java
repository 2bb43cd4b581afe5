package com.bellano.ishield;

import com.installshield.archive.ArchiveBuilderSupport;

import java.io.IOException;

/**
 * Builds a GSPackage, named by its class name, into the archive at build time.
 */
public class GSPackageBuilder
{
	/**
	 * Only the static method is used; no instances.
	 */
	private GSPackageBuilder()
	{
	}

	/**
	 * Creates the package and lets it put its content; a package that cannot be created is
	 * reported as an IOException.
	 */
	public static void buildPackage(ArchiveBuilderSupport support, String packageClassName)
		throws IOException
	{
		GSPackage gsPackage;
		try
		{
			// The package needs a public no-argument constructor. Any failure, a class of the
			// wrong type included, comes out as the IOException below.
			gsPackage = (GSPackage) Class.forName(packageClassName).newInstance();
		}
		catch (Exception ex)
		{
			throw (IOException) new IOException("Cannot create the package " + packageClassName).initCause(ex);
		}
		// The base class is put along with the package so the package's superclass is in the
		// archive too.
		support.putClass(GSPackage.class.getName());
		gsPackage.build(support);
	}
}
