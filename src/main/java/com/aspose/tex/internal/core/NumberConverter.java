package com.aspose.tex.internal.core;

import java.util.Base64;

import com.aspose.tex.internal.numeric.DoubleFormatter;

/**
 * C# System.Convert and the Parse/ToString calls that go with it, with invariant rules. Object
 * conversions accept null (0), numbers, booleans (1 or 0) and numeric strings; a double becomes an
 * integer by rounding half to even, as Convert does.
 */
public final class NumberConverter {
    private NumberConverter() {
    }

    /*
     * Text
     */

    /**
     * Convert.ToString(int, base) for base 2, 8, 10 or 16: other bases than 10 show the two's
     * complement, hex in lower case.
     */
    public static String toString(int value, int toBase) {
        // Example: -1 in base 16 gives "ffffffff" and 5 in base 2 gives "101"; no prefix or
        // padding is added.
        switch (toBase) {
        case 2:
            return Integer.toBinaryString(value);
        case 8:
            return Integer.toOctalString(value);
        case 10:
            return Integer.toString(value);
        case 16:
            return Integer.toHexString(value);
        default:
            throw new ArgumentException("Invalid Base.");
        }
    }

    /**
     * Convert.ToString(object, provider): null gives "", float and double the "G" form, booleans
     * "True"/"False", anything else its toString().
     */
    public static String toString(Object value, FormatOptions provider) {
        if (value == null)
            return StringUtils.EMPTY;
        if (value instanceof Float)
            return DoubleFormatter.format(null, ((Float) value).floatValue(), provider);
        if (value instanceof Double)
            return DoubleFormatter.format(null, ((Double) value).doubleValue(), provider);
        // Booleans are checked before the final toString because Java's Boolean.toString would
        // give lower-case "true".
        if (value instanceof Boolean)
            return ((Boolean) value) ? "True" : "False";
        return value.toString();
    }

    public static String toText(String value) {
        return value;
    }

    public static String toText(String value, FormatOptions provider) {
        return value;
    }

    public static String format(float value, FormatOptions provider) {
        return DoubleFormatter.format(null, value, provider);
    }

    public static String formatFloat(float value) {
        return DoubleFormatter.format(null, value, null);
    }

    public static String toBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String toBase64String(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * The characters of the text as UTF-8 bytes, taken as they are (nothing is decoded).
     */
    public static byte[] getBytes(String text) {
        // Non-ASCII chars take two or three bytes each and a surrogate pair four, so the array can
        // be longer than the string.
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /*
     * Parsing
     */

    public static int parseInt(String s) {
        // Style 7 allows surrounding white space and a leading sign only: " -12 " gives -12, "1.5"
        // throws FormatException and "2147483648" throws OverflowException.
        return (int) NumberParser.parseInteger(s, 7, 32);
    }

    public static float parseFloat(String s) {
        // Style 231 adds a decimal point, thousands commas and an exponent: "1,234.5e1" gives
        // 12345.
        return NumberParser.parseFloat(s, 231, null);
    }

    public static float parseFloat(String s, FormatOptions provider) {
        return NumberParser.parseFloat(s, 231, provider);
    }

    /**
     * Convert.ToByte(string, base): an unsigned byte 0..255 (so "FF" gives (byte) -1); base 16
     * allows a "0x" prefix.
     */
    public static byte parseByte(String s, int fromBase) {
        // A null string gives 0 rather than an exception.
        if (s == null)
            return 0;
        String digits = s;
        // Only base 16 strips the prefix, and only once; in base 10 "0x10" fails to parse.
        if (fromBase == 16 && (digits.startsWith("0x") || digits.startsWith("0X")))
            digits = digits.substring(2);
        int value;
        try {
            // Integer.parseInt accepts a leading sign, so "-1" parses and is rejected by the range
            // check; text beyond the int range becomes FormatException here.
            value = Integer.parseInt(digits, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException("Could not find any recognizable digits.");
        }
        // Example in base 16: "FF" is 255 and fits, "100" is 256 and overflows.
        if (value < 0 || value > 255)
            throw new OverflowException();
        return (byte) value;
    }

    /*
     * Object conversions
     */

    public static float toFloat(Object value) {
        return toSingle(value);
    }

    public static float toFloat(String value, FormatOptions provider) {
        return value == null ? 0 : NumberParser.parseFloat(value, 231, provider);
    }

    public static float toSingle(Object value) {
        if (value instanceof String)
            return NumberParser.parseFloat((String) value, 231, null);
        return (float) toDouble(value);
    }

    public static double toDouble(Object value) {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Boolean)
            return ((Boolean) value) ? 1 : 0;
        if (value instanceof Character)
            throw new ClassCastException("Invalid cast from 'Char' to 'Double'.");
        if (value instanceof String)
            return NumberParser.parse((String) value, 231, null);
        throw new ClassCastException("Object cannot be converted to a number: " + value.getClass().getName());
    }

    public static long toLong(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Math.rint rounds half to even: 2.5 gives 2 and -3.5 gives -4.
            double rounded = Math.rint(d);
            // The lower bound is exactly -2^63 and is allowed, while 2^63 is excluded; NaN needs
            // its own test since it fails both comparisons.
            if (Double.isNaN(d) || rounded < -9.223372036854775808E18 || rounded >= 9.223372036854775808E18)
                throw new OverflowException();
            return (long) rounded;
        }
        if (value instanceof Number)
            return ((Number) value).longValue();
        // A char converts to its UTF-16 code: 'A' gives 65.
        if (value instanceof Character)
            return (Character) value;
        if (value instanceof String)
            return NumberParser.parseInteger((String) value, 7, 64);
        return (long) toDouble(value);
    }

    public static byte toSByte(Object value) {
        // Strings are parsed at 8 bits, so "200" overflows inside NumberParser; other values go
        // through toLong first, so 127.5 rounds to 128 and is rejected here.
        long result = value instanceof String ? NumberParser.parseInteger((String) value, 7, 8) : toLong(value);
        if (result < Byte.MIN_VALUE || result > Byte.MAX_VALUE)
            throw new OverflowException();
        return (byte) result;
    }

    /**
     * Convert.ToInt32(double): rounds half to even.
     */
    public static int toInt(double value) {
        double rounded = Math.rint(value);
        // Example: 2.5 gives 2, and 2147483647.5 rounds to the even 2147483648 and overflows; NaN
        // is tested apart because all its comparisons are false.
        if (Double.isNaN(value) || rounded < Integer.MIN_VALUE || rounded > Integer.MAX_VALUE)
            throw new OverflowException();
        return (int) rounded;
    }
}
