/*
 * Stand-in for the installer framework's RequiredBytesTable: the bytes an install needs, by
 * install location.
 */
package com.installshield.product;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequiredBytesTable {

    private final Map bytes = new LinkedHashMap();

    public RequiredBytesTable() {
    }

    public void addBytes(String location, long count) {
        Long old = (Long) bytes.get(location);
        bytes.put(location, new Long((old == null ? 0 : old.longValue()) + count));
    }

    /** Adds every location's bytes of the other table. */
    public void addBytes(RequiredBytesTable other) {
        for (java.util.Iterator i = other.bytes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            addBytes((String) e.getKey(), ((Long) e.getValue()).longValue());
        }
    }

    public long getTotalBytes() {
        long total = 0;
        for (java.util.Iterator i = bytes.values().iterator(); i.hasNext();) {
            total += ((Long) i.next()).longValue();
        }
        return total;
    }
}
