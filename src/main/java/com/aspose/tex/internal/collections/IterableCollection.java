/*
 * An Iterable that can also hand out an iterator able to restart.
 */
package com.aspose.tex.internal.collections;

public interface IterableCollection<T> extends Iterable<T>
{
	com.aspose.tex.internal.collections.ResettableIterator<T> getIterator();
}
