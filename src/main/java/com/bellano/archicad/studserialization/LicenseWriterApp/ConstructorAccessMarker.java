package com.bellano.archicad.studserialization.LicenseWriterApp;

/**
 * Marker type of the package-private accessor constructor of
 * UpperCaseAlnumDocument.
 */
final class ConstructorAccessMarker
{
}
