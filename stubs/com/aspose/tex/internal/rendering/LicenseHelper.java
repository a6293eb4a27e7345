package com.aspose.tex.internal.rendering;

/**
 * Stand-in for the licence checks of the PostScript document; see
 * {@link com.aspose.tex.internal.license.LicenseHelper}. No licence is ever found, set or metered.
 */
public class LicenseHelper extends com.aspose.tex.internal.license.LicenseHelper
{
    /**
     * Gets the metered licence attached to a document.
     * @return Always null
     */
    public static <T> T getMeteredLicense(Object document)
    {
        return null;
    }

    /**
     * Attaches a licence to a device; there is none, so nothing happens.
     */
    public static void setLicense(Object device, Object license)
    {
    }

    /**
     * Reports the size of a processed document to the usage meter; without a metered licence
     * there is nothing to report.
     */
    public static void trackUsage(long size)
    {
    }
}
