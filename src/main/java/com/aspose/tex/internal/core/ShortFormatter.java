package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# short formatting with a format string; "X4" of -1 gives "FFFF".
 */
public final class ShortFormatter {
    private ShortFormatter() {
    }

    public static String format(short value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 16);
    }
}
