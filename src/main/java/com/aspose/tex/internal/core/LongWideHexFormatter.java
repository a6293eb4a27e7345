package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# ulong formatting with a format string ("X16" and the like).
 */
public final class LongWideHexFormatter {
    private LongWideHexFormatter() {
    }

    public static String format(long value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 64);
    }
}
