/*
 * Static helpers for double values: comparison and equality that treat NaN as equal to itself,
 * infinity checks, and parsing and formatting that hand off to DoubleParser and DoubleFormatter.
 * The overloads differ only in which style, format and culture they pass on. Those without a
 * culture use CultureHelper.getCurrentInfo().
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.culture.CultureHelper;
import com.aspose.tex.internal.lang.GeneratedAttribute;
import com.aspose.tex.internal.text.DoubleFormatter;
import com.aspose.tex.internal.text.DoubleParser;

/**
 * Double wrapper class.
 */
@GeneratedAttribute
public final class DoubleHelper {
    public static final double MIN_VALUE = Double.MIN_VALUE;
    public static final double MAX_VALUE = Double.MAX_VALUE;
    public static final double NEGATIVE_MAX_VALUE = -MAX_VALUE;
    public static final double NAN = Double.NaN;
    public static final double NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;
    public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

    /**
     * Orders NaN below every other value and equal to itself, unlike the < and > operators, which
     * are false for any NaN. For example compare(NaN, 1.0) is -1, compare(1.0, NaN) is 1 and
     * compare(NaN, NaN) is 0.
     */
    public static int compare(double value1, double value2) {
        if (DoubleHelper.isPositiveInfinity(value1) && DoubleHelper.isPositiveInfinity(value2)) {
            return 0;
        }
        if (DoubleHelper.isNegativeInfinity(value1) && DoubleHelper.isNegativeInfinity(value2)) {
            return 0;
        }
        if (DoubleHelper.isNaN(value2)) {
            if (DoubleHelper.isNaN(value1)) {
                return 0;
            }
            return 1;
        }
        if (DoubleHelper.isNaN(value1) && !DoubleHelper.isNaN(value2)) {
            return -1;
        }
        if (value1 > value2) {
            return 1;
        }
        if (value1 < value2) {
            return -1;
        }
        return 0;
    }

    /**
     * Same ordering as the double overload, with a null value2 counting as smaller than any
     * double, so compare(x, null) is 1.
     */
    public static int compare(double value1, Object value2) {
        if (value2 == null) {
            return 1;
        }
        // Only an exact Double is accepted; other Number types such as Float or Integer throw
        // instead of being converted.
        if (value2.getClass() != Double.class) {
            throw new ArgumentException2("Value is not a System.Double");
        }

        double d = NumberConverter.toDouble(value2);
        if (DoubleHelper.isPositiveInfinity(value1) && DoubleHelper.isPositiveInfinity(d)) {
            return 0;
        }
        if (DoubleHelper.isNegativeInfinity(value1) && DoubleHelper.isNegativeInfinity(d)) {
            return 0;
        }
        if (DoubleHelper.isNaN(d)) {
            if (DoubleHelper.isNaN(value1)) {
                return 0;
            }
            return 1;
        }
        if (DoubleHelper.isNaN(value1) && !DoubleHelper.isNaN(d)) {
            return -1;
        }
        if (value1 > d) {
            return 1;
        }
        if (value1 < d) {
            return -1;
        }
        return 0;
    }

    /**
     * Uses == first, so 0.0 and -0.0 count as equal, then adds the one case == misses: two NaNs
     * are equal here.
     */
    public static boolean equals(double obj, double obj2) {
        if (obj2 == obj) {
            return true;
        }
        return DoubleHelper.isNaN(obj2) && DoubleHelper.isNaN(obj);
    }

    /**
     * A value2 that is not exactly a Double, such as a Float holding the same number, gives false.
     */
    public static boolean equals(double obj, Object obj2) {
        if (obj2.getClass() != Double.class) {
            return false;
        }
        return DoubleHelper.equals(obj, NumberConverter.toDouble(obj2));
    }

    public static int hashCodeOf(double value) {
        Double obj = new Double(value);
        return obj.hashCode();
    }

    public static int getPrecision() {
        return 14;
    }

    public static boolean isInfinity(double value) {
        return (value == Double.POSITIVE_INFINITY) || (value == Double.NEGATIVE_INFINITY);
    }

    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(double value) {
        return (value == Double.NEGATIVE_INFINITY);
    }

    public static boolean isPositiveInfinity(double value) {
        return (value == Double.POSITIVE_INFINITY);
    }

    public static double parseDouble(String value) {
        return DoubleParser.parseDouble(value);
    }

    public static double parseDouble(String value, int style) {
        return DoubleParser.parseDouble(value, style);
    }

    public static double parseDouble(String value, FormatOptions culture) {
        return DoubleParser.parseDouble(value, culture);
    }

    public static double parseDouble(String value, int style, FormatOptions culture) {
        return DoubleParser.parseDouble(value, style, culture);
    }

    public static double parse(String value, int style, FormatOptions culture) {
        return parseDouble(value, style, culture);
    }

    /**
     * The "G" form, the same as toString(value).
     */
    public static String format(double value) {
        return toString(value);
    }

    /**
     * Formats with "G" and the current culture; toString(value, culture) instead passes a null
     * format with the given culture.
     */
    public static String toString(double value) {
        return DoubleFormatter.format("G", value, CultureHelper.getCurrentInfo());
    }

    public static String toString(double value, FormatOptions culture) {
        return DoubleFormatter.format(null, value, CultureHelper.getInstance(culture));
    }

    public static String toString(double value, String format) {
        return DoubleFormatter.format(format, value, CultureHelper.getCurrentInfo());
    }

    public static String toString(double value, String format, FormatOptions culture) {
        return DoubleFormatter.format(format, value, CultureHelper.getInstance(culture));
    }

    /**
     * Any exception from parsing is caught; on failure result[0] is set to 0 and false is
     * returned, so result must be an array with at least one element.
     */
    public static boolean tryParse(String s, int style, FormatOptions culture, double[] result) {
        try {
            result[0] = parseDouble(s, style, culture);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Uses a fixed style value and the current culture.
     */
    public static boolean tryParse(String s, double[] result) {
        return DoubleHelper.tryParse(s, 231, CultureHelper.getCurrentInfo(), result);
    }
}
