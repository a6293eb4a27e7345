package com.aspose.tex.internal.collections;

/**
 * Enumerable view of a list; a Collection so it can be passed to addAll as well as addRange.
 */
public interface Enumerable<T> extends java.util.Collection<T>
{
}
