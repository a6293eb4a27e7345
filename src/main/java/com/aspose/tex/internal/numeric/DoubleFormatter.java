package com.aspose.tex.internal.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

import com.aspose.tex.internal.core.FormatException;
import com.aspose.tex.internal.core.FormatOptions;

/**
 * C# number-to-text formatting (ToString(format, provider)), always with invariant-culture rules.
 * For float and double, null, "" and "G" give the shortest text that parses back to the same value
 * (1f -> "1", 0.5f -> "0.5", 1e-5f -> "1E-05", -0.0 -> "-0"); "Gn" rounds to n significant digits;
 * "R" is "G". Integers take "G", "Dn" and "Xn" (two's complement of the value's own width). Custom
 * patterns made of '0', '#', ',' and '.' (such as "0.#####") work for both, with literal text
 * allowed before and after the digits; other custom elements ('%', 'E0', ';') are not supported.
 */
public class DoubleFormatter {
    private static final String BAD_FORMAT = "Format specifier was invalid.";
    private static final int CUSTOM = Integer.MIN_VALUE;

    protected DoubleFormatter() {
    }

    public static String format(float value) {
        return format(null, value, null);
    }

    public static String format(double value) {
        return format(null, value, null);
    }

    /**
     * A page length, in the same "G" form as format.
     */
    public static String formatLength(float value) {
        return format(null, value, null);
    }

    public static String format(String format, double value, FormatOptions provider) {
        return formatFloating(format, value, false);
    }

    public static String format(String format, float value, FormatOptions provider) {
        return formatFloating(format, value, true);
    }

    /**
     * A C# sbyte: "X2" of -1 gives "FF".
     */
    public static String format(String format, byte value, FormatOptions provider) {
        return formatInteger(format, value, 8);
    }

    /**
     * Formats an integer of the given width in bits (8, 16, 32 or 64); the width only matters for
     * "X", which shows the two's complement.
     */
    public static String formatInteger(String format, long value, int bits) {
        if (format == null || format.length() == 0)
            return Long.toString(value);
        int precision = standardPrecision(format);
        if (precision == CUSTOM)
            return formatCustom(format, BigDecimal.valueOf(value), value < 0);

        char kind = format.charAt(0);
        switch (Character.toUpperCase(kind)) {
        case 'G':
            if (precision <= 0)
                return Long.toString(value);
            return formatGeneral(value < 0,
                    BigDecimal.valueOf(value).abs().round(new MathContext(precision, RoundingMode.HALF_UP)),
                    precision, kind == 'g' ? 'e' : 'E');
        case 'D': {
            String digits = value == Long.MIN_VALUE ? "9223372036854775808" : Long.toString(Math.abs(value));
            return (value < 0 ? "-" : "") + padLeft(digits, precision);
        }
        case 'X': {
            long bitsValue = bits == 64 ? value : value & ((1L << bits) - 1);
            String digits = Long.toHexString(bitsValue);
            digits = kind == 'X' ? digits.toUpperCase(Locale.ROOT) : digits;
            return padLeft(digits, precision);
        }
        default:
            throw new FormatException(BAD_FORMAT);
        }
    }

    private static String formatFloating(String format, double value, boolean single) {
        if (Double.isNaN(value))
            return "NaN";
        if (Double.isInfinite(value))
            return value > 0 ? "Infinity" : "-Infinity";
        // The sign of -0.0 is kept, as C# does since .NET Core 3.0.
        boolean negative = value < 0 || (value == 0 && 1 / value < 0);
        if (format == null || format.length() == 0)
            format = "G";
        int precision = standardPrecision(format);
        if (precision == CUSTOM) {
            // C# first rounds to 7 (float) or 15 (double) significant digits, then to the pattern.
            BigDecimal rounded = new BigDecimal(Math.abs(value)).round(new MathContext(single ? 7 : 15, RoundingMode.HALF_EVEN));
            return formatCustom(format, rounded, negative);
        }

        char kind = format.charAt(0);
        switch (Character.toUpperCase(kind)) {
        case 'R':
            precision = -1;
            kind = 'G';
            // fall through
        case 'G':
            if (precision <= 0) {
                BigDecimal shortest = shortest(Math.abs(value), single);
                int digitCount = value == 0 ? 0 : shortest.stripTrailingZeros().precision();
                return formatGeneral(negative, shortest, Math.max(digitCount, single ? 9 : 17), kind == 'g' ? 'e' : 'E');
            }
            return formatGeneral(negative,
                    new BigDecimal(Math.abs(value)).round(new MathContext(precision, RoundingMode.HALF_EVEN)),
                    precision, kind == 'g' ? 'e' : 'E');
        default:
            throw new FormatException(BAD_FORMAT);
        }
    }

    /**
     * The shortest decimal that parses back to the value; of two such, the nearer one.
     */
    private static BigDecimal shortest(double magnitude, boolean single) {
        if (magnitude == 0)
            return BigDecimal.ZERO;
        BigDecimal exact = new BigDecimal(magnitude);
        RoundingMode[] modes = { RoundingMode.HALF_EVEN, RoundingMode.FLOOR, RoundingMode.CEILING };
        int maxDigits = single ? 9 : 17;
        for (int digits = 1; digits <= maxDigits; digits++) {
            for (RoundingMode mode : modes) {
                BigDecimal candidate = exact.round(new MathContext(digits, mode));
                String text = candidate.toString();
                boolean same = single ? Float.parseFloat(text) == (float) magnitude : Double.parseDouble(text) == magnitude;
                if (same)
                    return candidate;
            }
        }
        return exact.round(new MathContext(maxDigits, RoundingMode.HALF_EVEN));
    }

