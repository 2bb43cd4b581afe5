/*
 * Marker type: an Iterator with no added methods, returned by DirectoryIteratorFactory.
 */
package com.bellano.ishield;

import java.util.Iterator;

public interface DirectoryIterator extends Iterator
{
}
