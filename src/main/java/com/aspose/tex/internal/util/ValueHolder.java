package com.aspose.tex.internal.util;

/**
 * Holder for a C# ref or out argument.
 */
public class ValueHolder<T>
{
	public T value;
}
