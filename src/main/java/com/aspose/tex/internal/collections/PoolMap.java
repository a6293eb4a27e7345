package com.aspose.tex.internal.collections;

/**
 * Dictionary under another name.
 */
public class PoolMap<K, V> extends Dictionary<K, V>
{
}
