/*
 * Orders File objects deepest first, so that a sorted list puts a directory's contents before the
 * directory, which suits deleting a tree bottom up. Depth is the number of separator characters in
 * getPath(). At equal depth, paths are compared case-insensitively on the text before successive
 * separators, and finally on what remains.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.Comparator;

public class DepthFirstDirectoryComparator implements Comparator
{
	public int compare(Object foo, Object bar)
    {
    	File f1 = (File)foo;
    	File f2 = (File)bar;
    	
    	int d1 = 0;
    	int d2 = 0;

    	char[] chars = f1.getPath().toCharArray();
    	for(int i = 0; i < chars.length; ++i)
    		if(chars[i] == File.separatorChar)
    			++d1;

    	chars = f2.getPath().toCharArray();
    	for(int i = 0; i < chars.length; ++i)
    		if(chars[i] == File.separatorChar)
    			++d2;
    	
    	// The order is reversed so that more separators sort earlier: "a/b/c" (two) comes before
    	// "a/b" (one).
    	if(d1 < d2)
    		return 1;
    	else if(d1 > d2)
    		return -1;
    	else
    	{
    		String p1 = f1.getPath();
    		String p2 = f2.getPath();
    		
    		int i1 = 0;
    		int i2 = 0;
    		
    		while((i1 = p1.indexOf(File.separatorChar, i1)) != -1 && (i2 = p2.indexOf(File.separatorChar, i2)) != -1)
    		{
    			String s1 = p1.substring(0, i1);
    			String s2 = p2.substring(0, i2);

    			int cmpResult;
        		if((cmpResult = s1.compareToIgnoreCase(s2)) != 0)
        			return cmpResult;
        		p1 = p1.substring(i1 + 1);
        		p2 = p2.substring(i2 + 1);
    		}

    		return p1.compareToIgnoreCase(p2);
    	}
	}
}
