package com.aspose.tex.internal.collections;

/**
 * Compares, hashes and equates keys (C# IComparer plus IEqualityComparer).
 */
public interface KeyComparer
{
	int compare(Object key1, Object key2);

	int hashKey(Object key);

	boolean equalsKey(Object key1, Object key2);
}
