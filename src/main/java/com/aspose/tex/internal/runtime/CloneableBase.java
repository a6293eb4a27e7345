package com.aspose.tex.internal.runtime;

/**
 * Base of the C# value types that copy themselves: deepClone makes a copy, assign copies from
 * another instance of the same type.
 */
public abstract class CloneableBase
{
	public abstract Object deepClone();

	public abstract void assign(Object source);
}
