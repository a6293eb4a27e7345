package com.aspose.tex.internal.licensing;

/**
 * Stand-in for the raw data of a licence of the licensing engine.
 */
public final class LicenseData
{
    /** The licence bytes. */
    public byte[] data;
}
