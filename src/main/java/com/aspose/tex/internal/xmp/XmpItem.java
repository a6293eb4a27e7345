package com.aspose.tex.internal.xmp;

/**
 * XMP item.
 * All methods and properties are for internal use only.
 */
interface XmpItem extends XmpBase
{
    /**
     * Kind of this item, read together with the node accessors below.
     */
    abstract XmpType getType();

    /**
     * Gets index of the element.
     */
    abstract int getIndex();

    abstract XmpNode getNode();

    /**
     * Multi-node counterpart of getNode.
     */
    abstract XmpNode[] getNodes();

    public abstract boolean isEmpty();

    /**
     * Sets the node value.
     *
     * @param value The node value.
     */
    abstract void setNode(XmpNode value);

    /**
     * Sets the node value as text.
     *
     * @param value The node value.
     */
    abstract void setText(String value);
}
