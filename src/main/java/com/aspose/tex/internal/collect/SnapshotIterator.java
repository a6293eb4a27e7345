/*
 * Iterates over a list copied from a collection at construction, so later additions or removals in
 * the source do not change what is walked. next moves an index through that copy and throws
 * ApsException once it is exhausted. remove is not supported.
 */
package com.aspose.tex.internal.collect;

import com.aspose.tex.internal.core.ApsException;
import com.aspose.tex.internal.core.NotImplementedException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SnapshotIterator<TValue> implements Iterator<TValue>
{
    private List<TValue> items;
    private int index;

    public SnapshotIterator(Collection<TValue> collection)
    {
        this.items = new LinkedList<TValue>();
        // Starts at -1 so that the first next() moves to element 0.
        this.index = -1;
        for (Object item : collection)
            items.add((TValue)item);
    }
    
    @Override
    public boolean hasNext()
    {
        if (items.size() == 0)
            return false;
        // With 3 items, next is allowed while index is -1, 0 or 1.
        return index + 1 < items.size();
    }

    @Override
    public TValue next()
    {
        if (hasNext())
        {
            ++index;
            return items.get(index);
        }
        else
            throw new ApsException();
    }

    @Override
    public void remove()
    {
        throw new NotImplementedException();
    }
}
