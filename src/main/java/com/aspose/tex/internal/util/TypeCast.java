package com.aspose.tex.internal.util;

/**
 * C# "as" cast: a value of another type gives null.
 */
public final class TypeCast
{
	private TypeCast()
	{
	}

	public static <T> T castTo(Object value, Class<T> type)
	{
		return com.aspose.tex.internal.runtime.ArrayFactory.as(value, type);
	}
}
