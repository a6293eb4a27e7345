/*
 * Static entry points for parsing text to a float, all forwarding to NumberParser.parseFloat;
 * overloads without a style pass 231, and overloads without a provider pass null.
 */
package com.aspose.tex.internal.numeric;

import com.aspose.tex.internal.core.FormatOptions;
import com.aspose.tex.internal.core.NumberParser;

/**
 * C# float.Parse: forwards to NumberParser. The default style is 231 (Float with thousands).
 */
public final class FloatParser {
    /**
     * Private so the class is used only through its static methods.
     */
    private FloatParser() {
    }

    public static float parse(String s) {
        return NumberParser.parseFloat(s, 231, null);
    }

    public static float parse(String s, int styles) {
        return NumberParser.parseFloat(s, styles, null);
    }

    public static float parse(String s, FormatOptions provider) {
        return NumberParser.parseFloat(s, 231, provider);
    }

    public static float parse(String s, int styles, FormatOptions provider) {
        return NumberParser.parseFloat(s, styles, provider);
    }
}
