/*
 * Parses in two stages: scan checks the text against the NumberStyles bits and reduces it to a
 * Scanned record of sign, digit strings and exponent, and the public methods turn that record into
 * a value. Floating results go through toJavaText and Java's own double or float parser. Integers
 * go through BigInteger or BigDecimal so range checks are exact before narrowing to long.
 */
package com.aspose.tex.internal.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * C# number parsing with invariant-culture rules. The styles argument is .NET NumberStyles:
 * 1 leading white, 2 trailing white, 4 leading sign, 8 trailing sign, 16 parentheses, 32 decimal
 * point, 64 thousands ',', 128 exponent, 256 currency symbol, 512 hex digits (7 = Integer,
 * 167 = Float, 231 = Float with thousands, 511 = Any). Bad text throws FormatException; an
 * integer out of range throws OverflowException; a float out of range becomes an infinity.
 */
public final class NumberParser {
    private static final String BAD_INPUT = "Input string was not in a correct format.";

    private NumberParser() {
    }

    public static double parse(String s, int styles, FormatOptions provider) {
        return Double.parseDouble(scan(s, styles, true).toJavaText());
    }

    public static float parseFloat(String s, int styles, FormatOptions provider) {
        return Float.parseFloat(scan(s, styles, true).toJavaText());
    }

    /**
     * Parses a signed integer of the given width in bits. Hex text is the two's complement, so
     * "FF" gives -1 for 8 bits.
     */
    public static long parseInteger(String s, int styles, int bits) {
        Scanned number = scan(s, styles, false);
        BigInteger value;
        // Hex text has no sign, so the top bit of the given width decides it: for 8 bits "FF"
        // gives 255 - 256 = -1, and "1FF" needs 9 bits and overflows.
        if (number.hex) {
            value = new BigInteger(number.intDigits, 16);
            if (value.bitLength() > bits)
                throw new OverflowException();
            if (value.testBit(bits - 1))
                value = value.subtract(BigInteger.ONE.shiftLeft(bits));
        } else {
            // BigDecimal applies the exponent exactly: "1E2" gives 100, while "1.5" or "1E-1"
            // leave a fraction and reach the catch.
            BigDecimal decimal = new BigDecimal(number.toJavaText());
            try {
                value = decimal.toBigIntegerExact();
            } catch (ArithmeticException e) {
                // C# rejects a non-zero fraction with OverflowException, not FormatException.
                throw new OverflowException();
            }
            // bitLength leaves out the sign, so for 32 bits 2147483647 and -2147483648 (31 bits
            // each) fit and 2147483648 (32 bits) overflows.
            if (value.bitLength() > bits - 1)
                throw new OverflowException();
        }
        return value.longValue();
    }

    /**
     * A scanned number: digits as text without sign, point or separators, plus an optional special
     * value that replaces everything else.
     */
    private static final class Scanned {
        boolean negative;
        boolean hex;
        String special;
        String intDigits = "";
        String fracDigits = "";
        long exponent;

        String toJavaText() {
            if (special != null)
                return special;
            // Example: negative, "12", "5" and exponent 3 give "-12.5E3"; empty integer digits
            // become "0", so ".5" gives "0.5".
            return (negative ? "-" : "") + (intDigits.length() == 0 ? "0" : intDigits)
                    + (fracDigits.length() == 0 ? "" : "." + fracDigits) + (exponent == 0 ? "" : "E" + exponent);
        }
    }

    private static boolean isWhite(char c) {
        return c == ' ' || (c >= '\t' && c <= '\r');
    }

