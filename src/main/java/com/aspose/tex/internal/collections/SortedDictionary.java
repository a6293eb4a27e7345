package com.aspose.tex.internal.collections;

import java.util.TreeMap;

/**
 * A map iterated in ascending key order, with the C# Dictionary member names.
 */
public class SortedDictionary<K, V> extends TreeMap<K, V>
{
	public void set(K key, V value)
	{
		put(key, value);
	}

	/**
	 * Adds the key and value; the key must not be present yet.
	 */
	public void add(K key, V value)
	{
		if (containsKey(key))
			throw new IllegalArgumentException("An item with the same key has already been added.");
		put(key, value);
	}

	/**
	 * Stores the value of key in value[0] and returns true, or stores null and returns false.
	 */
	public boolean tryGetValue(K key, V[] value)
	{
		if (containsKey(key))
		{
			value[0] = get(key);
			return true;
		}
		value[0] = null;
		return false;
	}

	public java.util.Collection<V> getValues()
	{
		return values();
	}
}
