package com.aspose.tex.internal.runtime;

/**
 * Holder for a C# ref or out argument.
 */
public class OutRef<T>
{
	public T value;

	public OutRef(T value)
	{
		this.value = value;
	}
}
