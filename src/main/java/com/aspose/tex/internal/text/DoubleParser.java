/*
 * Each overload forwards to NumberParser.parse. When no style is given, style 231 is used, and
 * when no provider is given, null is used, so overloads differ only in those two arguments.
 */
package com.aspose.tex.internal.text;

import com.aspose.tex.internal.core.FormatOptions;
import com.aspose.tex.internal.core.NumberParser;

/**
 * C# double.Parse: forwards to NumberParser. The default style is 231 (Float with thousands).
 */
public final class DoubleParser {
    /**
     * The private constructor means only the static overloads are used.
     */
    private DoubleParser() {
    }

    public static double parseDouble(String s) {
        return NumberParser.parse(s, 231, null);
    }

    public static double parseDouble(String s, int styles) {
        return NumberParser.parse(s, styles, null);
    }

    public static double parseDouble(String s, FormatOptions provider) {
        return NumberParser.parse(s, 231, provider);
    }

    public static double parseDouble(String s, int styles, FormatOptions provider) {
        return NumberParser.parse(s, styles, provider);
    }
}
