/*
 * Contract for a cursor that reports whether it is valid, gives its current value and steps
 * forward.
 */
package com.aspose.tex.internal.collect;

public interface Cursor<TValue>
{
    boolean isValid();
    TValue current();

    void advance();
}
