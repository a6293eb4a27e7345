package com.aspose.tex.internal.collections;

/// <exclude/>
/**
 * Defines methods to support the comparison of objects for equality.
 */
public interface EqualityComparer
{
	/**
	 * Equality that getHashCode is expected to agree with.
	 */
	boolean areEqual(Object x, Object y);

	int getHashCode(Object obj);
}
