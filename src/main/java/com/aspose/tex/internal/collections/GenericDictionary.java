package com.aspose.tex.internal.collections;

/**
 * Dictionary under another name.
 */
public class GenericDictionary<K, V> extends Dictionary<K, V> implements IGenericDictionary<K, V>
{
}
