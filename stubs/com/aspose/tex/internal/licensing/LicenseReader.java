package com.aspose.tex.internal.licensing;

/**
 * Stand-in for the reader of licence data of the licensing engine. No licence exists, so there
 * is never data to read.
 */
public final class LicenseReader
{
    private LicenseReader()
    {
    }

    /**
     * Gets the data of a licence.
     * @return Always null
     */
    public static LicenseData getData(License license)
    {
        return null;
    }
}
