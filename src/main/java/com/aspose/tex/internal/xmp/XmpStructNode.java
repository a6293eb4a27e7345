package com.aspose.tex.internal.xmp;

/**
 * XMP struct node.
 */
interface XmpStructNode extends XmpList, XmpItem
{
    /**
     * Gets fields count.
     */
    public int getCount();

    /**
     * Sets fields count.
     */
    abstract void setCount(int value);

    /**
     * Gets struct child values.
     */
    public abstract XmpValue[] getChildren();

    /**
     * Interface members without modifiers are still implicitly public and abstract.
     */
    abstract void setName(String name);
}
