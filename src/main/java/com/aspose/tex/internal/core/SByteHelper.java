/*
 * Static helpers that treat a Java byte as a signed 8-bit value. They supply range constants,
 * ordering by subtraction, equality, a hash, parsing delegated to ByteParser, and formatting
 * through DoubleFormatter.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.numeric.ByteParser;
import com.aspose.tex.internal.numeric.DoubleFormatter;
import com.aspose.tex.internal.globalization.CultureHelper;
import com.aspose.tex.internal.runtime.GeneratedAttribute;

@GeneratedAttribute
public final class SByteHelper
{
    public static final byte MIN_VALUE = (byte)-128;
    public static final byte MAX_VALUE = (byte)127;

    public static int compare(byte value1, byte value2)
    {
        // Both bytes widen to int, so the difference lies in -255..255 and cannot overflow; only
        // its sign matters. For example, compare(-128, 127) returns -255.
        return value1 - value2;
    }

    /**
     * A null argument sorts below any byte. Any type other than an exact Byte, such as Integer or
     * Short, throws ArgumentException.
     */
    public static int compareTo(byte thisValue, Object obj)
    {
        if (obj == null)
            return 1;

        if (obj.getClass() != Byte.class)
            throw new com.aspose.tex.internal.core.ArgumentException("Object must be of type System.SByte");

        return (int)thisValue - NumberConverter.toSByte(obj);
    }

    public static boolean sameValue(byte thisValue, byte obj)
    {
        return thisValue == obj;
    }

    public static boolean sameValueAs(byte thisValue, Object obj)
    {
        // Returns false for null and for any boxed type other than Byte, even when the numeric
        // value matches.
        if (obj == null || obj.getClass() != Byte.class)
            return false;

        return NumberConverter.toSByte(obj) == thisValue;
    }

    public static int hashOf(byte value)
    {
        // The byte is sign-extended before the shift. So -1 gives -1 ^ -256 = 255, while 1 gives 1
        // ^ 256 = 257.
        return (value ^ (value << 8));
    }

    public static int getTypeCode()
    {
        return 5;
    }

    public static byte parse(java.lang.String s)
    {
        return ByteParser.parse(s);
    }

    public static byte parse(java.lang.String s, int style)
    {
        return ByteParser.parse(s, style);
    }

    public static byte parse(java.lang.String s, FormatOptions options)
    {
        return ByteParser.parse(s, options);
    }

    public static byte parse(java.lang.String s, int style, FormatOptions options)
    {
        return ByteParser.parse(s, style, options);
    }

    public static java.lang.String format(byte value)
    {
        return DoubleFormatter.format(null, value, CultureHelper.getCurrentInfo());
    }

    /**
     * The options are passed to DoubleFormatter as given, without the CultureHelper.getInstance
     * step that FloatHelper applies.
     */
    public static java.lang.String format(byte value, FormatOptions options)
    {
        return DoubleFormatter.format(null, value, options);
    }

    public static java.lang.String format(byte value, java.lang.String format)
    {
        return DoubleFormatter.format(format, value, CultureHelper.getCurrentInfo());
    }

    public static java.lang.String format(byte value, java.lang.String format, FormatOptions options)
    {
        return DoubleFormatter.format(format, value, options);
    }

    /**
     * Any parse failure yields false and sets result[0] to 0. The result array must hold at least
     * one element.
     */
    public static boolean tryParse(java.lang.String s, int styles, com.aspose.tex.internal.core.FormatOptions provider, byte[] result)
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

    public static boolean tryParse(java.lang.String s, byte[] result)
    {
        // Uses the fixed style 7 with the current culture's info.
        return tryParse(s, 7, com.aspose.tex.internal.globalization.CultureHelper.getCurrentInfo(), result);
    }
}
