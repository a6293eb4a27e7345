package com.aspose.tex.internal.xmp;

/**
 * Sealed list of XMP elements.
 * All methods and properties are for internal use only.
 */
interface XmpList extends Iterable<XmpItem>
{
    /**
     * Gets size of this array.
     */
    public abstract int size();

    /**
     * Gets element with the specified index.
     *
     * @param index The index.
     * @return The element.
     */
    abstract XmpItem get(int index);

    /**
     * Copy array.
     *
     * @return The copy of array.
     */
    public abstract XmpItem[] toArray();

    /**
     * Adds the specified element to the end of this array.
     *
     * @param element The element.
     */
    abstract void add(XmpItem element);

    /**
     * Removes the given element. Positional removal is done by removeAt, so a caller that knows
     * the index can use that instead.
     */
    abstract void remove(XmpItem value);

    /**
     * Removes the element with the specified index from this array.
     *
     * @param index The index.
     */
    abstract void removeAt(int index);
}