    private static Scanned scan(String s, int styles, boolean floating) {
        if (s == null)
            throw new ArgumentNullException("s");
        int start = 0;
        int end = s.length();
        // White space is trimmed only at the ends, so it may not appear inside parentheses or
        // between a sign and the digits: "- 5" throws.
        if ((styles & 1) != 0) {
            while (start < end && isWhite(s.charAt(start)))
                start++;
        }
        if ((styles & 2) != 0) {
            while (end > start && isWhite(s.charAt(end - 1)))
                end--;
        }
        String text = s.substring(start, end);
        Scanned result = new Scanned();

        // The hex style bypasses every other rule: no sign, prefix, point or separator is allowed,
        // and empty text is rejected.
        if ((styles & 512) != 0) {
            if (text.length() == 0)
                throw new FormatException(BAD_INPUT);
            for (int i = 0; i < text.length(); i++) {
                // Character.digit also accepts non-ASCII digits and letters; the > 'f' test leaves
                // only 0-9, A-F and a-f.
                if (Character.digit(text.charAt(i), 16) < 0 || text.charAt(i) > 'f')
                    throw new FormatException(BAD_INPUT);
            }
            result.hex = true;
            result.intDigits = text;
            return result;
        }

        // Special values are tried only for floating parses, so "NaN" given to parseInteger throws
        // FormatException.
        if (floating) {
            String special = specialValue(text);
            if (special != null) {
                result.special = special;
                return result;
            }
        }

        // Parentheses and signs each toggle negative by XOR, so "(-5)" ends up positive.
        if ((styles & 16) != 0 && text.length() >= 2 && text.charAt(0) == '(' && text.charAt(text.length() - 1) == ')') {
            result.negative = true;
            text = text.substring(1, text.length() - 1);
        }
        if ((styles & 256) != 0) {
            // U+00A4 is the invariant culture's generic currency sign; one is removed from one end
            // only.
            if (text.startsWith("\u00a4"))
                text = text.substring(1);
            else if (text.endsWith("\u00a4"))
                text = text.substring(0, text.length() - 1);
        }
        boolean signed = false;
        if ((styles & 4) != 0 && text.length() > 0 && (text.charAt(0) == '+' || text.charAt(0) == '-')) {
            signed = true;
            result.negative ^= text.charAt(0) == '-';
            text = text.substring(1);
        }
        // A trailing sign is looked at only when no leading sign was taken, so "-5-" keeps its
        // last '-' and fails in the digit loop.
        if (!signed && (styles & 8) != 0 && text.length() > 0
                && (text.charAt(text.length() - 1) == '+' || text.charAt(text.length() - 1) == '-')) {
            result.negative ^= text.charAt(text.length() - 1) == '-';
            text = text.substring(0, text.length() - 1);
        }

        StringBuilder intDigits = new StringBuilder();
        StringBuilder fracDigits = new StringBuilder();
        boolean inFraction = false;
        boolean anyDigit = false;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                (inFraction ? fracDigits : intDigits).append(c);
                anyDigit = true;
                i++;
            } else if (c == ',' && (styles & 64) != 0 && !inFraction && anyDigit) {
                i++;
            } else if (c == '.' && (styles & 32) != 0 && !inFraction) {
                inFraction = true;
                i++;
            } else if ((c == 'e' || c == 'E') && (styles & 128) != 0 && anyDigit) {
                result.exponent = scanExponent(text, i + 1);
                i = text.length();
            } else {
                throw new FormatException(BAD_INPUT);
            }
        }
        // Text without any digit, such as "", "-" or ".", is rejected here.
        if (!anyDigit)
            throw new FormatException(BAD_INPUT);
        result.intDigits = intDigits.toString();
        result.fracDigits = fracDigits.toString();
        return result;
    }

    private static long scanExponent(String text, int i) {
        boolean negative = false;
        if (i < text.length() && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
            negative = text.charAt(i) == '-';
            i++;
        }
        if (i >= text.length())
            throw new FormatException(BAD_INPUT);
        long exponent = 0;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9')
                throw new FormatException(BAD_INPUT);
            // Far beyond any double's range; the value becomes 0 or an infinity either way.
            exponent = Math.min(exponent * 10 + (c - '0'), 1000000L);
        }
        return negative ? -exponent : exponent;
    }

    /**
     * The invariant symbols for NaN and the infinities, in any letter case.
     */
    private static String specialValue(String text) {
        // Lower-casing with Locale.ROOT lets "NAN" or "-INFINITY" match under any default locale;
        // "-nan" still gives NaN since NaN carries no sign.
        String t = text.toLowerCase(java.util.Locale.ROOT);
        if (t.equals("nan") || t.equals("+nan") || t.equals("-nan"))
            return "NaN";
        if (t.equals("infinity") || t.equals("+infinity") || t.equals("\u221e") || t.equals("+\u221e"))
            return "Infinity";
        if (t.equals("-infinity") || t.equals("-\u221e"))
            return "-Infinity";
        return null;
    }
}
