package com.aspose.tex.internal.collections;

/**
 * Dictionary of untyped keys and values.
 */
public class ObjectMap extends Dictionary<Object, Object>
{
}
