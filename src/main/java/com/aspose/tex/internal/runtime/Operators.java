/*
 * Holds one static method that forwards to ArrayFactory.as; the private constructor blocks
 * instantiation.
 */
package com.aspose.tex.internal.runtime;

/**
 * The C# "as" operator.
 */
public final class Operators
{
	private Operators()
	{
	}

	public static <T> T as(Object value, Class<T> type)
	{
		return ArrayFactory.as(value, type);
	}
}
