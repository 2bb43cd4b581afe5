/*
 * Stand-in for the installer framework's Log: the sink of logEvent(source, type, message) calls,
 * where the type is "err", "wrn", "msg" or "dbg".
 */
package com.installshield.util;

public interface Log {

    void logEvent(Object source, String type, Object message);
}
