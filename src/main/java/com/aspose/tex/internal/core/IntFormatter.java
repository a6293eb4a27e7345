package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# ushort or int formatting with a format string ("X4" and the like).
 */
public final class IntFormatter {
    private IntFormatter() {
    }

    public static String format(int value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 32);
    }
}
