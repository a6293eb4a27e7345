package com.aspose.tex.internal.license;

/**
 * Stand-in for the licence mode override of the licensing engine. No instance can be created,
 * so an override is always null and never turns a licence on.
 */
public final class LicenseMode
{
    /** The override value. */
    public final Object value;

    private LicenseMode()
    {
        this.value = null;
    }
}
