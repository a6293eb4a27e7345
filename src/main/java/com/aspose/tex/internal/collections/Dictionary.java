package com.aspose.tex.internal.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
///    A collection of Key and Value pairs. Iterates in insertion order.
/// </summary>
public class Dictionary<K, V> extends LinkedHashMap<K, V> implements Iterable<KeyValuePair<K, V>>
{
	/// <summary>
	///    Gets the value of the specified Key.
	/// </summary>
	public V getValue(K key)
	{
		return get(key);
	}

	/// <summary>
	///    Sets an object value to the specified Key.
	/// </summary>
	public void set(K key, V value)
	{
		put(key, value);
	}

	public void setValue(K key, V value)
	{
		put(key, value);
	}

	/// <summary>
	///    Adds the specified Key to the Value; the key must not be present yet.
	/// </summary>
	public void add(K key, V value)
	{
		if (containsKey(key))
			throw new IllegalArgumentException("An item with the same key has already been added.");
		put(key, value);
	}

	/// <summary>
	///    Determines whether the dictionary contains a specified key.
	/// </summary>
	public boolean hasKey(K key)
	{
		return containsKey(key);
	}

	/// <summary>
	///    removes the specified key; false if it was not present.
	/// </summary>
	public boolean removeKey(K key)
	{
		if (!containsKey(key))
			return false;
		remove(key);
		return true;
	}

	/// <summary>
	///    Stores the value of key in value[0] and returns true, or leaves value[0] as it is and
	///    returns false.
	///    value may be a V[] or an Object[].
	/// </summary>
	public boolean tryGetValue(K key, Object[] value)
	{
		if (containsKey(key))
		{
			value[0] = get(key);
			return true;
		}
		return false;
	}

	/// <summary>
	///    Iterates the entries as KeyValuePairs, in insertion order.
	/// </summary>
	public Iterator<KeyValuePair<K, V>> iterator()
	{
		final Iterator<Map.Entry<K, V>> entries = entrySet().iterator();
		return new Iterator<KeyValuePair<K, V>>()
		{
			public boolean hasNext()
			{
				return entries.hasNext();
			}

			public KeyValuePair<K, V> next()
			{
				Map.Entry<K, V> entry = entries.next();
				return new KeyValuePair<K, V>(entry.getKey(), entry.getValue());
			}
		};
	}
}
