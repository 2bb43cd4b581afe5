package com.bellano.archicad.studserialization;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class NumberTheory {

	/**
	 * For each modulus p[i] computes the inverse of (P/p[i]) modulo p[i],
	 * where P is the product of all moduli.
	 */
	 public static long[] crtCoefficients(long[] p) {
		 // First, verify that all pi are relatively prime
		 BigInteger bm;
		 bm = BigInteger.valueOf(1);
		 for (int i=0; i<p.length; i++) {
			 BigInteger xi = BigInteger.valueOf(p[i]);
			 BigInteger gcd = bm.gcd(xi);
			 if (!gcd.equals(BigInteger.valueOf(1))) {
				 throw new LicenseException("Not relative primes:"+xi+" to "+bm+"gcd="+gcd);
			 }
			 bm = bm.multiply(xi);
		 }
		 
		 BigInteger M = bm;
		 
		 long[] x = new long[p.length];
		 for (int i=0; i<p.length; i++) {
			 // Let's calculate the chinese remainder sequence
			 BigInteger xi = BigInteger.valueOf(p[i]);
			 BigInteger bi = M.divide(xi);
			 long v = bi.mod(xi).longValue();
			 long w = xi.longValue();
			 // Euclid algorithm, we assert that we found q,r s.t. q*v+r*w=1
			 long qr[] = ExtendedEuclid.extendedGcd(v,w);
			 
			 if (qr[2]!=1) {
				 throw new LicenseException("Not relative primes:"+v+" to "+w+"gcd="+qr[2]);
			 }
			 
			 // The coefficient which weights the given modulo class
			 x[i] = qr[0];
			 // So let's make the representation positive
			 if (x[i]<0) x[i] = ((w - (-x[i]) % w) % w); 
			 else x[i] = x[i] % w;
		 }
		 return x;
	 }
	
	/*
	 * Hashes the UTF-8 bytes of the string, optionally lower-cased, with MD5 modulo m
	 */
	public static long hashStringMod(String s, boolean toLowerCase, long m) {
		if(toLowerCase) {
			s = s.toLowerCase(Locale.ENGLISH);
		}
		
		// UTF-8 is required
		try {
			return md5Mod(s.getBytes("UTF-8"), m);
		} catch (UnsupportedEncodingException e) {
			throw new LicenseException("No UTF8 found in Java installation!", e);
		}
	}
	
	public static long md5Mod(byte[] bytes, long mi) {
		long sum=0;
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] b = md.digest();
			for(int i=0; i<b.length; i++) {
				int j = b[i] & 255;
				if (j<0) throw new LicenseException("OK OK");
				sum = sum << 8;
				sum = sum % mi;
				sum = ((sum + j) % mi);
			}
			return sum;
		} catch (NoSuchAlgorithmException e) {
			throw new LicenseException("No MD5 found in Java installation!", e);
		}
	}
	
	public static long md5ModLongs(long[] lv, long m) {
		byte[] bytes = new byte[8*lv.length];
		for(int i=0; i<8*lv.length; i++) {
			bytes[i] = (byte)(lv[i/8]>>(i%8) & 255);
		}
		return md5Mod(bytes, m);
	}
	
	/*
	 * Combines the residues x[i] modulo p[i] into one value by the Chinese Remainder Theorem
	 */
	static public long chineseRemainder(long[] p, long[] x) {
		// Overflow?
		long g,m = 1;
		for (int i=0; i<p.length; i++) {
			long bi = p[i];
			if (((long)Long.MAX_VALUE / m) < bi) {
				throw new ArithmeticException("Internal error: overflow:"+m+"x"+bi); }
			long qr[] = ExtendedEuclid.extendedGcd(bi,m);
			if ((g=qr[2])!=1) {
				throw new LicenseException("Not relative primes:"+bi+" to "+m+"gcd="+g);
			}
			m *= bi;
		}
		
		long M = m;
		long sum = 0;
		
		for(int i=0; i<p.length; i++) {
			long bi = p[i];
			if(x[i]<0) throw new LicenseException("Expected positive value:"+x[i]);
			long term =  (x[i] % bi) * (M / bi);
			
			if((Long.MAX_VALUE-term)<sum){
				sum = sum-M;
			}
			
			if((term+sum)<0) {
				throw new LicenseException("Overflow:"+term+","+sum+"mod:"+M);
			}
			
			if((Long.MAX_VALUE-term)<sum) {
				throw new LicenseException("Overflow");
			}
			
			sum = (sum + term) % M;
		}
		return sum;
	}

}
