package com.aspose.tex.internal.collections;

/**
 * List view (C# ICollection, used with an indexer) with a resettable iterator.
 */
public interface ItemCollection<T> extends java.util.List<T>
{
	ResettableIterator<T> createIterator();
}
