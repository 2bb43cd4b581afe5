package com.bellano.archicad.studserialization;

public final class ExtendedEuclid {
	  /*
	   * Extended Euclidean algorithm: returns {x, y, g} with x*v + y*p = g = gcd(v, p)
	   */
	  public static long[] extendedGcd(long v, long p) {
	    long x2[] = {1,0,v};
	    long x1[] = {0,1,p};
	    long t[] = new long[3];
	    long q;
	    while(x1[2]!=0) {
	      q = x2[2]/x1[2];
	      for(int i=0; i<3; i++) {
	        t[i] =  x2[i] - x1[i]*q;
	        x2[i] = x1[i];
	        x1[i] = t[i];
	      }
	    }
	    return x2;
	}
}
