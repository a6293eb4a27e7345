/*
 * Package-private contract for anything that can hand out a Cursor of TValue.
 */
package com.aspose.tex.internal.collect;

interface CursorProvider<TValue>
{
    Cursor<TValue> cursor();
}
