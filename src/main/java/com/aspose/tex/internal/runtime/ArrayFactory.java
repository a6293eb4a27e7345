package com.aspose.tex.internal.runtime;

import com.aspose.tex.internal.core.TypeInfo;

/**
 * C# casts and conversions. The Class forms are C# "as" casts: a value of another type gives
 * null. In the numeric forms the int is the C# TypeCode of the SOURCE value (4 char, 5 sbyte,
 * 6 byte, 7 short, 8 ushort, 9 int, 10 uint, 11 long, 12 ulong, 13 float, 14 double, 15 decimal),
 * so unsigned sources read as unsigned; the method's return type is the target, converted as an
 * unchecked C# cast (floating values truncate toward zero).
 */
public class ArrayFactory
{
	protected ArrayFactory()
	{
	}

	public static <T> T as(Object value, Class<T> type)
	{
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public static <T> T cast(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T castTo(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T castAs(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T tryCast(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T safeCast(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T getOption(Object value, Class<T> type)
	{
		return as(value, type);
	}

	public static <T> T convert(Object value, Class<T> type)
	{
		return as(value, type);
	}

	/**
	 * A C# cast that throws: a value of another type fails with ClassCastException.
	 */
	public static <T> T castStrict(Object value, Class<T> type)
	{
		return type.cast(value);
	}

	public static boolean isInstance(Object value, Class<?> type)
	{
		return type.isInstance(value);
	}

	public static boolean isInstanceOf(Object value, Class<?> type)
	{
		return type.isInstance(value);
	}

	public static boolean isOfType(Object value, Class<?> type)
	{
		return type.isInstance(value);
	}

	/**
	 * Unboxes to a primitive type (int.class gives the Integer) or casts to a reference type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T unbox(Object value, Class<T> type)
	{
		return type.isPrimitive() ? (T) value : type.cast(value);
	}

	public static Object box(Object value)
	{
		return value;
	}

	public static Object wrap(Object value)
	{
		return value;
	}

	public static Object toObject(Object value)
	{
		return value;
	}

	/**
	 * One TypeInfo per class, so results may be compared with ==.
	 */
	public static TypeInfo typeOf(Class<?> type)
	{
		return TypeInfo.of(type);
	}

	public static TypeInfo classOf(Class<?> type)
	{
		return TypeInfo.of(type);
	}

	public static String stringOf(Object value)
	{
		return String.valueOf(value);
	}

	/**
	 * Like C# ToString: a whole float or double prints without ".0" (100f gives "100").
	 */
	public static String toText(Object value)
	{
		if ((value instanceof Float || value instanceof Double) && isWhole(((Number) value).doubleValue()))
			return Long.toString((long) ((Number) value).doubleValue());
		return String.valueOf(value);
	}

	private static boolean isWhole(double value)
	{
		return value == Math.rint(value) && Math.abs(value) < 1e15;
	}

	/**
	 * The integer value of a source of the given TypeCode: unsigned codes mask, floating codes
	 * truncate toward zero.
	 */
	private static long integral(Object value, int typeCode)
	{
		if (value instanceof Character)
			return ((Character) value).charValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		Number number = (Number) value;
		switch (typeCode)
		{
			case 4:
			case 8:
				return number.longValue() & 0xFFFF;
			case 6:
				return number.longValue() & 0xFF;
			case 10:
				return number.longValue() & 0xFFFFFFFFL;
			case 13:
			case 14:
			case 15:
				return (long) number.doubleValue();
			default:
				return number.longValue();
		}
	}

	/**
	 * The floating value of a source of the given TypeCode.
	 */
	private static double real(Object value, int typeCode)
	{
		if (typeCode >= 13 && typeCode <= 15)
			return ((Number) value).doubleValue();
		long bits = integral(value, typeCode);
		if (typeCode == 12 && bits < 0)
			return (double) (bits >>> 1) * 2.0 + (bits & 1);
		return bits;
	}

	public static int toInt(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int castToInt(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int convertToInt(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int unboxInt(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int castValue(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int shiftRight(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int unsignedShiftRight(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int rotate(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int roundToInt(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int convertChannel(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int max(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int orDefault(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	public static int convert(Object value, int typeCode)
	{
		return (int) integral(value, typeCode);
	}

	/**
	 * The first element of a one-element out array, as an int.
	 */
	public static int elementValue(Object[] box, int typeCode)
	{
		return (int) integral(box[0], typeCode);
	}

	public static char convert(int value, int typeCode)
	{
		return (char) integral(Integer.valueOf(value), typeCode);
	}

	public static char castToPrimitive(Object value, int typeCode)
	{
		return (char) integral(value, typeCode);
	}

	public static long toLong(Object value, int typeCode)
	{
		return integral(value, typeCode);
	}

	public static long castToLong(Object value, int typeCode)
	{
		return integral(value, typeCode);
	}

	public static long convertToLong(Object value, int typeCode)
	{
		return integral(value, typeCode);
	}

	public static long unboxLong(Object value, int typeCode)
	{
		return integral(value, typeCode);
	}

	public static byte toByte(Object value, int typeCode)
	{
		return (byte) integral(value, typeCode);
	}

	public static byte castToByte(Object value, int typeCode)
	{
		return (byte) integral(value, typeCode);
	}

	public static float toFloat(Object value, int typeCode)
	{
		return (float) real(value, typeCode);
	}

	public static float roundTo(Object value, int typeCode)
	{
		return (float) real(value, typeCode);
	}

	public static float round(Object value, int typeCode)
	{
		return (float) real(value, typeCode);
	}

	public static float convertFloat(Object value, int typeCode)
	{
		return (float) real(value, typeCode);
	}

	public static float convert(double value, int typeCode)
	{
		return (float) real(Double.valueOf(value), typeCode);
	}

	public static double toDouble(Object value, int typeCode)
	{
		return real(value, typeCode);
	}
}
