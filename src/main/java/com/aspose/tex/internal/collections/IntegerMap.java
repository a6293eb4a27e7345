package com.aspose.tex.internal.collections;

/**
 * Dictionary under another name.
 */
public class IntegerMap<K, V> extends Dictionary<K, V>
{
}
