package com.aspose.tex.internal.collections;

/**
 * Sequence view of a list (C# IEnumerable), as passed to NodeList.addRange.
 */
public interface ItemSequence<T> extends Iterable<T>
{
}
