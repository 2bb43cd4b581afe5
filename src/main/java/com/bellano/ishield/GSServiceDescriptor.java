/*
 * Describes what a service needs. Every query returns null here, and a subclass overrides it to
 * list required classes, archives, libraries or resources.
 */
package com.bellano.ishield;

public class GSServiceDescriptor
{

	//
	// Constructor / initializer.
	//

	protected GSServiceDescriptor()
	{
		super();
	}


	//
	// Service descriptor queries.
	//

	public String[] getRequiredClasses()
	{
		return null;
	}

	public String[] getRequiredArchives()
	{
		return null;
	}

	public String[] getRequiredLibraries()
	{
		return null;
	}

	public String[] getRequiredResources()
	{
		return null;
	}
}
