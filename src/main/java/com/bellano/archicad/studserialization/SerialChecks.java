package com.bellano.archicad.studserialization;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SerialChecks {
	
	static {
		// The result is not used
		BigInteger.valueOf(2176782335L).pow(3).subtract(BigInteger.valueOf(1));
	}

	/* Moduli of the nine weighted residues and their CRT weights */
	static private long[] moduli = {8089, 401, 3001, 137, 1367, 139, 4502441, 211, 41};
	static private long[] crtWeights = NumberTheory.crtCoefficients(moduli);

	/*
	 * Reference Date used when measuring date differences
	 */
	final static Calendar getReferenceDate() {
		Calendar ref = GregorianCalendar.getInstance();
		ref.clear(); // Otherwise milliseconds are not 0 and the date difference would be wrong
		ref.set(2005,Calendar.MARCH,1);
		return ref;
	}
	
	/**
	 * Reduces the values, read as digits in base 36^6, modulo the i-th modulus
	 * and multiplies the result by the matching CRT weight.
	 */
	public static final long weightedResidue(long[] v, int i) {
		long[] m = moduli, ai = crtWeights;
		
		// Base of one serial number group: 36^6
		long N = 2176782336L;
		long sum = 0;
		long mi = m[i];
		
		int v_length = v.length;
		for(int j=0; j<v_length; j++) {
			long vj = v[j];
			sum = ((sum*N) % mi + (vj % mi)) % mi;
		}
		long ret = (sum* (ai[i] % m[i])) % m[i];
		return ret;
	}
	
	
	public static int computeCheck( final long[] v) {
		long sum = 0;
		for(int i=0; i< 9; i++) {
			if(i!=8) sum += v[i] % moduli[i];
			sum = sum % 41;
		}
		return (int)sum;
	}
}
