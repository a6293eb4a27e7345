package com.aspose.tex.internal.structs;

/**
 * Base of the C# value types: copies are made explicitly with duplicate and copyTo.
 */
public abstract class Struct
{
	/**
	 * A new instance holding the same field values.
	 */
	public abstract Object duplicate();

	/**
	 * Copies this instance's field values into target, which must be of the same type.
	 */
	public abstract void copyTo(Object target);
}
