package com.aspose.tex.internal.collections;

import java.util.Iterator;
import java.util.Map;

/**
 * A sorted map with indexable keys (C# SortedList).
 */
public class SortedList<K, V> extends SortedDictionary<K, V>
{
	/**
	 * The keys in ascending order.
	 */
	public NodeList<K> keys()
	{
		return new NodeList<K>(keySet());
	}

	/**
	 * The entries in ascending key order, as KeyValuePairs.
	 */
	public Iterator<KeyValuePair<K, V>> entries()
	{
		NodeList<KeyValuePair<K, V>> list = new NodeList<KeyValuePair<K, V>>();
		for (Map.Entry<K, V> entry : entrySet())
			list.add(new KeyValuePair<K, V>(entry.getKey(), entry.getValue()));
		return list.iterator();
	}
}
