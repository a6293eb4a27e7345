package com.aspose.tex.internal.license;

/**
 * Stand-in for the licence checks of the licensing engine, which is not part of this project.
 * Nothing can install a licence: every query answers unlicensed, every lookup yields null and
 * every hand-over of licence data does nothing.
 */
public class LicenseHelper
{
    protected LicenseHelper()
    {
    }

    /**
     * Gets the licence installed for the calling device.
     * @return Always null
     */
    public static <T> T getLicense()
    {
        return null;
    }

    /**
     * Gets the licence attached to a document.
     * @return Always null
     */
    public static <T> T getLicense(Object document)
    {
        return null;
    }

    /**
     * Tells whether the given options run under a licence.
     * @return Always false
     */
    public static boolean check(Object options)
    {
        return false;
    }

    /**
     * Tells whether a licence is installed.
     * @return Always false
     */
    public static boolean isLicensed()
    {
        return false;
    }

    /**
     * Takes the licence state of a set of options.
     * @return Always null
     */
    public static <T> T snapshot(Object options)
    {
        return null;
    }

    /**
     * Hands a licence state on to a set of options; there is none, so nothing happens.
     */
    public static void applyTo(Object options, Object state)
    {
    }

    /**
     * Attaches the licence of a document to a device; there is none, so nothing happens.
     */
    public static void attach(Object device, Object document)
    {
    }

    /**
     * Checks a document size against the licence limit; no limit is known, so nothing happens.
     */
    public static void checkLimit(long size)
    {
    }

    /**
     * Checks a document size and count against the licence limit; no limit is known, so nothing
     * happens.
     */
    public static void checkLimit(long size, int count)
    {
    }
}
