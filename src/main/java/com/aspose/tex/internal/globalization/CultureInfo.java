package com.aspose.tex.internal.globalization;

import com.aspose.tex.internal.core.FormatOptions;

/**
 * A C# CultureInfo. Only the invariant culture (name "") is used: numbers and dates are written
 * with invariant rules whatever the culture, and the current culture is the invariant one, so
 * PDF, PostScript and SVG code never gets a decimal comma.
 */
public class CultureInfo implements FormatOptions {
    private static final CultureInfo INVARIANT = new CultureInfo("");

    private final String name;

    public CultureInfo(String name) {
        if (name == null)
            throw new com.aspose.tex.internal.core.ArgumentNullException("name");
        this.name = name;
    }

    public static CultureInfo getInvariantCulture() {
        return INVARIANT;
    }

    public static CultureInfo getInvariant() {
        return INVARIANT;
    }

    public static CultureInfo invariant() {
        return INVARIANT;
    }

    public static CultureInfo invariantCulture() {
        return INVARIANT;
    }

    public static CultureInfo getCurrentCulture() {
        return INVARIANT;
    }

    public static CultureInfo getCurrent() {
        return INVARIANT;
    }

    public static CultureInfo getNeutralCulture() {
        return INVARIANT;
    }

    /** The culture's string comparison (the invariant one's, the only culture here). */
    public CompareInfo getCompareInfo() {
        return new CompareInfo();
    }

    @Override
    public String toString() {
        return name;
    }
}
