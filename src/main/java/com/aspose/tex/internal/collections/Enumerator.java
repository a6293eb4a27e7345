package com.aspose.tex.internal.collections;

/**
 * Iterator under its C# name (IEnumerator).
 */
public interface Enumerator<T> extends java.util.Iterator<T>
{
}
