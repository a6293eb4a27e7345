package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# long.ToString and long.TryParse with invariant rules; "X" gives the 64-bit two's complement.
 */
public final class LongFormatter {
    private LongFormatter() {
    }

    public static String format(long value) {
        return Long.toString(value);
    }

    public static String format(long value, String format) {
        return DoubleFormatter.formatInteger(format, value, 64);
    }

    public static String format(long value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 64);
    }

    /**
     * On failure result[0] is set to 0 and false is returned.
     */
    public static boolean tryParse(String s, int styles, FormatOptions provider, long[] result) {
        try {
            result[0] = NumberParser.parseInteger(s, styles, 64);
            return true;
        } catch (RuntimeException e) {
            result[0] = 0;
            return false;
        }
    }
}
