package com.aspose.tex.internal.core;

import java.util.Locale;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# int.ToString and int.Parse with invariant rules. Despite the name, format(int) and parse
 * are decimal; "X2", "X8" and the like, toHex and parseHex are hexadecimal.
 */
public final class IntHexFormatter {
    private IntHexFormatter() {
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String format(int value, String format) {
        return DoubleFormatter.formatInteger(format, value, 32);
    }

    public static String format(int value, String format, FormatOptions provider) {
        return DoubleFormatter.formatInteger(format, value, 32);
    }

    /**
     * Upper-case hex of the two's complement, with no padding: 255 gives "FF".
     */
    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase(Locale.ROOT);
    }

    public static int parse(String s) {
        return (int) NumberParser.parseInteger(s, 7, 32);
    }

    public static int parse(String s, int styles) {
        return (int) NumberParser.parseInteger(s, styles, 32);
    }

    public static int parse(String s, int styles, FormatOptions provider) {
        return (int) NumberParser.parseInteger(s, styles, 32);
    }

    /**
     * Hex digits with optional white space around them; "FFFFFFFF" gives -1.
     */
    public static int parseHex(String s) {
        return (int) NumberParser.parseInteger(s, 515, 32);
    }

    /**
     * C# Convert.ToInt32(string): null gives 0.
     */
    public static int toInt(String s) {
        return s == null ? 0 : parse(s);
    }

    /**
     * On failure result[0] is set to 0 and false is returned.
     */
    public static boolean tryParse(String s, int[] result) {
        try {
            result[0] = parse(s);
            return true;
        } catch (RuntimeException e) {
            result[0] = 0;
            return false;
        }
    }
}
