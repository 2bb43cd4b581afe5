package com.bellano.archicad.studserialization;

import java.util.Calendar;

public final class SerialAttributes extends SerialChecks {
	
	SerialNumber serial;
	
	/**
	 * Constructor
	 * 
	 * @param serial the serial number
	 */
	public SerialAttributes(SerialNumber serial) {
		this.serial = serial;
	}
	
	/**
	 * Returns with the expiry date.
	 * A stored value of 0 means 100 years after the reference date, otherwise
	 * the value is the number of days after the reference date.
	 */
	public final Calendar getExpiryDate() {
		Calendar ret = (Calendar)getReferenceDate().clone();
		int days = (int)weightedResidue(serial.values, 0);
		if(days == 0) ret.add( Calendar.YEAR, 100);
		else ret.add(Calendar.DAY_OF_YEAR, days);
		return ret;
	}
	
	public final int getFlags() {
		// Bits: 1 hardware address, 2 user name, 4 silent install, 8 trial, 16 CAFE
		return (int)weightedResidue(serial.values,5);
	}
	
	public final int getEdition() {
		return (int)weightedResidue(serial.values,3);
	}
	
	public final long getHardwareKey() {
		return weightedResidue(serial.values,1);
	}
}
