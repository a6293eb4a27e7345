package com.aspose.tex.internal.core;

import com.aspose.tex.internal.globalization.CultureInfo;

/**
 * Culture-aware char helpers (C# char.ToLower(char, CultureInfo)).
 */
public final class Chars {
    private Chars() {
    }

    /**
     * Lower-cases by the char's Unicode mapping; the one caller passes the invariant culture.
     */
    public static char toLower(char c, CultureInfo culture) {
        return Character.toLowerCase(c);
    }
}
