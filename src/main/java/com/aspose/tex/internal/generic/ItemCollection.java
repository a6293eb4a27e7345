package com.aspose.tex.internal.generic;

import com.aspose.tex.internal.collections.ResettableIterator;

/**
 * Iterable collection that also hands out resettable iterators.
 */
public interface ItemCollection<T> extends Iterable<T>
{
	ItemIterator<T> itemIterator();

	ResettableIterator resettableIterator();
}
