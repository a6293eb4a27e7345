package com.aspose.tex.internal.collections;

/**
 * Map with the C# Add member (C# IDictionary).
 */
public interface IGenericDictionary<K, V> extends java.util.Map<K, V>
{
	void add(K key, V value);
}
