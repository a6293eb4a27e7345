package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# uint formatting with a format string ("X8" and the like).
 */
public final class LongHexFormatter {
    private LongHexFormatter() {
    }

    public static String format(long value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 64);
    }
}
