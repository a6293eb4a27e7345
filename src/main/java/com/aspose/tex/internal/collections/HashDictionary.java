package com.aspose.tex.internal.collections;

/**
 * Dictionary under another name.
 */
public class HashDictionary<K, V> extends Dictionary<K, V>
{
}
