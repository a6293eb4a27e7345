package com.aspose.tex.internal.generic;

/**
 * Resettable iterator over a generic.NodeList.
 */
public interface ItemIterator<T> extends com.aspose.tex.internal.collections.ResettableIterator<T>
{
}
