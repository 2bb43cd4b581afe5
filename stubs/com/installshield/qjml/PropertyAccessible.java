/*
 * Stand-in for the installer framework's PropertyAccessible: marks a class whose properties the
 * installer's design tools and wizard files may set.
 */
package com.installshield.qjml;

public interface PropertyAccessible {
}
