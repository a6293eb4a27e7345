package com.aspose.tex.internal.license;

/**
 * Stand-in for the licence kinds of the licensing engine. This product has no licence to
 * install, so {@link LicenseState#getType()} always answers Unlicensed.
 */
public enum LicenseType
{
    Unlicensed,
    Licensed;
}
