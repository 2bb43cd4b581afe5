package com.bellano.ishield;

import java.util.UUID;

/**
 * A random GUID in the 8-4-4-4-12 form, upper case.
 */
public class RandomGUID {

	private final String guid;

	/**
	 * The JDK's random UUIDs always come from a secure random source, so both kinds are the same.
	 */
	public RandomGUID(boolean secure) {
		// toString gives 36 characters: 32 hex digits and four hyphens.
		guid = UUID.randomUUID().toString().toUpperCase();
	}

	public String toString() {
		return guid;
	}
}