    /**
     * C# "G" layout: plain digits while the decimal exponent stays within maxDigits and above
     * -5, otherwise d.dddE+xx with at least two exponent digits.
     */
    private static String formatGeneral(boolean negative, BigDecimal magnitude, int maxDigits, char expChar) {
        String digits;
        int scale;
        if (magnitude.signum() == 0) {
            digits = "";
            scale = 0;
        } else {
            BigDecimal stripped = magnitude.stripTrailingZeros();
            digits = stripped.unscaledValue().toString();
            scale = digits.length() - stripped.scale();
        }

        StringBuilder sb = new StringBuilder();
        if (negative)
            sb.append('-');
        int digPos = scale;
        boolean scientific = false;
        if (digPos > maxDigits || digPos < -3) {
            digPos = 1;
            scientific = true;
        }
        int i = 0;
        if (digPos > 0) {
            do {
                sb.append(i < digits.length() ? digits.charAt(i++) : '0');
            } while (--digPos > 0);
        } else {
            sb.append('0');
        }
        if (i < digits.length() || digPos < 0) {
            sb.append('.');
            while (digPos < 0) {
                sb.append('0');
                digPos++;
            }
            sb.append(digits, i, digits.length());
        }
        if (scientific) {
            int exponent = scale - 1;
            sb.append(expChar).append(exponent < 0 ? '-' : '+');
            int abs = Math.abs(exponent);
            if (abs < 10)
                sb.append('0');
            sb.append(abs);
        }
        return sb.toString();
    }

    /**
     * A custom pattern: literal text, then the digit part ('0' forces a digit, '#' shows one if
     * needed, ',' between integer placeholders groups by thousands), then literal text. The last
     * shown decimal is rounded half away from zero.
     */
    private static String formatCustom(String format, BigDecimal value, boolean negative) {
        StringBuilder prefix = new StringBuilder();
        StringBuilder suffix = new StringBuilder();
        int minInt = 0;
        int minFrac = 0;
        int maxFrac = 0;
        boolean grouping = false;
        boolean inNumber = false;
        boolean afterNumber = false;
        boolean inFraction = false;
        int intPlaceholders = 0;

        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i++);
            boolean numberChar = c == '0' || c == '#' || c == '.' || (c == ',' && inNumber);
            if (numberChar && !afterNumber) {
                inNumber = true;
                if (c == '.') {
                    inFraction = true;
                } else if (c == ',') {
                    if (inFraction)
                        continue;
                    // A ',' right before '.' or the end would scale by 1000, which is not supported.
                    char next = i < format.length() ? format.charAt(i) : '\0';
                    if (next != '0' && next != '#')
                        throw new FormatException(BAD_FORMAT);
                    grouping = intPlaceholders > 0 || grouping;
                } else if (inFraction) {
                    maxFrac++;
                    if (c == '0')
                        minFrac = maxFrac;
                } else {
                    intPlaceholders++;
                    if (c == '0' || minInt > 0)
                        minInt++;
                }
                continue;
            }
            if (c == '%' || c == '\u2030' || c == ';' || ((c == 'E' || c == 'e') && i < format.length()
                    && "0+-".indexOf(format.charAt(i)) >= 0))
                throw new FormatException(BAD_FORMAT);
            if (inNumber)
                afterNumber = true;
            StringBuilder target = afterNumber ? suffix : prefix;
            if (c == '\'' || c == '"') {
                int close = format.indexOf(c, i);
                if (close < 0)
                    close = format.length();
                target.append(format, i, close);
                i = Math.min(close + 1, format.length());
            } else if (c == '\\' && i < format.length()) {
                target.append(format.charAt(i++));
            } else {
                target.append(c);
            }
        }

        BigDecimal rounded = value.abs().setScale(maxFrac, RoundingMode.HALF_UP);
        BigInteger unscaled = rounded.unscaledValue();
        String all = unscaled.toString();
        String intDigits = maxFrac == 0 ? all : (all.length() > maxFrac ? all.substring(0, all.length() - maxFrac) : "");
        String fracDigits = maxFrac == 0 ? "" : padLeft(all.length() > maxFrac ? all.substring(all.length() - maxFrac) : all, maxFrac);
        intDigits = intDigits.replaceFirst("^0+", "");
        intDigits = padLeft(intDigits, minInt);
        int fracLength = fracDigits.length();
        while (fracLength > minFrac && fracDigits.charAt(fracLength - 1) == '0')
            fracLength--;
        fracDigits = fracDigits.substring(0, fracLength);

        StringBuilder sb = new StringBuilder();
        if (negative)
            sb.append('-');
        sb.append(prefix);
        if (grouping) {
            for (int k = 0; k < intDigits.length(); k++) {
                if (k > 0 && (intDigits.length() - k) % 3 == 0)
                    sb.append(',');
                sb.append(intDigits.charAt(k));
            }
        } else {
            sb.append(intDigits);
        }
        if (fracDigits.length() > 0)
            sb.append('.').append(fracDigits);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * -1 for a bare letter ("G"), its number for a letter with digits ("X8"), CUSTOM otherwise.
     */
    private static int standardPrecision(String format) {
        char c = format.charAt(0);
        if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')))
            return CUSTOM;
        if (format.length() == 1)
            return -1;
        if (format.length() > 10)
            return CUSTOM;
        for (int i = 1; i < format.length(); i++) {
            if (format.charAt(i) < '0' || format.charAt(i) > '9')
                return CUSTOM;
        }
        return Integer.parseInt(format.substring(1));
    }

    private static String padLeft(String digits, int width) {
        StringBuilder sb = new StringBuilder();
        for (int k = digits.length(); k < width; k++)
            sb.append('0');
        return sb.append(digits).toString();
    }
}
