package com.bellano.ishield;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.UUID;

/**
 * A time-based GUID (UUID version 1) whose node is the machine's network card address.
 */
public class MacAddressGUID {

	/**
	 * 100-nanosecond intervals between 15 October 1582 and 1 January 1970.
	 */
	private static final long GREGORIAN_OFFSET = 0x01B21DD213814000L;

	public MacAddressGUID() {
	}

	/**
	 * The GUID, upper case, or "" when the machine has no network card address.
	 */
	public String getMacAddressGUID() {
		byte[] mac = getMacAddress();
		if (mac == null)
			return "";
		// Milliseconds times 10000 are 100-nanosecond units, e.g. 1 ms gives 10000.
		long time = System.currentTimeMillis() * 10000 + GREGORIAN_OFFSET;
		// Low 32 time bits go to the top, the next 16 follow, 0x1000 sets version 1, and the top
		// 12 bits take the last 12.
		long high = (time << 32) | ((time >>> 16) & 0xFFFF0000L) | 0x1000L | ((time >>> 48) & 0x0FFF);
		long node = 0;
		for (int i = 0; i < 6; i++)
			node = (node << 8) | (mac[i] & 0xFF);
		// A random 14-bit clock sequence, 0 to 16383, so it never reaches the variant bits.
		long clockSequence = new SecureRandom().nextInt(0x4000);
		// The top bit sets the variant; the clock sequence takes bits 48 to 61 and the 48-bit node
		// the rest.
		long low = 0x8000000000000000L | (clockSequence << 48) | node;
		return new UUID(high, low).toString().toUpperCase();
	}

	private static byte[] getMacAddress() {
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) e.nextElement();
				// Loopback is skipped, and only a 6-byte address fills the 48-bit node.
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac != null && mac.length == 6)
					return mac;
			}
		} catch (Exception ex) {
			// no address available
		}
		return null;
	}
}
