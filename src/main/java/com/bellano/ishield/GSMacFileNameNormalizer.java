/*
 * Normalizes file names by handing them to a Mac utils service. Null or empty names are refused
 * with IllegalArgumentException before the service is called.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacUtilsService;

public class GSMacFileNameNormalizer
	implements FileNameNormalizer
{

	//
	// Constructor / initializer.
	//

	public GSMacFileNameNormalizer(GSMacUtilsService muService)
	{
		if (muService == null) {
			throw new IllegalArgumentException("Invalid mac utils service.");
		}

		m_muService = muService;
	}


	//
	// FileNameNormalizer operations.
	//

	public String normalize(String fileName)
	{
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("Invalid file name.");
		}

		return m_muService.normalize(fileName);
	}


	//
	// Instance variables.
	//

	private GSMacUtilsService m_muService;
}
