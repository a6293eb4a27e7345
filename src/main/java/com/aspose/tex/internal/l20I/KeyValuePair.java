package com.aspose.tex.internal.l20I;

/**
 * The collections KeyValuePair under another package.
 */
public class KeyValuePair<K, V> extends com.aspose.tex.internal.collections.KeyValuePair<K, V>
{
	public KeyValuePair(K key, V value)
	{
		super(key, value);
	}
}
