/*
 * Parses text into a signed byte by passing it to NumberParser.parseInteger and casting the result
 * to byte; the overloads differ only in the style value they pass.
 */
package com.aspose.tex.internal.numeric;

import com.aspose.tex.internal.core.FormatOptions;
import com.aspose.tex.internal.core.NumberParser;

/**
 * C# sbyte.Parse (-128..127): forwards to NumberParser. The default style is 7 (Integer).
 */
public final class ByteParser {
    private ByteParser() {
    }

    public static byte parse(String s) {
        return (byte) NumberParser.parseInteger(s, 7, 8);
    }

    public static byte parse(String s, int styles) {
        return (byte) NumberParser.parseInteger(s, styles, 8);
    }

    /**
     * The provider is accepted but never passed on, so it does not affect the result.
     */
    public static byte parse(String s, FormatOptions provider) {
        return (byte) NumberParser.parseInteger(s, 7, 8);
    }

    public static byte parse(String s, int styles, FormatOptions provider) {
        return (byte) NumberParser.parseInteger(s, styles, 8);
    }
}
