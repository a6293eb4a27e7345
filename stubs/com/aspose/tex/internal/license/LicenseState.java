package com.aspose.tex.internal.license;

/**
 * Stand-in for the licence state kept by the licensing engine. This product has no licence to
 * install, and nothing can set one, so the state is always unlicensed.
 */
public final class LicenseState
{
    private LicenseState()
    {
    }

    /**
     * Gets the kind of the installed licence.
     * @return Always {@link LicenseType#Unlicensed}
     */
    public static LicenseType getType()
    {
        return LicenseType.Unlicensed;
    }

    /**
     * Gets the licence mode; 1 would mean a metered licence.
     * @return Always 0
     */
    public static int getMode()
    {
        return 0;
    }
}
