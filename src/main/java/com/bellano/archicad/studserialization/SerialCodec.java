package com.bellano.archicad.studserialization;

public final class SerialCodec {
	
	/* Base-36 digit alphabet: A-Z followed by 0-9 */
	private static char[] alphabet = new char[36];
	private static int[] alphabetIndex = new int[256];
	
	static {
		// Fill up alphabet values
		int i=0;
		for(char c='A'; c<='Z'; c++) {
			alphabet[i++]=c;
		}
		for(char c='0'; c<='9'; c++) {
			alphabet[i++]=c;
		}
		
		// Fill up alphabet index values
		for(i=0; i<alphabet.length; i++) {
			alphabetIndex[alphabet[i]] = i;
		}
	}
	
	/** @return 0 for positions from 14 on, otherwise the position modulo 4 */
	private static int positionOffset(int p) {
		if(p>=14) return 0;
		return p % 4;
	}
	
	private static char encodeDigit(int o, int position) {
		return alphabet[o + positionOffset(0)];
	}
	private static int decodeDigit(char c, int position) {
		return alphabetIndex[c] - positionOffset(0);
	}
	
	/* Encodes one group as 6 base-36 digits, least significant first, shifted by 3 per group index */
	private static final String encodeGroup(long val, int k) {
		if(val>2176782335L) throw new LicenseException("");
		String rv="";
		long p=1;
		val = (val+ 3*k) % 2176782336L;
		while(p<2176782335L) {
			p*=36;
			rv += encodeDigit((int)(val%36),0);
			val = val/36;
		}
		if(val!=0) throw new LicenseException("");
		return rv;
	}
	public static String encode(long[] v) {
		String rv = "S";
		for(int i=0; i<v.length; i++) {
			if(v[i]>2176782335L) throw new LicenseException("");
			rv += encodeGroup(v[i], i);
		}
		int md5 = (int)NumberTheory.md5ModLongs(v, 36);
		rv = rv+ encodeDigit(md5 , 0);
		return rv;
	}
	
	public static long[] decode(String s) throws CodecException {
		char[] c = s.toCharArray();
		if (c[0] != 'S'){
			throw new CodecException( );
		}
		final long[] rv = new long[3];
		for(int i=0; i<3; i++) {
			String subs = s.substring(1+i*6, 1+i*6+6);
			long rvv = 0 ;
			
			char[] digits = subs.toCharArray();
			if(digits.length != 6) throw new LicenseException("");
			for(int j=0; j<digits.length; j++) {
				rvv = 36*rvv + decodeDigit(digits[digits.length-1-j], i);
			}
			rv[i] = (rvv + 2176782336L-3*(long)i) % 2176782336L; // 36^6=2176782336
		}
		int md5 = decodeDigit(c[19], 0);
		int shouldbe = (int)NumberTheory.md5ModLongs(rv, 36);
		if(md5!=shouldbe) throw new CodecException();
		return rv;
	}
	
}
