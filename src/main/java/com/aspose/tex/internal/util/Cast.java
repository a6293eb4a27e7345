package com.aspose.tex.internal.util;

/**
 * The C# "as" operator.
 */
public final class Cast
{
	private Cast()
	{
	}

	public static <T> T as(Object value, Class<T> type)
	{
		return com.aspose.tex.internal.runtime.ArrayFactory.as(value, type);
	}
}
