package com.aspose.tex.internal.collections;

/**
 * An immutable key and value pair (C# KeyValuePair).
 */
public class KeyValuePair<K, V> extends java.util.AbstractMap.SimpleImmutableEntry<K, V>
{
	public KeyValuePair(K key, V value)
	{
		super(key, value);
	}
}
