package com.aspose.tex.internal.collections;

/**
 * Dictionary under another name.
 */
public class KeyedMap<K, V> extends Dictionary<K, V>
{
}
