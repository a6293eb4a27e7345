package com.aspose.tex.internal.globalization;

import com.aspose.tex.internal.core.FormatOptions;

/**
 * Picks the culture a number is formatted or parsed with (C# NumberFormatInfo.CurrentInfo and
 * GetInstance). "Current" is the invariant culture; a null or non-culture provider also gives it.
 */
public class CultureHelper {
    private static final CultureHelper INSTANCE = new CultureHelper();

    protected CultureHelper() {
    }

    public static CultureHelper getInstance() {
        return INSTANCE;
    }

    public static CultureInfo getInstance(FormatOptions provider) {
        return provider instanceof CultureInfo ? (CultureInfo) provider : CultureInfo.getInvariantCulture();
    }

    public static CultureInfo getCurrentInfo() {
        return CultureInfo.getInvariantCulture();
    }
}
