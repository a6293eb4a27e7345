/*
 * Static helpers for float values. They supply range constants, an ordering in which NaN is equal
 * to itself and sorts below every number, NaN-aware equality, hashing, parsing delegated to
 * FloatParser, and formatting delegated to DoubleFormatter with culture-derived format info.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.globalization.CultureHelper;
import com.aspose.tex.internal.numeric.DoubleFormatter;
import com.aspose.tex.internal.numeric.FloatParser;
import com.aspose.tex.internal.runtime.GeneratedAttribute;

@GeneratedAttribute
public final class FloatHelper
{
    /**
     * Unlike Float.MIN_VALUE, MIN_VALUE here is the most negative finite float. Epsilon holds the
     * smallest positive float, which has the same value as Float.MIN_VALUE.
     */
    public static final float MIN_VALUE = -3.4028235e+38f;
    public static final float Epsilon = 1.4e-45f;
    public static final float MAX_VALUE = 3.4028235e+38f;
    /**
     * Float division by zero produces infinity or NaN rather than throwing, so these are ordinary
     * constant expressions.
     */
    public static final float POSITIVE_INFINITY = 1.0f / 0.0f;
    public static final float NEGATIVE_INFINITY = -1.0f / 0.0f;
    public static final float NaN = 0.0f / 0.0f;

    /**
     * Gives a total order, since raw float comparison is false for every comparison that involves
     * NaN. For example, compare(NaN, 1f) returns -1, compare(1f, NaN) returns 1 and compare(NaN,
     * NaN) returns 0. Both 0.0f and -0.0f reach the final return and compare as 0.
     */
    public static int compare(float value1, float value2)
    {
        if (FloatHelper.isPositiveInfinity(value1) && FloatHelper.isPositiveInfinity(value2))
            return 0;

        if (FloatHelper.isNegativeInfinity(value1) && FloatHelper.isNegativeInfinity(value2))
            return 0;

        if (FloatHelper.isNaN(value2))
        {
            if (FloatHelper.isNaN(value1))
                return 0;

            return 1;
        }

        if (FloatHelper.isNaN(value1) && !FloatHelper.isNaN(value2))
            return -1;

        if (value1 > value2)
            return 1;

        if (value1 < value2)
            return -1;

        return 0;
    }

    /**
     * A null argument sorts below any float. Only an exact Float box is accepted, so a Double
     * holding the same number throws ArgumentException. Otherwise this uses the same NaN ordering
     * as compare.
     */
    public static int compareTo(float thisValue, Object value)
    {
        if (value == null)
            return 1;

        if (value.getClass() != Float.class)
            throw new com.aspose.tex.internal.core.ArgumentException("Value is not a System.Single");

        float left = thisValue;
        float right = NumberConverter.toSingle(value);

        if (FloatHelper.isPositiveInfinity(left) && FloatHelper.isPositiveInfinity(right))
            return 0;

        if (FloatHelper.isNegativeInfinity(left) && FloatHelper.isNegativeInfinity(right))
            return 0;

        if (FloatHelper.isNaN(right))
        {
            if (FloatHelper.isNaN(left))
                return 0;

            return 1;
        }

        if (FloatHelper.isNaN(left) && !FloatHelper.isNaN(right))
            return -1;

        if (left > right)
            return 1;

        if (left < right)
            return -1;

        return 0;
    }

    /**
     * Unlike ==, NaN matches NaN here. Because the equality test uses ==, 0.0f and -0.0f also
     * match.
     */
    public static boolean sameValue(float thisValue, float obj)
    {
        return (obj == thisValue) || (FloatHelper.isNaN(obj) && FloatHelper.isNaN(thisValue));
    }

    /**
     * Any object that is not a Float, including a Double with the same numeric value, gives false.
     */
    public static boolean sameValueAs(float thisValue, Object obj)
    {
        if (obj.getClass() != Float.class)
            return false;

        return FloatHelper.sameValue(thisValue, NumberConverter.toSingle(obj));
    }

    /**
     * value == other, with the int widened to float as C# does.
     */
    public static boolean areEqual(float value, int other)
    {
        // Because the int is widened to float, large ints can round. For example,
        // areEqual(16777216f, 16777217) is true, since 16777217 rounds to 16777216f.
        return value == other;
    }

    public static int hashOf(float value)
    {
        // Autoboxing makes this Float.hashCode, which is based on floatToIntBits, so every NaN bit
        // pattern hashes alike.
        Object obj = value;
        return obj.hashCode();
    }

    public static int getTypeCode()
    {
        return 13;
    }

    public static boolean isInfinity(float value)
    {
        return value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(float value)
    {
        // Widening to double keeps NaN as NaN, so the double check is exact for floats.
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(float value)
    {
        return value == Float.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(float value)
    {
        return value == Float.POSITIVE_INFINITY;
    }

    public static float parse(java.lang.String s)
    {
        return FloatParser.parse(s);
    }

    public static float parse(java.lang.String s, int styles)
    {
        return FloatParser.parse(s, styles);
    }

    public static float parse(java.lang.String s, FormatOptions provider)
    {
        return FloatParser.parse(s, provider);
    }

    public static float parse(java.lang.String s, int styles, FormatOptions provider)
    {
        return FloatParser.parse(s, styles, provider);
    }

    public static java.lang.String format(float value)
    {
        // This overload passes "G" explicitly with the current culture. The provider-only overload
        // passes a null format and leaves the default to DoubleFormatter.
        return DoubleFormatter.format("G", value, CultureHelper.getCurrentInfo());
    }

    public static java.lang.String format(float value, FormatOptions provider)
    {
        return DoubleFormatter.format(null, value, CultureHelper.getInstance(provider));
    }

    public static java.lang.String format(float value, java.lang.String format)
    {
        return DoubleFormatter.format(format, value, CultureHelper.getCurrentInfo());
    }

    public static java.lang.String format(float value, java.lang.String format, FormatOptions provider)
    {
        return DoubleFormatter.format(format, value, CultureHelper.getInstance(provider));
    }

    /**
     * Any exception from parse becomes false, with result[0] set to 0. The result array needs at
     * least one element: with an empty array, the store in the catch block throws out of the
     * method.
     */
    public static boolean tryParse(java.lang.String s, int styles, com.aspose.tex.internal.core.FormatOptions provider, float[] result)
    {
        try
        {
            result[0] = parse(s, styles, provider);
            return true;
        }
        catch (Exception e)
        {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(java.lang.String s, float[] result)
    {
        // Uses the fixed style 231 with the current culture's info.
        return tryParse(s, 231, CultureHelper.getCurrentInfo(), result);
    }
}
